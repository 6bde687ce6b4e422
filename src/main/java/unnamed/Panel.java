/*
 * A view base that draws a filled header strip and turns key and pointer input into overridable
 * hooks. layout measures the view and puts bodyTop one font line plus four pixels below the top;
 * drawHeader fills that strip and subclasses draw their body below it. Touch areas given to
 * addScroll are tested in insertion order on a press. The first area that contains the point
 * becomes the pressed area, gets each drag position through onScroll and gets onScrollEnd on
 * release.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A view with a header bar and touch areas (Scroll). UP and DOWN call onPrevious(2) and
 * onNext(2), FIRE confirms through onCommand(2).
 */
public abstract class Panel extends Action {
   public int width;
   public int height;
   public int bodyTop;
   private final Vector scrolls = new Vector();
   private Scroll pressed;

   public Panel(int id, String title) {
      super(id, title);
   }

   /**
    * layout must run before drawHeader or any use of bodyTop, since width, height and bodyTop stay
    * 0 until then.
    */
   public void layout() {
      super.layout();
      this.width = this.getWidth();
      this.height = this.getHeight();
      this.bodyTop = Theme.defaultFont.lineHeight + 4;
   }

   public void drawHeader(Graphics g) {
      g.setColor(0x203060);
      g.fillRect(0, 0, this.width, this.bodyTop);
      g.setColor(0xFFFFFF);
      // A null title is drawn as an empty string, centred at width / 2 and two pixels below the
      // top.
      Theme.defaultFont.drawText((this.title == null ? "" : this.title).toCharArray(), g, this.width / 2, 2, Graphics.TOP | Graphics.HCENTER);
   }

   public void addScroll(Scroll scroll) {
      this.scrolls.addElement(scroll);
   }

   protected void onPrevious(int axis) {
   }

   protected void onNext(int axis) {
   }

   protected void onScroll(Scroll scroll, int x, int y) {
   }

   protected void onScrollEnd(Scroll scroll) {
   }

   protected void select() {
      this.onCommand(2);
   }

   protected void keyPressed(int keyCode) {
      int action = this.getGameAction(keyCode);
      if (action == UP) {
         this.onPrevious(2);
      } else if (action == DOWN) {
         this.onNext(2);
      } else if (action == FIRE) {
         this.select();
      }
   }

   protected void pointerPressed(int x, int y) {
      this.pressed = null;
      // The right and bottom edges are exclusive, so an area (0, 0, 10, 10) takes x and y from 0
      // to 9. A press outside every area leaves pressed null, so later drags and the release are
      // ignored until the next press.
      for (int i = 0; i < this.scrolls.size(); ++i) {
         Scroll scroll = (Scroll)this.scrolls.elementAt(i);
         if (x >= scroll.left && x < scroll.right && y >= scroll.top && y < scroll.bottom) {
            this.pressed = scroll;
            // Routing the press through pointerDragged stores the touch position and calls
            // onScroll at once, so the hook sees the first touch without waiting for a move.
            this.pointerDragged(x, y);
            return;
         }
      }
   }

   protected void pointerDragged(int x, int y) {
      if (this.pressed != null) {
         this.pressed.pointerX = x;
         this.pressed.pointerY = y;
         this.onScroll(this.pressed, x, y);
      }
   }

   protected void pointerReleased(int x, int y) {
      if (this.pressed != null) {
         this.onScrollEnd(this.pressed);
         this.pressed = null;
      }
   }
}
