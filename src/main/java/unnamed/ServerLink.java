package unnamed;

/**
 * The account side of the server link: status 4 means no session, authMode 1 signing in with an
 * account. It also holds the last stored reply and the message waiting to be sent.
 */
public final class ServerLink {
   public int status;
   public int authMode;
   public byte[] replyData;
   String recipient;
   String body;
   private final Game game;

   ServerLink(Game game) {
      this.game = game;
   }

   /** Hands over the waiting message once (result 1); result stays 0 when there is none. */
   public final void prepare(Message message) {
      if (this.body != null) {
         message.result = 1;
         message.recipient = this.recipient;
         message.body = this.body;
         this.body = null;
      }
   }

   public final void makeUpgradeConnection(String url, String title) {
      this.game.showAlert(null, title, 1);
      this.game.openUrl(url);
   }
}
