package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Logic screen 601: the client of the POI screen for Nearby (priority 1: a chosen place shows its
 * details) and Search (priority 2: results go to the results view 602), the search form with its
 * region, and the lookups that pick a place for another screen.
 */
public final class FormHelper extends Screen implements RequestListener, CommandListener {
   private static final Catalog REGIONS = new Catalog("/regions.txt");
   private static Category regionLevel = REGIONS.getRoot();
   private static String region;
   private static StringItem regionItem;
   static AddressEntry recent;
   public String query;
   public String filter;
   public boolean searchMode;
   public boolean needsRefresh;
   private Packet[] results;
   private int priority;
   private RequestListener lookup;
   final javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form(Strings.get(802));
   private final TextField queryField = new TextField(Strings.get(612), "", 40, TextField.ANY);
   private final Command regionCommand = new Command(Strings.get(750), Command.SCREEN, 2);

   FormHelper(int id, Game game) {
      super(id, game);
      regionItem = new StringItem(Strings.get(750), Strings.get(751));
      this.form.append(this.queryField);
      this.form.append(regionItem);
      this.form.addCommand(new Command(Strings.get(613), Command.OK, 1));
      this.form.addCommand(this.regionCommand);
      this.form.addCommand(new Command(Strings.get(912), Command.BACK, 1));
      this.form.setCommandListener(this);
   }

   final void openNearby() {
      this.priority = 1;
      ((PoiScreen)this.game.getScreen(600)).openNearby(this, this);
   }

   final void openForm() {
      this.priority = 2;
      this.queryField.setString(Launcher.lastQuery);
      this.game.show(this.form);
   }

   /** Opens the search form; the place chosen from its results goes to the listener. */
   public final void beginLookup(RequestListener listener) {
      this.lookup = listener;
      this.openForm();
   }

   public final boolean isReady() {
      return this.priority != 0;
   }

   /**
    * A cancelled job (state 6) leaves the POI form, or, for a lookup, goes back to the Nearby job;
    * a failed one (7) stays.
    */
   public final void handleReturn(RequestListener listener) {
      if (listener.getState() == 6 && this.lookup != null) {
         this.endLookup();
         this.game.refresh(false);
      } else if (listener.getState() == 6) {
         this.priority = 0;
         this.game.back(1);
      }
   }

