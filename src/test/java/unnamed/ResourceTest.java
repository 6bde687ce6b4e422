/*
 * Checks resource lookups and number formatting in isolation. A ResourcePack is built by hand from
 * text entries, an image table and a BlobStore, and one ResourceHandle is moved over it by setting
 * blobIndex and imageOffset. The second test calls the static parse, decode and format helpers
 * with fixed inputs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;

import org.junit.Test;

public class ResourceTest extends Harness {
   @Test
   public void handleFindsTextImagesAndBlobsInAPack() throws Exception {
      byte[] png = Util.readResource("/i/general/region.png");
      // The image table holds a two-byte big-endian length at offsets 3 and 4, then the PNG from
      // offset 5; imageOffset 3 below points at that length.
      byte[] images = new byte[png.length + 5];
      images[3] = (byte)(png.length >> 8);
      images[4] = (byte)png.length;
      System.arraycopy(png, 0, images, 5, png.length);
      ResourcePack pack = new ResourcePack("1=one\n2=two\n".getBytes("UTF-8"), images, new BlobStore(new byte[][] { null, { 7, 8 }, null, null }));
      ResourceHandle handle = new ResourceHandle(pack);
      // At the default index the handle gives empty text, length -1 and no stream. Index 2 has
      // text but a null blob, so its length is also -1.
      assertEquals("", handle.getText());
      assertEquals(-1, handle.getLength());
      assertNull(handle.openStream());
      handle.blobIndex = 2;
      assertEquals("two", handle.getText());
      assertEquals(-1, handle.getLength());
      handle.blobIndex = 1;
      assertEquals("one", handle.getText());
      assertEquals(2, handle.getLength());
      InputStream in = handle.openStream();
      assertEquals(7, in.read());
      assertEquals(8, in.read());
      handle.imageOffset = 3;
      assertEquals(16, handle.getImage().getWidth());
   }

   @Test
   public void fixedPointNumbersAndTextEntries() {
      // Six decimals: -3.5 gives -3500000, and 37.6543219 gives 37654321, so the seventh digit is
      // dropped, not rounded. 1234 m shows as 1.2 km, 950 m stays in metres, and units 1 turn 1234
      // into 0.8 mi.
      assertEquals(-3500000, Resources.parse("-3.5".toCharArray(), (short)4, 0, 6));
      assertEquals(37654321, Resources.parse("37.6543219".toCharArray(), (short)10, 0, 6));
      assertNull(Resources.decodeText("10=ten\n".getBytes(), 1, 0, false));
      assertEquals("1.2 km", Util.formatDistance(0, 1234, (byte)1, '\u001a', false));
      assertEquals("950 m", Util.formatDistance(0, 950, (byte)1, '\u001a', false));
      assertEquals("0.8 mi", Util.formatDistance(1, 1234, (byte)1, ' ', false));
   }
}
