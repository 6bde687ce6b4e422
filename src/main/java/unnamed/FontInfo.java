/*
 * Pairs a Font with its height, which is read once at construction. drawText sets that font on the
 * Graphics before drawing a whole char array.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A font and its line height.
 */
public final class FontInfo {
   public final Font font;
   public final int lineHeight;

   public FontInfo(Font font) {
      this.font = font;
      this.lineHeight = font.getHeight();
   }

   public final void drawText(char[] text, Graphics g, int x, int y, int anchor) {
      g.setFont(this.font);
      g.drawChars(text, 0, text.length, x, y, anchor);
   }
}
