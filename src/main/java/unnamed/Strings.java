package unnamed;

/**
 * The program's texts: entry n of the language file /strings.txt, read through the program's
 * ResourcePack.
 */
public final class Strings {
   static final ResourcePack PACK = new ResourcePack(Util.readResource("/strings.txt"), null, new BlobStore(new byte[0][]));

   public static String get(int id) {
      ResourceHandle handle = new ResourceHandle(PACK);
      handle.blobIndex = id;
      return handle.getText();
   }

   /** Entry id followed by the suffix. */
   public static char[] getChars(int id, String suffix) {
      return (get(id) + suffix).toCharArray();
   }

   /** Entry id with the key replaced by the value. */
   public static String format(int id, String key, String value) {
      String text = get(id);
      int at = text.indexOf(key);
      return at < 0 ? text : text.substring(0, at) + value + text.substring(at + key.length());
   }

   public static char[] formatChars(int id, String key, String value) {
      return format(id, key, value).toCharArray();
   }
}
