package unnamed;

/**
 * Owner of a modal dialog: the waiting dialog's Cancel calls clearRequest, the answer of a yes/no
 * dialog calls onRetry.
 */
public interface ActionListener {
   void clearRequest(boolean cancelled);

   void onRetry(boolean yes);
}
