package unnamed;

/**
 * Indexed byte arrays of a ResourcePack.
 */
public final class BlobStore {
   private final byte[][] blobs;

   public BlobStore(byte[][] blobs) {
      this.blobs = blobs;
   }

   /** null for a missing index, negative ones included. */
   public final byte[] getBlob(int index) {
      return index >= 0 && index < this.blobs.length ? this.blobs[index] : null;
   }
}
