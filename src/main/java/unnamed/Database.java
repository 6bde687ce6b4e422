/*
 * Creates one shared Database on the first instance() call, which reads the category file once.
 * The call is synchronized so that concurrent first calls create only one Database.
 */
package unnamed;

/**
 * The program's data: the category tree of /categories.txt.
 */
public final class Database {
   private static Database instance;
   private final Catalog catalog = new Catalog("/categories.txt");

   public static synchronized Database instance() {
      if (instance == null) {
         instance = new Database();
      }
      return instance;
   }

   public final Catalog getCatalog() {
      return this.catalog;
   }
}
