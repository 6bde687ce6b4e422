/*
 * Checks position handling at two levels. parseRecordRules feeds hand-built records straight into
 * a GpsSource and reads each fix back through copyLocation. The second test drives the UI to see
 * that the form label and the server requests follow the live feed, and that a fix parsed by hand
 * marks the POI screen as changed. It switches the source to mode 0 and puts mode 1 back before it
 * ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class PositionTest extends Harness {
   /** Parses one record of the ten fields into a new source and returns the fix. */
   static Message parse(PositionParser parser, String lat, String lon, String bearing, String speed, String time, String fix) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // Ten UTF strings in order: lat, lon, bearing, speed, time, then "0", three empty strings
      // and the fix flag. writeUTF puts a two-byte length before each.
      for (String field : new String[] { lat, lon, bearing, speed, time, "0", "", "", "", fix }) {
         out.writeUTF(field);
      }
      parser.parseRecord(bytes.toByteArray(), bytes.size());
      Message message = new Message();
      parser.copyLocation(message);
      return message;
   }

   @Test
   public void parseRecordRules() throws Exception {
      GpsSource source = new GpsSource("socket://localhost:1");
      // Degrees become micro-degrees (52.5 gives 52500000), bearing -90 becomes 270 and speed
      // -36.00 gives -100, which is -36 / 3.6 * 10. Time 123456.789 gives 12*3600000 + 34*60000 +
      // 56789 = 45296789 ms.
      Message fix = parse(source, "52.5", "-13.25", "-90", "-36.00", "123456.789", "1");
      assertEquals(52500000, fix.latitude);
      assertEquals(-13250000, fix.longitude);
      assertEquals(270, fix.bearing);
      assertEquals(-100, fix.speed);
      assertEquals(45296789, fix.age);
      assertEquals(1, fix.fixType);
      // Flag 1 at 0,0 and flag 0 at 1.0,1.0 both give fixType 2; only the first record, with flag
      // 1 and a real position, gave 1.
      assertEquals(2, parse(source, "0", "0", "0", "0", "000001.000", "1").fixType);
      assertEquals(2, parse(source, "1.0", "1.0", "0", "0", "000001.000", "0").fixType);
      // Time 000000.000 clears the fix even with flag 1: latitude and fixType come back 0.
      Message cleared = parse(source, "52.5", "13.25", "0", "0", "000000.000", "1");
      assertEquals(0, cleared.latitude);
      assertEquals(0, cleared.fixType);
      // Four parse calls count as four updates, the clearing one included.
      assertEquals(4, source.getUpdateCount());
   }

   @Test
   public void theFormFollowsTheFeedAndRequestsCarryThePosition() throws Exception {
      PoiScreen model = (PoiScreen)game.getScreen(600);
      NearbyTest.openNearbyList(0, "Corner Cafe");
      assertEquals("My position", model.currentLabel());
      int first = model.items[0].distance;
      // The request log must show a position beginning 5252, the micro-degree form of a latitude
      // near 52.52.
      assertTrue(PreferencesTest.log().contains("near 5252"));
      // 1.5 s lets at least one more record arrive, so the first item's distance must differ on
      // the second search.
      Thread.sleep(1500);
      NearbyTest.openNearbyList(0, "Corner Cafe");
      assertNotEquals(first, model.items[0].distance);
      toMenu();
      GpsSource source = (GpsSource)game.dataSource.locationSource;
      source.setMode(0);
      Thread.sleep(1500);
      parse(source, "52.5", "13.4", "0", "0", "120000.000", "0");
      // After a hand-parsed record and updateLocation, hasStateChanged must report true once and
      // false on the next call.
      model.updateLocation();
      assertTrue(model.hasStateChanged());
      assertFalse(model.hasStateChanged());
      // Puts mode 1 back and waits for the feed, so later tests in the same run see it again.
      source.setMode(1);
      waitFor("the feed again", () -> game.isOnline(false));
   }
}
