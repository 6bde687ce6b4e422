package unnamed;

import java.util.Vector;

/**
 * Logic screen 211: the session with the server. It tells its listeners when a session opens,
 * closes or fails, and reports the server's answers to what it sends.
 */
public final class Session extends Screen implements MessageListener {
   public static boolean pendingReset;
   private final Vector listeners = new Vector();

   Session(int id, Game game) {
      super(id, game);
   }

   final void addListener(SessionListener listener) {
      this.listeners.addElement(listener);
   }

   /** Tells each listener: 0 open, 1 close, 2 error. */
   final void notifyListeners(int event) {
      for (int i = 0; i < this.listeners.size(); ++i) {
         SessionListener listener = (SessionListener)this.listeners.elementAt(i);
         if (event == 0) {
            listener.onOpen();
         } else if (event == 1) {
            listener.onClose();
         } else {
            listener.onError();
         }
      }
   }

   /** Drops the stored reply when a reset is pending. */
   private void resetIfPending() {
      if (pendingReset) {
         this.game.connection.replyData = null;
         pendingReset = false;
      }
   }

   /** Sends the time of this sync to the server in a data packet. */
   public final void sync() {
      this.resetIfPending();
      DataPacket packet = new DataPacket();
      packet.version = 1;
      packet.longCount = 1;
      packet.longs[0] = System.currentTimeMillis();
      this.game.getNetwork().send(packet, this, 10);
   }

   /** Ends the session: the next action must connect again. */
   public final void cancel() {
      this.resetIfPending();
      this.game.connection.status = 4;
      this.notifyListeners(1);
      this.game.showAlert(null, Strings.get(708), 1);
   }

   public final void onMessage(NetRequest request, byte code, String text) {
      this.game.showAlert(null, MessageRouter.errorText(code, text), code == 0 ? 1 : 4);
   }

   public final void onBinary(NetRequest request, byte type, byte[] data) {
   }

   public final void onTimeout() {
      this.notifyListeners(2);
      this.game.showAlert(null, Strings.get(620), 4);
   }

   public final void onSent(NetRequest request) {
   }
}
