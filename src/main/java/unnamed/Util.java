package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Text helpers: wrapping, the keypad's multi-tap letters, distances and resources.
 */
public final class Util {
   private static final String[] KEYS = { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };

   /** Greedy word wrap of the row's text into at most maxLines lines of the width. */
   public static void wrapText(Row row, FontInfo font, int maxLines, int width) {
      String text = row.text;
      row.starts = new int[maxLines];
      row.ends = new int[maxLines];
      row.lineCount = 0;
      int start = 0;
      while (start < text.length() && row.lineCount < maxLines) {
         int end = start;
         int fit = start;
         while (end < text.length()) {
            int next = text.indexOf(' ', end + 1);
            next = next < 0 ? text.length() : next;
            if (font.font.substringWidth(text, start, next - start) > width && fit > start) {
               break;
            }
            end = fit = next;
         }
         row.starts[row.lineCount] = start;
         row.ends[row.lineCount++] = fit;
         for (start = fit; start < text.length() && text.charAt(start) == ' '; ++start) {
         }
      }
   }

   /** The repeat-th letter of a keypad key, upper case if asked; 0 for a key with none. */
   public static int keyChar(int keyCode, int mode, int repeat, boolean upperCase) {
      if (keyCode < '0' || keyCode > '9') {
         return 0;
      }
      String letters = KEYS[keyCode - '0'];
      char ch = letters.charAt(repeat % letters.length());
      return upperCase ? Character.toUpperCase(ch) : ch;
   }

   public static boolean matchesChar(char typed, char first) {
      return Character.toLowerCase(typed) == Character.toLowerCase(first);
   }

   /** "350 m" or "1.2 km" (units 0), "0.5 mi" (units 1); separator 0x1A stands for a space. */
   public static String formatDistance(int units, int metres, byte decimals, char separator, boolean longNames) {
      String unit = units == 1 ? "mi" : "km";
      int value = units == 1 ? metres * 1000 / 1609 : metres;
      char space = separator == '\u001a' ? ' ' : separator;
      if (units != 1 && metres < 1000) {
         return metres + (space + "m");
      }
      int scale = 1;
      for (int i = 0; i < decimals; ++i) {
         scale *= 10;
      }
      int scaled = (value * scale + 500) / 1000;
      String fraction = decimals > 0 ? "." + String.valueOf(scale + scaled % scale).substring(1) : "";
      return scaled / scale + fraction + space + unit;
   }

   public static char[] loadText(int id) {
      return Strings.get(id).toCharArray();
   }

   /** The bytes of a resource of the program, or null when it has none. */
   public static byte[] readResource(String path) {
      try {
         InputStream in = Util.class.getResourceAsStream(path);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         for (int b = in.read(); b >= 0; b = in.read()) {
            bytes.write(b);
         }
         in.close();
         return bytes.toByteArray();
      } catch (Exception e) {
         return null;
      }
   }
}
