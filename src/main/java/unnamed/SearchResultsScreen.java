/*
 * Shows the owner's current results as a selectable list with a row of buttons that forward the
 * focused item's index to the owning FormHelper. The owner is cast to FormHelper in the
 * constructor. layout creates the seven buttons once, refreshMenu decides which are shown, and
 * refreshContent rebuilds the list from controller.results(), disabling all buttons when there are
 * none.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SearchResultsScreen extends BaseScreen {
   private FormHelper controller;
   private Button[] buttons;

   public SearchResultsScreen(int id, Screen owner) {
      super(id, Theme.style, 1);
      this.controller = (FormHelper)owner;
   }

   public final void layout() {
      super.layout();
      super.resetMenu();
      // Button order matches the case numbers in onButton: select, details, (2), save, link, edit,
      // route.
      short[] labels = new short[]{436, 348, 412, 345, 366, 346, 365};
      this.buttons = new Button[7];

      for(int i = 0; i < 7; ++i) {
         this.buttons[i] = new Button(labels[i]);
      }

      this.buttons[4].setStyle(1);
   }

   public final void onShow() {
      super.onShow();
      this.refreshContent();
   }

   public final void onHide() {
      this.clearItems();
   }

   /**
    * With no focused item the controller receives -1; buttons not in the array fall through to the
    * base class.
    */
   public final void onButton(Button button) {
      MenuItem item = this.getFocusedItem();
      int index = -1;

      for(int i = 0; i < 7; ++i) {
         if (button == this.buttons[i]) {
            index = i;
            break;
         }
      }

      short itemId = -1;
      if (item != null) {
         itemId = item.index;
      }

      switch(index) {
      case 0:
         this.controller.select(itemId);
         break;
      case 1:
         this.controller.openDetails(itemId);
         break;
      case 2:
         break;
      case 3:
         this.controller.saveItem(itemId);
         break;
      case 4:
         this.controller.openLink(itemId);
         break;
      case 5:
         this.controller.editItem(itemId);
         break;
      case 6:
         this.controller.startRouting(itemId);
         break;
      default:
         super.onButton(button);
      }

   }

   /**
    * Button 2 is never shown, and button 6 (routing) only in search mode. A pending needsRefresh
    * from the controller is consumed here by one content rebuild.
    */
   protected final void refreshMenu() {
      super.clearMenu();

      for(int i = 0; i < 7; ++i) {
         if (i != 2 && i != 6 && this.buttons[i] != null) {
            this.addButton(this.buttons[i]);
         } else if (i == 6 && this.controller.searchMode) {
            this.addButton(this.buttons[i]);
         }
      }

      this.addCommand(11);
      this.addCommand(0);
      this.addCommand(6);
      if (this.controller.needsRefresh) {
         this.refreshContent();
         this.controller.needsRefresh = false;
      }

   }

   protected final void onBack() {
      this.game.back(1);
   }

   protected final void onItemSelected(MenuItem item) {
      this.controller.select(item.index);
   }

   public final void refreshContent() {
      this.clearItems();
      this.setHeader(this.controller.query, -1);
      super.setFilter(this.controller.filter);
      Packet[] results;
      if ((results = this.controller.results()) != null) {
         // When the query is string 157, the header is replaced by string 155 with the number of
         // results filled in.
         if (this.controller.query.equals(Strings.get(157))) {
            char[] header = Strings.formatChars(155, "<ADDRS_FOUND>", String.valueOf(results.length));
            this.setHeader(new String(header), -1);
         }

         MenuItem[] menuItems = new MenuItem[results.length];

         for(int i = 0; i < results.length; ++i) {
            Packet result;
            String label = (result = results[i]).getLabel(false);
            Image icon = result.getIcon(true);
            // Each item's index is its position in results, which select and the other controller
            // calls receive back.
            menuItems[i] = new MenuItem(this, i, icon, label, 0);
         }

         this.setItems(menuItems);

         for(int i = 0; i < 7; ++i) {
            if (this.buttons[i] != null) {
               this.buttons[i].setEnabled(true);
            }
         }
      } else {
         this.setHeader(Strings.get(158), -1);

         for(int i = 0; i < 7; ++i) {
            if (this.buttons[i] != null) {
               this.buttons[i].setEnabled(false);
            }
         }
      }

      this.setLoaded(true);
      super.refreshContent();
   }
}
