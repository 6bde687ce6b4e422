/*
 * Packet is a fixed binary record: a type byte, five ints, then six UTF strings. write and
 * getPayload produce it, and read consumes the same order.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A place or a message. Type 12 or 16 is the phone's own position, 13 an entry of a server list.
 * read and write are each other's inverse.
 */
public class Packet implements Record {
   public byte type;
   public int latitude;
   public int longitude;
   public int iconId = -1;
   public int distance = -1;
   public int index;
   public String title;
   public String name;
   public String addressLine;
   public String extraInfo;
   public String recipient;
   public String body;

   /**
    * A null string is written as an empty one, so after a round trip it comes back as "" and not
    * null.
    */
   public final void write(DataOutputStream out, boolean local) throws IOException {
      out.writeByte(this.type);
      out.writeInt(this.latitude);
      out.writeInt(this.longitude);
      out.writeInt(this.iconId);
      out.writeInt(this.distance);
      out.writeInt(this.index);
      String[] texts = { this.title, this.name, this.addressLine, this.extraInfo, this.recipient, this.body };
      for (int i = 0; i < texts.length; ++i) {
         out.writeUTF(texts[i] == null ? "" : texts[i]);
      }
   }

   public final void read(DataInputStream in, boolean local, int version) throws IOException {
      this.type = in.readByte();
      this.latitude = in.readInt();
      this.longitude = in.readInt();
      this.iconId = in.readInt();
      this.distance = in.readInt();
      this.index = in.readInt();
      this.title = in.readUTF();
      this.name = in.readUTF();
      this.addressLine = in.readUTF();
      this.extraInfo = in.readUTF();
      this.recipient = in.readUTF();
      this.body = in.readUTF();
   }

   /** The title, followed by the address when withAddress is set and there is one. */
   public final String getLabel(boolean withAddress) {
      // A null title gives an empty label; for example, title "A" with address "B" gives "A, B".
      String label = this.title == null ? "" : this.title;
      if (withAddress && this.addressLine != null && this.addressLine.length() > 0) {
         label = label + ", " + this.addressLine;
      }
      return label;
   }

   /**
    * gpsFix is passed as the load flag, so when it is false only an icon that is already cached is
    * returned.
    */
   public final Image getIcon(boolean gpsFix) {
      return Game.instance.getImages().getImage(this.iconId, gpsFix);
   }

   /**
    * The same bytes that write produces with local false; the stream is held in memory.
    */
   public final byte[] getPayload() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try {
         this.write(new DataOutputStream(bytes), false);
      } catch (IOException e) {
      }
      return bytes.toByteArray();
   }
}
