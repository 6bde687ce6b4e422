package unnamed;

/**
 * Owner of a page or dialog: OK calls onDone, Back or Cancel calls onCancel.
 */
public interface TimerListener {
   void onDone();

   void onCancel();
}
