/*
 * A node of a tree of named ids. The constructor adds each node to its parent's child list, so
 * creating nodes parent-first builds the whole tree. The order of creation is the order
 * child(index) and getChildren use.
 */
package unnamed;

import java.util.Vector;

/**
 * A node of a category (or region) tree; its name is its toString.
 */
public final class Category {
   private final int id;
   private final String name;
   private final Category parent;
   private final Vector children = new Vector();

   Category(int id, String name, Category parent) {
      this.id = id;
      this.name = name;
      this.parent = parent;
      if (parent != null) {
         // With a null parent the node is a root and joins no list.
         parent.children.addElement(this);
      }
   }

   public final int getId() {
      return this.id;
   }

   public final Category getParent() {
      return this.parent;
   }

   public final Category child(int index) {
      return (Category)this.children.elementAt(index);
   }

   /** null for a leaf. */
   public final Category[] getChildren() {
      if (this.children.isEmpty()) {
         return null;
      }
      Category[] list = new Category[this.children.size()];
      // The array is a new copy, so callers can change it without touching the child list.
      this.children.copyInto(list);
      return list;
   }

   public final String toString() {
      return this.name;
   }
}
