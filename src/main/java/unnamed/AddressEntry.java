package unnamed;

/**
 * A place of a result page; keeps the type it arrived with.
 */
public final class AddressEntry extends Packet {
   public byte previousType;

   public final void clear() {
      this.type = this.previousType = 0;
      this.latitude = this.longitude = this.index = 0;
      this.iconId = this.distance = -1;
      this.title = this.name = this.addressLine = this.extraInfo = this.recipient = this.body = null;
   }

   public final String formatName(boolean withAddress) {
      return this.getLabel(withAddress);
   }
}
