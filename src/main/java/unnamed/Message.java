/*
 * Holds a position fix, copied between instances by copyFrom, or an outgoing text given by result,
 * recipient and body.
 */
package unnamed;

/**
 * A position fix (from the position source) or an outgoing text (result 1 means send).
 */
public final class Message {
   public int fixType;
   public byte units;
   public int latitude;
   public int longitude;
   public int bearing;
   public int speed;
   public int age;
   public long timestamp;
   public int result;
   public String recipient;
   public String body;

   /**
    * Copies only the fix fields; result, recipient and body keep their own values.
    */
   public final void copyFrom(Message other) {
      this.fixType = other.fixType;
      this.units = other.units;
      this.latitude = other.latitude;
      this.longitude = other.longitude;
      this.bearing = other.bearing;
      this.speed = other.speed;
      this.age = other.age;
      this.timestamp = other.timestamp;
   }

   /**
    * Zeroes the fix; timestamp and the text fields stay as they are.
    */
   public final void clear() {
      this.fixType = this.latitude = this.longitude = this.bearing = this.speed = this.age = 0;
      this.units = 0;
   }
}
