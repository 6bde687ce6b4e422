/*
 * Builds one row per child of the POI screen's current category. Each row's index is the child's
 * position, so onItemSelected passes item.index straight to enterCategory. The focus goes to the
 * model's selectedIndex.
 */
package unnamed;

/**
 * View 611: the children of the POI screen's current category. Select enters one, Back goes up.
 */
final class CategoryView extends BaseScreen {
   private final PoiScreen model;

   CategoryView(int id, Screen owner) {
      super(id, Strings.get(611), 1);
      this.model = (PoiScreen)owner;
   }

   public final void refreshContent() {
      // currentCategory must have children: getChildren returns null for a leaf.
      Category[] children = this.model.currentCategory.getChildren();
      MenuItem[] rows = new MenuItem[children.length];
      for (int i = 0; i < children.length; ++i) {
         rows[i] = new MenuItem(this, i, this.model.categoryIcon(children[i]), PoiScreen.describeCategory(children[i]), 0);
      }
      this.setItems(rows);
      this.setHeader(PoiScreen.describeCategory(this.model.currentCategory), -1);
      // selectedIndex must lie within the children, or rows[] throws.
      this.focusItem(rows[this.model.selectedIndex], false);
   }

   protected final void onItemSelected(MenuItem item) {
      this.model.enterCategory(item.index);
   }

   protected final void onBack() {
      this.model.goUp();
   }
}
