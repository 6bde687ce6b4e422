/*
 * Network runs each send as an HTTP POST on its own thread and arms a watchdog task on the shared
 * Timer.CLOCK. The reply and the timeout race through the synchronized finish, so at most one of
 * them reaches the listener. A successful reply is split into frames, and each frame goes to
 * onBinary or onMessage. A failure or a timeout calls onTimeout and, while the game is busy,
 * offers a retry.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends each request as one HTTP POST on a thread of its own and hands the reply frames to the
 * listener. A reply that comes after the timeout or after cancel is dropped.
 */
public final class Network {
   private final Game game;
   private final String url;
   /**
    * Maps each request to its current exchange; sending the same request again replaces the entry,
    * so the earlier exchange's reply is dropped.
    */
   private final Hashtable calls = new Hashtable();

   public Network(Game game, String url) {
      this.game = game;
      this.url = url;
   }

   public final void send(NetRequest request, MessageListener listener, int timeoutSeconds) {
      // The exchange has a null exchange field, while the watchdog points at it; run uses that
      // field to tell the two apart.
      Call call = new Call(request, listener, null);
      this.calls.put(request, call);
      // Seconds become milliseconds here, so 30 gives 30000.
      Timer.CLOCK.schedule(new Call(request, listener, call), timeoutSeconds * 1000L);
      new Thread(call).start();
   }

   public final void cancel(NetRequest request) {
      // Removing the entry makes finish return false, so the later reply or timeout is ignored.
      this.calls.remove(request);
   }

   /** True once for the call that is still the current one for its request. */
   private synchronized boolean finish(Call call) {
      // The identity check together with the remove lets only the first caller win.
      if (this.calls.get(call.request) == call) {
         this.calls.remove(call.request);
         return true;
      }
      return false;
   }

   private void fail(Call call) {
      if (this.finish(call)) {
         call.listener.onTimeout();
         // The retry prompt appears only when the game is busy and the listener can act on the
         // answer; retryCount counts the tries and a successful reply resets it.
         if (this.game.isBusy() && call.listener instanceof ActionListener) {
            ++this.game.retryCount;
            this.game.showConfirm((ActionListener)call.listener, Strings.get(620));
         }
      }
   }

   private void exchange(Call call) {
      byte[] reply;
      try {
         HttpConnection connection = (HttpConnection)Connector.open(this.url);
         connection.setRequestMethod(HttpConnection.POST);
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream data = new DataOutputStream(bytes);
         data.writeByte(call.request.getTypeCode());
         data.writeByte(call.request.getFormatVersion());
         call.request.writeBody(data);
         OutputStream out = connection.openOutputStream();
         out.write(bytes.toByteArray());
         out.close();
         call.listener.onSent(call.request);
         InputStream in = connection.openInputStream();
         bytes.reset();
         // Reads one byte at a time until end of stream (-1).
         for (int b = in.read(); b >= 0; b = in.read()) {
            bytes.write(b);
         }
         in.close();
         connection.close();
         reply = bytes.toByteArray();
      } catch (Exception e) {
         this.fail(call);
         return;
      }
      if (this.finish(call)) {
         this.game.retryCount = 0;
         this.dispatch(call, reply);
      }
   }

   /**
    * Frames repeat until the bytes run out: tag 0 is followed by a type byte, an int length and
    * that many bytes, and any other tag by a code byte and a UTF text.
    */
   private void dispatch(Call call, byte[] reply) {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(reply));
      try {
         while (in.available() > 0) {
            if (in.readByte() == 0) {
               byte type = in.readByte();
               byte[] data = new byte[in.readInt()];
               in.readFully(data);
               call.listener.onBinary(call.request, type, data);
            } else {
               byte code = in.readByte();
               call.listener.onMessage(call.request, code, in.readUTF());
            }
         }
      } catch (Exception e) {
         // A cut or malformed frame is reported as code 1 with null text; frames read before it
         // have already been delivered.
         call.listener.onMessage(call.request, (byte)1, null);
      }
   }

   /** One exchange, or the watchdog that ends the exchange it is given at the timeout. */
   private final class Call extends TimerTask {
      final NetRequest request;
      final MessageListener listener;
      final Call exchange;

      Call(NetRequest request, MessageListener listener, Call exchange) {
         this.request = request;
         this.listener = listener;
         this.exchange = exchange;
      }

      public final void run() {
         if (this.exchange != null) {
            Network.this.fail(this.exchange);
         } else {
            Network.this.exchange(this);
         }
      }
   }
}
