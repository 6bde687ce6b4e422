package unnamed;

/**
 * Handles the server's status messages: code 0 is OK, and a refused access request is shown.
 */
public final class MessageRouter {
   public static boolean route(byte code, NetRequest request, MessageListener listener) {
      if (code != 0 && request instanceof ConnectRequest) {
         Game.instance.showAlert(null, errorText(code, null), 4);
         return true;
      }
      return code == 0;
   }

   public static String errorText(byte code, String text) {
      return text != null && text.length() > 0 ? text : Strings.format(621, "<code>", String.valueOf(code));
   }
}
