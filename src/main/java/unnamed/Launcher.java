package unnamed;

/**
 * Remembers the last query a search was started with; the search form offers it again.
 */
public final class Launcher {
   static String lastQuery = "";

   public static void open(String query) {
      lastQuery = query;
   }
}
