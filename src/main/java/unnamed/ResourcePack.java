package unnamed;

/**
 * A bundle of resources: a plain text table, images (each behind a two-byte length) and blobs.
 */
public final class ResourcePack {
   public final byte[] textData;
   public final byte[] imageData;
   public final BlobStore blobStore;

   public ResourcePack(byte[] textData, byte[] imageData, BlobStore blobStore) {
      this.textData = textData;
      this.imageData = imageData;
      this.blobStore = blobStore;
   }
}
