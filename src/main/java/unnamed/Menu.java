package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A choice among labels with icons, picked in a TextEntryScreen. A null label separates the rows
 * that expand (before it) from the rows that pick (after it).
 */
final class Menu {
   private final String title;
   private String[] labels;
   private Image[] icons;
   private int selectedIndex;

   Menu(String title, String[] labels, Image[] icons, int selectedIndex) {
      this.title = title;
      this.labels = labels;
      this.icons = icons;
      this.selectedIndex = selectedIndex;
   }

   final void open(Game game) {
      TextEntryScreen screen = new TextEntryScreen(this, this.title);
      TextEntryScreen.configure(screen, this);
      game.showAction(screen);
   }

   static String[] getLabels(Menu menu) {
      return menu.labels;
   }

   static Image[] getIcons(Menu menu) {
      return menu.icons;
   }

   static int getSelectedIndex(Menu menu) {
      return menu.selectedIndex;
   }

   static int setSelectedIndex(Menu menu, int index) {
      return menu.selectedIndex = index;
   }

   static void setLabels(Menu menu, String[] labels) {
      menu.labels = labels;
   }

   static void setIcons(Menu menu, Image[] icons) {
      menu.icons = icons;
   }
}
