package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped into lines (by Util.wrapText), walked line by line when drawn.
 */
public final class Row {
   String text = "";
   int[] starts = new int[0];
   int[] ends = new int[0];
   public short lineCount;
   private int current = -1;

   public final void setText(String text) {
      this.text = text == null ? "" : text;
      this.lineCount = 0;
   }

   /** Starts a walk over the lines; false when there are none. */
   public final boolean hasLines() {
      this.current = -1;
      return this.lineCount > 0;
   }

   /** Moves to the next line; after the last it starts over and returns false. */
   public final boolean nextLine() {
      if (++this.current < this.lineCount) {
         return true;
      }
      this.current = -1;
      return false;
   }

   public final void drawCurrentLine(Graphics g, FontInfo font, int x, int y, int anchor) {
      g.setFont(font.font);
      g.drawSubstring(this.text, this.starts[this.current], this.ends[this.current] - this.starts[this.current], x, y, anchor);
   }
}
