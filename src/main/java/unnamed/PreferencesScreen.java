/*
 * Builds the preferences menu and turns each row selection into an action on the owning
 * ConnectionScreen or into a new screen. The owner is cast to ConnectionScreen in the constructor,
 * so any other owner fails there. Theme flags choose the wording of the upgrade row and what
 * selecting it does.
 */
package unnamed;

public final class PreferencesScreen extends BaseScreen {
   private ConnectionScreen menuOwner;
   private PreferenceItem[] rows;

   public PreferencesScreen(int id, Screen owner) {
      super(id, Strings.get(186), 2);
      this.menuOwner = (ConnectionScreen)owner;
      this.addCommand(12);
   }

   /**
    * Rows are created for indexes 0, 1, 2 and 4; the add loop skips null slots, so only the filled
    * rows reach the menu, in index order.
    */
   public final void layout() {
      super.layout();
      super.resetMenu();
      this.rows = new PreferenceItem[5];
      PreferenceItem row;
      (row = new PreferenceItem(this, 0)).setLayout(1, 4, 0, 0);
      row.setContent(Images.load("/i/general/preferences_settings.png"), 473, 0);
      this.rows[0] = row;
      (row = new PreferenceItem(this, 1)).setLayout(1, 4, 0, 0);
      // With theme flag 2 on, the upgrade row uses string 496 instead of 363, matching the logout
      // action chosen in onItemSelected.
      if (Theme.isEnabled((short)2)) {
         row.setContent(Images.load("/i/general/preferences_upgradesubscription.png"), 496, 0);
      } else {
         row.setContent(Images.load("/i/general/preferences_upgradesubscription.png"), 363, 0);
      }

      this.rows[1] = row;
      (row = new PreferenceItem(this, 2)).setLayout(1, 4, 0, 0);
      row.setContent(Images.load("/i/general/preferences_help.png"), 547, 0);
      this.rows[2] = row;
      (row = new PreferenceItem(this, 4)).setLayout(1, 4, 0, 0);
      row.setContent(Images.load("/i/general/preferences_about.png"), 344, 0);
      this.rows[4] = row;

      for(int i = 0; i < 5; ++i) {
         if (this.rows[i] != null) {
            this.addItem(this.rows[i]);
         }
      }

      this.addCommand(6);
   }

   protected final void onItemSelected(MenuItem item) {
      // item.index is the number given to each PreferenceItem in layout, not its position in the
      // menu.
      switch(item.index) {
      case 0:
         this.menuOwner.showMenu();
         return;
      case 1:
         // Theme flag 13 takes precedence and opens an upgrade connection to its value; without
         // it, flag 2 selects logout and otherwise the owner flushes.
         if (Theme.isEnabled((short)13)) {
            this.game.connection.makeUpgradeConnection(Theme.value((short)13), Strings.get(4));
            return;
         } else {
            if (Theme.isEnabled((short)2)) {
               this.menuOwner.requestLogout();
            } else {
               this.menuOwner.flush();
            }

            return;
         }
      case 2:
         this.game.openScreen(100, 0);
         return;
      case 3:
         this.menuOwner.askConfirm();
         return;
      case 4:
         this.menuOwner.showHelp();
      default:
      }
   }

   public final void refreshContent() {
      this.updateLayout(false);
   }
}
