package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads an image of the program; null when it can't be read.
 */
public final class Images {
   public static Image load(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         return null;
      }
   }
}
