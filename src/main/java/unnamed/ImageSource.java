package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image that is loaded on request; ready once it has been.
 */
public final class ImageSource {
   private final String path;
   private Image image;
   public boolean ready;

   public ImageSource(String path) {
      this.path = path;
   }

   public final void load() {
      this.image = Images.load(this.path);
      this.ready = true;
   }

   public final Image getImage() {
      return this.image;
   }
}
