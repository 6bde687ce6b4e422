/*
 * Decodes position records, each a run of ten UTF strings, into one shared location message;
 * subclasses supply setMode, start and stop and feed raw bytes to parseRecord. Writes and copies
 * of the message happen under one lock, and every parsed record bumps updateCount. Readers can
 * then call copyLocation and compare the returned count to see whether a new record has arrived.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public abstract class PositionParser implements LocationSource {
   protected int flags = 0;
   /**
    * Guards lastLocation and updateCount together, so a copy never mixes two records.
    */
   private Object lock = new Object();
   private Message lastLocation = new Message();
   private int updateCount = 0;

   public abstract void setMode(int mode);

   public abstract void start();

   public abstract void stop();

   public final int getStatus() {
      return this.flags;
   }

   /**
    * Copies the latest location and returns the update count read under the same lock, so the
    * count matches the copied data.
    */
   public final int copyLocation(Message target) {
      synchronized(this.lock) {
         target.copyFrom(this.lastLocation);
         return this.updateCount;
      }
   }

   public final int getUpdateCount() {
      return this.updateCount;
   }

   /**
    * Field order is latitude, longitude, bearing, speed, time, units, three unused strings, then
    * fix. Short data throws an IOException from readUTF, and bad numbers throw
    * NumberFormatException before any state is touched.
    */
   protected final void parseRecord(byte[] data, int length) throws IOException {
      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data, 0, length));
      String latitudeText = stream.readUTF();
      String longitudeText = stream.readUTF();
      String bearingText = stream.readUTF();
      String speedText = stream.readUTF();
      String timeText = stream.readUTF();
      String unitsText = stream.readUTF();
      stream.readUTF();
      stream.readUTF();
      stream.readUTF();
      String fixText = stream.readUTF();
      stream.close();
      int latitude = parseDigits(latitudeText);
      int longitude = parseDigits(longitudeText);
      int bearing;
      // Negative bearings wrap into 0 to 359; -90 becomes 270.
      if ((bearing = Short.parseShort(bearingText)) < 0) {
         bearing += 360;
      }

      // Speed is read with two fractional digits and divided by 36; "36.00" gives 3600, then 100.
      int speed = this.parseFixed(speedText, 2) / 36;
      byte units = Byte.parseByte(unitsText);
      int fixValue;
      // The fix type is 2 when both coordinates are zero (the fix field is then not parsed) or
      // when the fix field is not 1; otherwise it is 1.
      int fixType = latitude == 0 && longitude == 0 || (fixValue = Integer.parseInt(fixText)) != 1 ? 2 : fixValue;
      // time arrives as hhmmss.sss and is converted to milliseconds
      int packedTime = this.parseFixed(timeText, 3);
      // "123456.789" packs to 123456789, which splits into 12 hours, 34 minutes, 56 seconds and
      // 789 ms, giving 45296789 ms.
      int hours = packedTime / 10000000;
      int rest = packedTime - hours * 10000000;
      int minutes = rest / 100000;
      rest -= minutes * 100000;
      int seconds = rest / 1000;
      int millis = (hours * 3600 + minutes * 60 + seconds) * 1000 + (rest - seconds * 1000);
      synchronized(this.lock) {
         // A zero time clears the location, but the timestamp and count still advance, so readers
         // see that an update happened.
         if (millis == 0) {
            this.lastLocation.clear();
         } else {
            this.lastLocation.fixType = fixType;
            this.lastLocation.units = units;
            this.lastLocation.latitude = latitude;
            this.lastLocation.longitude = longitude;
            this.lastLocation.bearing = bearing;
            this.lastLocation.speed = speed;
            this.lastLocation.age = millis;
         }

         this.lastLocation.timestamp = System.currentTimeMillis();
         ++this.updateCount;
      }
   }

   private static int parseDigits(String text) {
      return Resources.parse(text.toCharArray(), (short)text.length(), 0, 6);
   }

   /**
    * Parses a decimal into an int scaled by 10^digits, padding missing fraction digits with zeros
    * and ignoring extra ones. A comma ends the fraction. "-1.5" with 2 digits gives 1*100 + 50 =
    * 150, returned as -150; empty text throws from charAt(0).
    */
   private int parseFixed(String text, int digits) {
      int value = 0;
      int pos = 0;
      int length = text.length();
      boolean negative = text.charAt(0) == '-';
      pos = negative ? 1 : 0;

      while(pos < length && text.charAt(pos) != '.') {
         value = value * 10 + (text.charAt(pos++) - 48);
      }

      if (value > 0 && digits > 0) {
         int scale;
         if (digits == 0) {
            scale = 1;
         } else if (digits == 1) {
            scale = 10;
         } else {
            scale = 10;

            for(int i = 1; i < digits; ++i) {
               scale *= 10;
            }
         }

         value = value * scale;
      }

      if (pos < length && text.charAt(pos++) == '.') {
         int fraction = 0;

         for(int i = 0; i < digits; ++i) {
            fraction *= 10;
            if (pos < length && text.charAt(pos) != ',') {
               fraction += text.charAt(pos++) - 48;
            }
         }

         value += fraction;
      }

      int result;
      if (negative) {
         result = -value;
      } else {
         result = value;
      }

      return result;
   }
}
