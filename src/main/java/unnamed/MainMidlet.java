package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it creates the Game on the first start.
 */
public final class MainMidlet extends MIDlet {
   Game m_pApp;

   protected void startApp() {
      if (this.m_pApp == null) {
         this.m_pApp = new Game(this);
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }

   /** Calls the number after a short delay; success is confirmed, a failure shows the error text. */
   final void call(String number, String errorText) {
      new PhoneCallThread(this, (byte)0, number, true, errorText).start();
   }
}
