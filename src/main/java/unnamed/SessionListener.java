package unnamed;

/**
 * Told by the Session when a session opens, closes or fails.
 */
public interface SessionListener {
   void onOpen();

   void onClose();

   void onError();
}
