/*
 * Keeps its rows (MenuItem) in a Vector, with a focus index into it, and draws them as a scrolling
 * list. paintContent wraps each row's text and measures every row. It shifts the rows up just far
 * enough for the focused row to end inside the canvas, and records each row's top edge.
 * pointerPressed later uses those edges to map a tap to a row. Focus steps skip hidden rows, and
 * select hands the focused row to onItemSelected. Subclasses supply the rows and override the
 * empty hooks.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list view: header, labels and rows (MenuItem). UP and DOWN move the focus over the visible
 * rows, FIRE or a tap selects, keypad keys go to onKeyPressed, command 6 shows the help text.
 */
public abstract class BaseScreen extends Panel {
   final Vector items = new Vector();
   /**
    * Index into items of the highlighted row; -1 means no row has the focus.
    */
   private int focus = -1;
   /**
    * Rebuilt by each paint with size + 1 entries: the top of each row, then the bottom of the last
    * visible one. It starts empty, so a tap before the first paint matches no row.
    */
   private int[] rowTops = new int[0];
   String header;
   /**
    * These three slots are joined after the header on the top line; setFilter writes slot 1.
    */
   private final String[] labels = new String[3];
   private int helpText;
   public int displayMode;
   private boolean loaded;
   private int options;
   protected final Timer keyTimer = new Timer(null, null);

   public BaseScreen(int id, String title, int displayMode) {
      super(id, title);
      this.displayMode = displayMode;
   }

   /** Clears the rows and the focus; the commands stay. */
   public void resetMenu() {
      // Only the rows go: the commands and buttons held by Action are left as they are.
      this.clearItems();
   }

   public void setHelpText(int textId) {
      this.helpText = textId;
   }

   public void addItem(MenuItem item) {
      this.items.addElement(item);
   }

   /**
    * from + count must not exceed list.length, or elementAt-style indexing throws
    * ArrayIndexOutOfBoundsException.
    */
   public void addItems(MenuItem[] list, int from, int count) {
      for (int i = from; i < from + count; ++i) {
         this.addItem(list[i]);
      }
   }

   public void setItems(MenuItem[] list) {
      this.clearItems();
      this.addItems(list, 0, list.length);
   }

   public void clearItems() {
      this.items.removeAllElements();
      this.focus = -1;
   }

   public void setItemVisible(int index, boolean visible) {
      ((MenuItem)this.items.elementAt(index)).visible = visible;
   }

   /** Moves a focus on a hidden row to the first visible one, then redraws. */
   public void updateLayout(boolean changed) {
      // Setting focus to -1 first makes moveFocus(1) search from row 0. When no row is visible,
      // the focus stays -1.
      if (this.focus >= 0 && !((MenuItem)this.items.elementAt(this.focus)).visible) {
         this.focus = -1;
         this.moveFocus(1);
      }
      this.redraw();
   }

   public void focusItem(MenuItem item, boolean scroll) {
      // A row that is not in items gives -1 from indexOf, which clears the focus.
      this.focus = this.items.indexOf(item);
      this.redraw();
   }

   public MenuItem getFocusedItem() {
      return this.focus >= 0 ? (MenuItem)this.items.elementAt(this.focus) : null;
   }

   public void setHeader(String text, int color) {
      this.header = text;
   }

   public void setLabel(int slot, String text) {
      this.labels[slot] = text;
   }

   public void setOption(int option, boolean on) {
      // One bit per option number: option 2 switched on ORs in 4, and switched off clears that
      // bit.
      this.options = on ? this.options | 1 << option : this.options & ~(1 << option);
   }

   public void setLoaded(boolean loaded) {
      this.loaded = loaded;
   }

   public void setFilter(String filter) {
      this.labels[1] = filter;
   }

   protected void onItemSelected(MenuItem item) {
   }

   protected void onStateChanged() {
   }

   protected void onKeyPressed(int type, int code) {
   }

   protected void onCommand(int id) {
      // A help text of 0 shows the general help, because Game.openScreen(int, int) falls back to
      // string 2100 for a topic that is not positive.
      if (id == 6) {
         this.game.openScreen(100, this.helpText);
      } else {
         super.onCommand(id);
      }
   }

   protected void select() {
      if (this.getFocusedItem() != null) {
         this.onItemSelected(this.getFocusedItem());
      }
   }

   protected void onPrevious(int axis) {
      this.moveFocus(-1);
   }

   protected void onNext(int axis) {
      this.moveFocus(1);
   }

