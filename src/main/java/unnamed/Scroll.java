package unnamed;

/**
 * A touch area of a Panel, given by its edges; the Panel sets the pointer position before
 * onScroll.
 */
public final class Scroll {
   final int left;
   final int top;
   final int right;
   final int bottom;
   public final int type;
   private int flags;
   public int pointerX;
   public int pointerY;

   public Scroll(int left, int top, int right, int bottom, int type) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.type = type;
   }

   public final void setFlag(int flag, boolean on) {
      this.flags = on ? this.flags | 1 << flag : this.flags & ~(1 << flag);
   }
}
