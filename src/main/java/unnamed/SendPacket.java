package unnamed;

/**
 * An outgoing message of the given type, for the recipient and body set by the sender.
 */
public final class SendPacket extends Packet {
   public SendPacket(byte type) {
      this.type = type;
   }
}
