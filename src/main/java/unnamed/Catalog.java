package unnamed;

import java.util.Hashtable;

/**
 * A tree of categories read from a plain resource file: "id<TAB>parent id<TAB>name" lines, the
 * root with parent -1, "#" lines are comments. Parents come before their children.
 */
public final class Catalog {
   private final Hashtable byId = new Hashtable();
   private Category root;

   public Catalog(String path) {
      String text = new String(Util.readResource(path));
      for (int start = 0; start < text.length(); ) {
         int end = text.indexOf('\n', start);
         end = end < 0 ? text.length() : end;
         String line = text.substring(start, end);
         int tab = line.indexOf('\t');
         int tab2 = line.indexOf('\t', tab + 1);
         if (!line.startsWith("#") && tab2 > 0) {
            Category parent = this.findCategory(Integer.parseInt(line.substring(tab + 1, tab2)));
            Category category = new Category(Integer.parseInt(line.substring(0, tab)), line.substring(tab2 + 1).trim(), parent);
            this.byId.put(new Integer(category.getId()), category);
            if (parent == null) {
               this.root = category;
            }
         }
         start = end + 1;
      }
   }

   public final Category getRoot() {
      return this.root;
   }

   public final Category findCategory(int id) {
      return (Category)this.byId.get(new Integer(id));
   }
}
