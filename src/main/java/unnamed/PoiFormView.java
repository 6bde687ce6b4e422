/*
 * A four-row form view over a PoiScreen model: the current position, the active category, the
 * query (or a prompt when it is empty) and a search row. onShow updates the model's position and
 * schedules a one-second task on the shared clock. The task updates the position again and
 * rebuilds the rows only when the model reports a changed state; onHide cancels the task.
 * Selecting a row hands off to the lookup helper (screen 601), to the model or to the Game's text
 * prompt.
 */
package unnamed;

import java.util.TimerTask;

/**
 * View 610, the POI form: the position (select to change it), the category (select to choose
 * one), the query (select to type it) and Search. While shown it follows the position every
 * second.
 */
final class PoiFormView extends BaseScreen {
   private final PoiScreen model;
   private final MenuItem[] rows = new MenuItem[4];
   private TimerTask follower;

   PoiFormView(int id, Screen owner) {
      super(id, Strings.get(610), 1);
      // The owner passed in must be a PoiScreen, or this cast throws ClassCastException.
      this.model = (PoiScreen)owner;
      for (int i = 0; i < 4; ++i) {
         this.rows[i] = new MenuItem(this, i);
      }
   }

   public final void onShow() {
      this.model.updateLocation();
      // The null check keeps a repeated onShow from scheduling a second task alongside the first.
      if (this.follower == null) {
         this.follower = new TimerTask() {
            public void run() {
               PoiFormView.this.model.updateLocation();
               if (PoiFormView.this.model.hasStateChanged()) {
                  PoiFormView.this.refreshContent();
               }
            }
         };
         Timer.CLOCK.schedule(this.follower, 1000, 1000);
      }
   }

   public final void onHide() {
      // onHide must follow an onShow, since it cancels the task that onShow created.
      this.follower.cancel();
      this.follower = null;
   }

   public final void refreshContent() {
      String query = this.model.activeQuery();
      this.rows[0].setContent(this.model.currentIcon(), this.model.currentLabel(), 0);
      this.rows[1].setContent(this.model.categoryIcon(this.model.activeCategory()), PoiScreen.describeCategory(this.model.activeCategory()), 0);
      this.rows[2].setContent(null, query == null || query.length() == 0 ? Strings.get(612) : query, 0);
      this.rows[3].setContent(null, Strings.get(613), 0);
      // The focused row is read before setItems replaces the items, so the user's row stays
      // focused across refreshes; when nothing is focused, focus goes to the search row.
      MenuItem focused = this.getFocusedItem();
      this.setItems(this.rows);
      this.focusItem(focused == null ? this.rows[3] : focused, false);
   }

   protected final void onItemSelected(MenuItem item) {
      // item.index is the row's position given in the constructor, so index 3, and any other
      // index, start the search.
      switch (item.index) {
         case 0:
            ((FormHelper)this.game.getScreen(601)).beginLookup(this.model);
            break;
         case 1:
            this.model.refreshCategory();
            break;
         case 2:
            this.game.askText(Strings.get(612), this.model.activeQuery(), this.model);
            break;
         default:
            this.model.onSelect();
      }
   }

   protected final void onBack() {
      this.model.cancel();
   }
}
