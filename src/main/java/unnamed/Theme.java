package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * Fonts, text direction and the flags of the theme. Flag n is the MIDlet property "Theme-n";
 * every flag is off unless the property is set.
 */
public final class Theme {
   public static final FontInfo defaultFont = new FontInfo(Font.getDefaultFont());
   public static final FontInfo hintFont = new FontInfo(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
   public static boolean leftToRight = true;
   public static String style = Strings.get(602);
   static MIDlet midlet;

   static void load(MIDlet owner) {
      midlet = owner;
      leftToRight = !"rtl".equals(owner.getAppProperty("Theme-Direction"));
   }

   public static boolean isEnabled(short flag) {
      return value(flag) != null;
   }

   public static String value(short flag) {
      return midlet == null ? null : midlet.getAppProperty("Theme-" + flag);
   }
}
