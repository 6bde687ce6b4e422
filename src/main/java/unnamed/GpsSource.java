package unnamed;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The program's position source: reads records (a two-byte length, then ten UTF fields) from a
 * socket:// feed on its own thread and parses each. flags is 1 while connected; a lost feed is
 * tried again every two seconds.
 */
public final class GpsSource extends PositionParser implements Runnable {
   private final String url;
   private volatile boolean running;

   GpsSource(String url) {
      this.url = url;
   }

   /** 0 stops the source, any other mode starts it. */
   public final void setMode(int mode) {
      if (mode == 0) {
         this.stop();
      } else {
         this.start();
      }
   }

   public final synchronized void start() {
      if (!this.running) {
         this.running = true;
         new Thread(this).start();
      }
   }

   public final void stop() {
      this.running = false;
      this.flags = 0;
   }

   public final void run() {
      byte[] buffer = new byte[0];
      while (this.running) {
         try {
            StreamConnection connection = (StreamConnection)Connector.open(this.url);
            DataInputStream in = connection.openDataInputStream();
            this.flags = 1;
            try {
               while (this.running) {
                  int length = in.readUnsignedShort();
                  buffer = buffer.length < length ? new byte[length] : buffer;
                  in.readFully(buffer, 0, length);
                  try {
                     this.parseRecord(buffer, length);
                  } catch (NumberFormatException e) {
                  }
               }
            } finally {
               this.flags = 0;
               connection.close();
            }
         } catch (Exception e) {
            this.flags = 0;
         }
         try {
            Thread.sleep(2000);
         } catch (InterruptedException e) {
         }
      }
   }
}
