package unnamed;

/**
 * Reads entries of the plain text table ("id=text" lines) and fixed-point numbers.
 */
public final class Resources {
   /** Entry index of the table that starts at base, or null when it has none. */
   public static char[] decodeText(byte[] table, int index, int base, boolean keepMarkup) {
      String text;
      try {
         text = new String(table, base, table.length - base, "UTF-8");
      } catch (java.io.UnsupportedEncodingException e) {
         text = new String(table, base, table.length - base);
      }
      String key = index + "=";
      for (int start = 0; start < text.length(); ) {
         int end = text.indexOf('\n', start);
         if (end < 0) {
            end = text.length();
         }
         if (text.startsWith(key, start)) {
            return text.substring(start + key.length(), end).toCharArray();
         }
         start = end + 1;
      }
      return null;
   }

   /**
    * The signed decimal in chars start..length scaled by 10^decimals: "-3.5" with 6 gives
    * -3500000. Extra fraction digits are dropped; parsing stops at the first other character.
    */
   public static int parse(char[] chars, short length, int start, int decimals) {
      boolean negative = start < length && chars[start] == '-';
      int pos = negative ? start + 1 : start;
      int value = 0;
      while (pos < length && chars[pos] >= '0' && chars[pos] <= '9') {
         value = value * 10 + (chars[pos++] - '0');
      }
      if (pos < length && chars[pos] == '.') {
         ++pos;
      }
      for (int i = 0; i < decimals; ++i) {
         value *= 10;
         if (pos < length && chars[pos] >= '0' && chars[pos] <= '9') {
            value += chars[pos++] - '0';
         }
      }
      return negative ? -value : value;
   }
}
