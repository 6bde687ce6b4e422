package unnamed;

/**
 * The phone's position for the POI screens: the position source and the default POI (type 12),
 * which follows the last fix.
 */
public final class PoiSource {
   public final LocationSource locationSource;
   public final Packet defaultPoi = new Packet();

   PoiSource(LocationSource locationSource) {
      this.locationSource = locationSource;
      this.defaultPoi.type = 12;
   }

   /** Fills the message with the last fix and moves the default POI there. */
   public final void setLocation(Message location) {
      this.locationSource.copyLocation(location);
      this.defaultPoi.latitude = location.latitude;
      this.defaultPoi.longitude = location.longitude;
   }
}
