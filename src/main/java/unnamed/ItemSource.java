package unnamed;

/**
 * An option of a Form: its label and its image.
 */
public final class ItemSource {
   public final String label;
   public final ImageSource image;

   public ItemSource(String label, ImageSource image) {
      this.label = label;
      this.image = image;
   }
}