   private void moveFocus(int step) {
      // The search starts one step past the focus and does not wrap. With focus 2, row 3 hidden
      // and row 4 visible, a step of 1 lands on 4. With no visible row in that direction, focus,
      // state and drawing stay unchanged.
      for (int i = this.focus + step; i >= 0 && i < this.items.size(); i += step) {
         if (((MenuItem)this.items.elementAt(i)).visible) {
            this.focus = i;
            this.onStateChanged();
            this.redraw();
            return;
         }
      }
   }

   protected void keyPressed(int keyCode) {
      // Digits, '*' and '#' reach onKeyPressed as type 1 with the low 16 bits of the key code.
      // Every other key goes to the superclass handling.
      if (keyCode >= '0' && keyCode <= '9' || keyCode == '*' || keyCode == '#') {
         this.onKeyPressed(1, keyCode & 0xFFFF);
      } else {
         super.keyPressed(keyCode);
      }
   }

   protected void pointerPressed(int x, int y) {
      // A hidden row has zero height, so its top equals the next top and no y falls in it. A tap
      // both moves the focus and selects at once, using the edges from the last paint.
      for (int i = 0; i < this.rowTops.length - 1; ++i) {
         if (y >= this.rowTops[i] && y < this.rowTops[i + 1] && i < this.items.size()) {
            this.focus = i;
            this.onStateChanged();
            this.select();
            return;
         }
      }
   }

   protected void paintContent(Graphics g) {
      FontInfo font = Theme.defaultFont;
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, this.width, this.height);
      int y = this.bodyTop + 2;
      g.setColor(0);
      // The header comes first, then each non-null label, separated by two spaces. The line is
      // drawn only when the result is non-empty.
      StringBuffer top = new StringBuffer(this.header == null ? "" : this.header);
      for (int i = 0; i < this.labels.length; ++i) {
         if (this.labels[i] != null) {
            top.append(top.length() > 0 ? "  " : "").append(this.labels[i]);
         }
      }
      if (top.length() > 0) {
         font.drawText(top.toString().toCharArray(), g, 2, y, Graphics.TOP | Graphics.LEFT);
         y += font.lineHeight + 2;
      }
      int size = this.items.size();
      int[] heights = new int[size];
      int focusBottom = y;
      for (int i = 0; i < size; ++i) {
         MenuItem item = (MenuItem)this.items.elementAt(i);
         // Text starts 4 pixels in, or 6 pixels past an icon's right edge.
         int textLeft = item.icon == null ? 4 : item.icon.getWidth() + 6;
         Util.wrapText(item.row, font, item.lines, this.width - textLeft - 2);
         // A visible row is as tall as its icon or its wrapped lines, whichever is taller, plus 4
         // plus its padding. For example: no icon, 2 lines at lineHeight 14 and padding 0 give 32.
         // A hidden row gets 0.
         heights[i] = item.visible ? Math.max(item.icon == null ? 0 : item.icon.getHeight(), Math.max(1, item.row.lineCount) * font.lineHeight) + 4 + item.padding : 0;
         // This sums the heights of every row up to and including the focused one. With focus -1
         // it stays at the first row's top.
         focusBottom += i <= this.focus ? heights[i] : 0;
      }
      // This is how far the rows move up. For example, a focused row ending at 250 on a 200-pixel
      // canvas shifts every row by 50. The top line of header and labels was already drawn at its
      // own place and does not move.
      int shift = Math.max(0, focusBottom - this.height);
      this.rowTops = new int[size + 1];
      y -= shift;
      for (int i = 0; i < size; ++i) {
         MenuItem item = (MenuItem)this.items.elementAt(i);
         // Tops are recorded for hidden rows too. They equal the next row's top, because y does
         // not advance for a hidden row.
         this.rowTops[i] = y;
         if (item.visible) {
            if (i == this.focus) {
               g.setColor(0x3060C0);
               g.fillRect(0, y, this.width, heights[i]);
            }
            if (item.icon != null) {
               g.drawImage(item.icon, 2, y + 2, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(i == this.focus ? 0xFFFFFF : item.color == -1 ? 0 : item.color);
            // Half the row's padding goes above the first text line.
            int lineY = y + 2 + item.padding / 2;
            // Draws each wrapped line of the row, one lineHeight apart, until nextLine reports no
            // more.
            for (boolean more = item.row.hasLines(); more && item.row.nextLine(); lineY += font.lineHeight) {
               item.row.drawCurrentLine(g, font, item.icon == null ? 4 : item.icon.getWidth() + 6, lineY, Graphics.TOP | Graphics.LEFT);
            }
            y += heights[i];
         }
      }
      // This closing edge lets pointerPressed test the last row against a bottom bound.
      this.rowTops[size] = y;
      this.drawHeader(g);
   }
}
