package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Icons by id (a category id), loaded from /i/c/<id>.png once.
 */
public final class ImageCache {
   private final Hashtable images = new Hashtable();

   /** The icon of the id, loading it first when load is set; null when there is none. */
   public final Image getImage(int id, boolean load) {
      Integer key = new Integer(id);
      if (load && !this.images.containsKey(key)) {
         Image image = Images.load("/i/c/" + id + ".png");
         if (image != null) {
            this.images.put(key, image);
         }
      }
      return (Image)this.images.get(key);
   }

   public final boolean hasImage(int id) {
      return this.getImage(id, true) != null;
   }
}