   /** Back to the Nearby job that the lookup was opened from. */
   private void endLookup() {
      this.lookup = null;
      this.priority = 1;
      ((PoiScreen)this.game.getScreen(600)).resetSearchMode();
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.regionCommand) {
         regionLevel = REGIONS.getRoot();
         new Menu(Strings.get(750), getRegionLabels(), getRegionIcons(), getRegionIndex()).open(this.game);
      } else if (command.getCommandType() == Command.OK) {
         String text = this.queryField.getString();
         this.query = text.length() == 0 ? Strings.get(157) : text;
         this.filter = region;
         this.searchMode = this.game.isOnline(false);
         Packet place = null;
         if (region != null || !this.searchMode) {
            place = new Packet();
            place.title = region;
         }
         PoiScreen screen = (PoiScreen)this.game.getScreen(600);
         screen.openSearch(this, place);
         screen.setQuery(text);
         this.game.refresh(false);
      } else {
         if (this.lookup != null) {
            this.endLookup();
         } else {
            this.priority = 0;
         }
         this.game.back(1);
      }
   }

   public final Packet[] results() {
      return this.results;
   }

   public final void onItemsChanged(Packet[] entries, int count) {
      this.results = null;
      if (count > 0) {
         this.results = new Packet[count];
         System.arraycopy(entries, 0, this.results, 0, count);
      }
      this.needsRefresh = true;
      this.game.showAction(this.game.getAction(602, this));
   }

   private AddressEntry entry(short index) {
      AddressEntry entry = null;
      if (this.results != null && index >= 0 && index < this.results.length) {
         record(entry = (AddressEntry)this.results[index]);
      }
      return entry;
   }

   /** Hands the result to the lookup that asked for one, else shows its details. */
   public final void select(short index) {
      AddressEntry entry = this.entry(index);
      if (entry != null && this.lookup != null) {
         RequestListener listener = this.lookup;
         this.endLookup();
         listener.onPoiChosen(entry);
      } else {
         this.openDetails(index);
      }
   }

   public final void openDetails(short index) {
      AddressEntry entry = this.entry(index);
      if (entry != null) {
         this.game.showDetails(entry, entry.title, entry.getIcon(true), entry.name, entry.index, this);
      }
   }

   public final void saveItem(short index) {
      AddressEntry entry = this.entry(index);
      if (entry != null) {
         this.game.shareItem(entry.getLabel(false), entry.name, entry);
      }
   }

   public final void openLink(short index) {
      AddressEntry entry = this.entry(index);
      if (entry != null && entry.name != null && entry.name.length() > 0) {
         this.game.openUrl(entry.name);
      } else if (entry != null) {
         this.game.showAlertFor(null, Strings.get(71), 4, -1);
      }
   }

   public final void editItem(short index) {
      AddressEntry entry = this.entry(index);
      if (entry != null) {
         this.game.openEditor(entry, 602);
      }
   }

   public final void startRouting(short index) {
      AddressEntry entry = this.entry(index);
      if (entry != null) {
         this.game.startRoute(entry);
      }
   }

   public final int getState() {
      return 0;
   }

   public final String getTitle() {
      return Strings.get(802);
   }

   public final String getStatusText() {
      return this.query;
   }

   public final int getMode() {
      return this.priority;
   }

   public final int getPriority() {
      return this.priority;
   }

   /** A place chosen for this client goes on to the lookup that waits for one. */
   public final void onPoiChosen(Packet packet) {
      if (this.lookup != null) {
         this.lookup.onPoiChosen(packet);
      }
   }

   /** Remembers the place acted on last; Game.enqueueRead hands it on. */
   public static void record(AddressEntry entry) {
      recent = entry;
   }

   public static void selectRegion(String label) {
      region = label.equals(REGIONS.getRoot().child(0).toString()) ? null : label;
      regionItem.setText(label);
   }

   /** Moves the region list into the region of that name when it has sub-regions. */
   public static boolean expandRegion(String label) {
      Category[] children = regionLevel.getChildren();
      for (int i = 0; i < children.length; ++i) {
         if (children[i].toString().equals(label) && children[i].getChildren() != null) {
            regionLevel = children[i];
            return true;
         }
      }
      return false;
   }

   /** The regions of the current level that expand, a null, then every region of the level. */
   public static String[] getRegionLabels() {
      Category[] children = regionLevel.getChildren();
      int expanding = 0;
      for (int i = 0; i < children.length; ++i) {
         expanding += children[i].getChildren() != null ? 1 : 0;
      }
      String[] labels = new String[children.length + (expanding > 0 ? expanding + 1 : 0)];
      int at = 0;
      for (int i = 0; i < children.length; ++i) {
         if (children[i].getChildren() != null) {
            labels[at++] = children[i].toString();
         }
      }
      at += expanding > 0 ? 1 : 0;
      for (int i = 0; i < children.length; ++i) {
         labels[at++] = children[i].toString();
      }
      return labels;
   }

   public static Image[] getRegionIcons() {
      String[] labels = getRegionLabels();
      Image[] icons = new Image[labels.length];
      Image icon = Images.load("/i/general/region.png");
      for (int i = 0; i < labels.length; ++i) {
         icons[i] = labels[i] == null ? null : icon;
      }
      return icons;
   }

   /** The row of the chosen region on the current level, or -1. */
   public static int getRegionIndex() {
      String[] labels = getRegionLabels();
      for (int i = labels.length - 1; i >= 0 && labels[i] != null; --i) {
         if (labels[i].equals(region)) {
            return i;
         }
      }
      return -1;
   }
}
