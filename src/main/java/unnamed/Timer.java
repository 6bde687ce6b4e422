package unnamed;

import java.util.TimerTask;

/**
 * The poll timer: after the delay it sends the request, or a poll when there is none. Scheduling
 * again replaces the pending one.
 */
public final class Timer extends TimerTask {
   static final java.util.Timer CLOCK = new java.util.Timer();
   static Timer pending;
   private final NetRequest request;
   private final MessageListener listener;

   Timer(NetRequest request, MessageListener listener) {
      this.request = request;
      this.listener = listener;
   }

   public static synchronized void schedule(NetRequest request, MessageListener listener, int delay) {
      if (pending != null) {
         pending.cancel();
      }
      CLOCK.schedule(pending = new Timer(request, listener), delay);
   }

   public final void run() {
      Game.instance.getNetwork().send(this.request != null ? this.request : new PollRequest(), this.listener, 10);
   }

   public final void stop() {
      this.cancel();
   }
}
