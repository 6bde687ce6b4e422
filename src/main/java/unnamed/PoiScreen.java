/*
 * Lets the user pick a category and a reference point, then fetches pages of up to 20 matching
 * entries over the network and hands them to the caller. Two parallel state sets, normal and
 * search, sit side by side, and every active* getter and setter picks its slot by searchMode, so
 * openNearby and openSearch set the flag before writing anything. onSelect checks the reference
 * point, then requestPois fills the shared pageRequest and sends it. onBinary parses the reply,
 * and failures set errorCode to 6 or 7 before notifyListener returns control to the navigator.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class PoiScreen extends Screen implements MessageListener, ActionListener, RequestListener, SessionListener {
   private Action mainView;
   private Action listView;
   private Action refreshView;
   private PoiSource dataSource;
   /**
    * Picks which of the two state sets (normal* or search*) the active* accessors read and write.
    */
   private boolean searchMode;
   private RequestListener normalState;
   private Category normalCategory;
   private String normalQuery;
   private Packet normalPoi;
   private RequestListener searchState;
   private Category searchCategory;
   private String searchQuery;
   private Packet searchPoi;
   /**
    * Twenty reused slots holding the current normal-mode page; slots past the received count are
    * nulled by onBinary.
    */
   public AddressEntry[] items;
   /**
    * Paging window from the last normal-mode reply: endIndex is firstIndex plus the entries
    * received, and totalCount bounds loadPage.
    */
   public int totalCount;
   public int firstIndex;
   public int endIndex;
   /**
    * Position within items, not an absolute index; currentItem accepts it only below endIndex -
    * firstIndex.
    */
   public int selectedPosition;
   public boolean loading;
   private PageRequest pageRequest;
   public Category currentCategory;
   public int selectedIndex;
   /**
    * Starts at -1; hasStateChanged reports a change whenever currentLocation.fixType differs from
    * it.
    */
   private int lastFixType;
   private Message currentLocation;
   private FormHelper navigator;
   private int errorCode;

   public PoiScreen(int id, Game owner) {
      super(id, owner);
      this.dataSource = owner.dataSource;
      Images.load("/i/general/all_poi.png");
      this.searchMode = false;
   }

   /**
    * Allocates the page buffer, request object and location message, and registers this screen as
    * listener for actions 610 and 611.
    */
   public final void init() {
      this.items = new AddressEntry[20];
      this.pageRequest = new PageRequest();
      this.currentLocation = new Message();
      this.mainView = this.game.getAction(610, this);
      this.listView = this.game.getAction(611, this);
      this.loading = false;
      this.lastFixType = -1;
   }

   /**
    * Clears searchMode first so the query, category, listener and POI go into the normal slots,
    * then resets the query to empty and the category to the first child of the catalog root. The
    * navigator kept here is the one notifyListener calls back.
    */
   public final void openNearby(RequestListener listener, FormHelper navigator) {
      this.searchMode = false;
      this.setQuery("");
      this.setActiveCategory(Database.instance().getCatalog().getRoot().child(0));
      this.setActiveState(listener);
      LocationSource source;
      // The default POI is used only when a location source exists and its status is non-zero.
      // Otherwise the POI is null, and onSelect will refuse with error 6.
      if ((source = this.game.dataSource.locationSource) != null && source.getStatus() != 0) {
         this.setActivePoi(this.dataSource.defaultPoi);
      } else {
         this.setActivePoi(null);
      }

      this.navigator = navigator;
      this.game.showAction(this.mainView);
   }

   /**
    * Same reset as openNearby but into the search slots; a null POI falls back to the default one,
    * and the navigator is left unchanged.
    */
   public final void openSearch(RequestListener listener, Packet poi) {
      this.searchMode = true;
      this.setQuery("");
      this.setActiveCategory(Database.instance().getCatalog().getRoot().child(0));
      this.setActiveState(listener);
      if (poi == null) {
         poi = this.dataSource.defaultPoi;
      }

      this.setActivePoi(poi);
      this.game.showAction(this.mainView);
   }

   public final void resetSearchMode() {
      this.searchMode = false;
   }

   /**
    * True only when a POI is set, its type is 12 or 16, and the game reports itself online.
    */
   public final boolean canNavigate() {
      boolean result = false;
      Packet poi;
      if ((poi = this.activePoi()) != null && (poi.type == 12 || poi.type == 16) && this.game.isOnline(false)) {
         result = true;
      }

      return result;
   }

   /**
    * Refuses with error 6 when no POI is set, or error 7 when the default POI is used offline;
    * otherwise asks for the first page (start 0, sort order -1) and opens the launcher with the
    * active query.
    */
   public final void onSelect() {
      boolean proceed = true;
      if (this.activePoi() == null) {
         this.game.showAlert(null, Strings.get(105), 4);
         proceed = false;
         this.errorCode = 6;
         this.notifyListener();
      } else if (this.activePoi() == this.dataSource.defaultPoi && !this.game.isOnline(false)) {
         this.game.showAlertFor(null, Strings.get(104), 1, -1);
         proceed = false;
         this.errorCode = 7;
         this.notifyListener();
      }

      if (proceed) {
         this.requestPois(0, -1);
         Launcher.open(this.activeQuery());
      }

   }

   /**
    * Starts category browsing at the catalog root with the cursor on the first row; nothing
    * happens when there is no root.
    */
   public final void refreshCategory() {
      Category root;
      if ((root = Database.instance().getCatalog().getRoot()) != null) {
         this.currentCategory = root;
         this.selectedIndex = 0;
         this.game.showAction(this.listView);
      }

   }

   public final void cancel() {
      this.errorCode = 6;
      this.notifyListener();
   }

   /**
    * Hands control back only when a navigator was supplied by openNearby, it is ready, and the
    * active listener's state is not 5.
    */
   private void notifyListener() {
      if (this.activeState().getState() != 5 && this.navigator != null) {
         if (this.navigator.isReady()) {
            this.navigator.handleReturn(this);
         }

      }
   }

   /**
    * A child with no children is a leaf: it becomes the active category and screen 610 is removed.
    * Otherwise browsing descends into it and the list is shown again with the cursor reset.
    */
   public final void enterCategory(int index) {
      this.currentCategory = this.currentCategory.child(index);
      this.selectedIndex = 0;
      if (this.currentCategory.getChildren() == null) {
         this.setActiveCategory(this.currentCategory);
         this.game.removeScreen(610);
      } else {
         this.game.setMode(1);
         this.game.showAction(this.listView);
      }
   }

   /**
    * At the root this leaves the list; otherwise it moves to the parent and puts the cursor back
    * on the child just left, so going up does not lose the place.
    */
   public final void goUp() {
      if (this.currentCategory.getParent() == null) {
         this.game.back(1);
      } else {
         Category previous = this.currentCategory;
         this.currentCategory = this.currentCategory.getParent();
         Category[] children = this.currentCategory.getChildren();
         this.selectedIndex = 0;

         for(int i = 0; i < children.length; ++i) {
            if (previous == children[i]) {
               this.selectedIndex = i;
            }
         }

         this.game.refresh(false);
      }
   }

   /**
    * Returns null when selectedPosition is outside the received page. Example: firstIndex 20 and
    * endIndex 35 allow positions 0 to 14.
    */
   private AddressEntry currentItem() {
      AddressEntry entry = null;
      int count = this.endIndex - this.firstIndex;
      if (this.selectedPosition >= 0 && this.selectedPosition < count) {
         entry = this.items[this.selectedPosition];
      }

      return entry;
   }

   public final void showDetails() {
      AddressEntry entry;
      if ((entry = this.currentItem()) != null) {
         this.game.showDetails(entry, entry.title, this.iconFor(entry), entry.name, entry.index, this);
      }

   }

   public final void openLink() {
      AddressEntry entry;
      if ((entry = this.currentItem()) != null) {
         FormHelper.record(entry);
         if (entry.name != null && entry.name.length() > 0) {
            this.game.openUrl(entry.name);
         } else {
            this.game.showAlertFor(null, Strings.get(71), 4, -1);
         }
      }

   }

   public final void saveItem() {
      AddressEntry entry;
      if ((entry = this.currentItem()) != null) {
         FormHelper.record(entry);
         this.game.shareItem(entry.getLabel(false), entry.name, entry);
      }

   }

   public final void startRouting() {
      AddressEntry entry;
      if ((entry = this.currentItem()) != null) {
         FormHelper.record(entry);
         this.game.startRoute(entry);
      }

   }

   public final void editItem() {
      AddressEntry entry;
      if ((entry = this.currentItem()) != null) {
         FormHelper.record(entry);
         this.game.openEditor(entry, 612);
      }

   }

   /**
    * Listeners with priority 1 get the detail view; any other listener receives the chosen entry
    * through onPoiChosen.
    */
   public final void selectItem() {
      AddressEntry entry;
      FormHelper.record(entry = this.items[this.selectedPosition]);
      if (this.activeState().getPriority() == 1) {
         this.showDetails();
      } else {
         this.activeState().onPoiChosen(entry);
      }

   }

   /**
    * A null entry maps to icon id -1, which is then looked up in the image cache like any other
    * id.
    */
   public final Image iconFor(AddressEntry entry) {
      int iconId = entry == null ? -1 : entry.iconId;
      return this.game.getImages().getImage(iconId, true);
   }

   public final Image categoryIcon(Category category) {
      int iconId = category == null ? -1 : category.getId();
      return this.game.getImages().getImage(iconId, true);
   }

   /**
    * Going back moves 20 entries earlier, clamped to 0, so firstIndex 30 asks for 10 and
    * firstIndex 0 reloads page 0. Going forward asks for endIndex only while it is below
    * totalCount (endIndex 40 of 45 asks for 40); otherwise no request is sent.
    */
   public final void loadPage(boolean previous) {
      int start = -1;
      if (previous) {
         if (this.firstIndex > 0) {
            start = this.firstIndex - 20;
         }

         if (start < 0) {
            start = 0;
         }
      } else if (this.endIndex < this.totalCount) {
         start = this.endIndex;
      }

      if (start >= 0) {
         this.requestPois(start, -1);
      }

   }

   public final void updateLocation() {
      this.dataSource.setLocation(this.currentLocation);
   }

   /**
    * No POI shows the GPS-off icon and types 12 and 16 show the near-me icon. Any other POI
    * supplies its own icon, with the flag true when the current fix type is 1.
    */
   public final Image currentIcon() {
      Image image;
      if (this.activePoi() == null) {
         image = Images.load("/i/general/gps_off.png");
      } else if (this.activePoi().type == 12 || this.activePoi().type == 16) {
         image = Images.load("/i/general/near_me.png");
      } else {
         image = this.activePoi().getIcon(this.currentLocation.fixType == 1);
      }

      return image;
   }

   /**
    * Types 12 and 16 get string 483 only while online and fall back to 484 offline, the same text
    * as having no POI at all.
    */
   public final String currentLabel() {
      String label;
      Packet poi;
      if ((poi = this.activePoi()) == null) {
         label = Strings.get(484);
      } else if (poi.type != 12 && poi.type != 16) {
         label = this.game.describePoi(poi, true, 1, 3);
      } else if (this.game.isOnline(false)) {
         label = Strings.get(483);
      } else {
         label = Strings.get(484);
      }

      return label;
   }

   /**
    * The root category, the one without a parent, is shown as string 246; a null category yields
    * null.
    */
   public static String describeCategory(Category category) {
      String text;
      if (category != null) {
         if (category.getParent() == null) {
            text = Strings.get(246);
         } else {
            text = category.toString();
         }
      } else {
         text = null;
      }

      return text;
   }

   /**
    * Listeners of priority 2 do not set loading or create the 612 action that onBinary shows
    * afterwards. end is inclusive, so start 40 asks for entries 40 to 59, and a null query is sent
    * as an empty string.
    */
   private void requestPois(int start, int sortOrder) {
      this.game.showWaiting(this, Strings.get(127));
      if (this.activeState().getPriority() != 2) {
         if (this.refreshView == null) {
            this.refreshView = this.game.getAction(612, this);
         }

         this.loading = true;
      }

      this.pageRequest.categoryId = this.activeCategory().getId();
      this.pageRequest.poi = this.activePoi();
      this.pageRequest.query = this.activeQuery() != null ? this.activeQuery() : "";
      this.pageRequest.sortOrder = sortOrder;
      this.pageRequest.start = start;
      this.pageRequest.end = start + 20 - 1;
      this.game.getNetwork().send(this.pageRequest, this, 50);
   }

   /**
    * Reports the last outcome: 6 when cancelled or no POI was set, 7 when offline, a message error
    * or a parse error ended the request.
    */
   public final int getState() {
      return this.errorCode;
   }

   public final String getTitle() {
      return Strings.get(231);
   }

   public final String getStatusText() {
      return null;
   }

   public final int getMode() {
      return this.activeState().getMode();
   }

   public final int getPriority() {
      return 0;
   }

   /**
    * Cancels the in-flight page request before resetting the game and going back one step.
    */
   public final void clearRequest(boolean cancelled) {
      this.game.getNetwork().cancel(this.pageRequest);
      this.game.reset();
      this.game.back(1);
   }

   /**
    * A retry reruns onSelect, including its POI and online checks; declining reports error 7.
    */
   public final void onRetry(boolean retry) {
      this.game.setBusy(false);
      if (retry) {
         this.onSelect();
      } else {
         this.errorCode = 7;
         this.notifyListener();
      }

   }

   /**
    * Codes the router does not handle end the request with an alert and error 7.
    */
   public final void onMessage(NetRequest request, byte code, String text) {
      if (!MessageRouter.route(code, request, this)) {
         this.game.setBusy(false);
         String message = MessageRouter.errorText(code, text);
         this.game.showAlert(null, message, 4);
         this.errorCode = 7;
         this.notifyListener();
      }

   }

   /**
    * Only reply type 7 is handled, and the cursor resets to 0. The payload begins with three ints
    * (total, first index, count), followed by the entries.
    */
   public final void onBinary(NetRequest request, byte type, byte[] data) {
      switch(type) {
      case 7:
         this.selectedPosition = 0;
         this.game.setBusy(false);

         try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            AddressEntry[] entries;
            int count;
            // In search mode the total and first index are read and discarded, and a fresh array
            // is filled, so items and the paging window keep the normal page.
            if (this.searchMode) {
               entries = new AddressEntry[20];
               stream.readInt();
               stream.readInt();
               // count is capped at 20 because both target arrays have 20 slots.
               if ((count = stream.readInt()) > 20) {
                  count = 20;
               }
            } else {
               entries = this.items;
               this.totalCount = stream.readInt();
               this.firstIndex = stream.readInt();
               if ((count = stream.readInt()) > 20) {
                  count = 20;
               }

               this.endIndex = this.firstIndex + count;
               if (this.firstIndex > 0) {
                  this.selectedPosition = 1;
               }
            }

            ImageCache images = this.game.getImages();
            Catalog catalog = Database.instance().getCatalog();

            int i;
            AddressEntry entry;
            for(i = 0; i < count; ++i) {
               if ((entry = entries[i]) == null) {
                  entries[i] = entry = new AddressEntry();
               } else {
                  entry.clear();
               }

               entry.read(stream, false, 1);
               // The entry's own type is kept in previousType before every entry on the page is
               // marked as type 13.
               entry.previousType = entry.type;
               entry.type = 13;
               // fall back to a category icon when the item's own icon is not cached
               if (!images.hasImage(entry.iconId)) {
                  int iconId = -1;
                  Category category;
                  if (catalog != null && (category = catalog.findCategory(entry.iconId)) != null) {
                     iconId = category.getId();
                  }

                  if (iconId < 0) {
                     entry.iconId = this.activeCategory().getId();
                  } else {
                     entry.iconId = iconId;
                  }
               }
            }

            // Nulls any slots left over from a longer previous page so stale entries cannot be
            // selected.
            for(i = count; i < entries.length; ++i) {
               entries[i] = null;
            }

            // Search results go straight to the active listener; in normal mode the refresh action
            // is shown only when screen 612 was not already open to be removed.
            if (this.searchMode) {
               this.activeState().onItemsChanged(entries, count);
            } else {
               if (!this.game.removeScreen(612)) {
                  this.game.showAction(this.refreshView);
               }
            }
         } catch (Exception e) {
            this.game.removeScreen(610);
            this.errorCode = 7;
            this.notifyListener();
         }

         return;
      default:
      }
   }

   /**
    * The getter and setter pairs below all route through searchMode, so each one touches only the
    * currently active state set.
    */
   final String activeQuery() {
      return this.searchMode ? this.searchQuery : this.normalQuery;
   }

   public final void setQuery(String query) {
      if (this.searchMode) {
         this.searchQuery = query;
      } else {
         this.normalQuery = query;
      }

   }

   public final Category activeCategory() {
      return this.searchMode ? this.searchCategory : this.normalCategory;
   }

   private void setActiveCategory(Category category) {
      if (this.searchMode) {
         this.searchCategory = category;
      } else {
         this.normalCategory = category;
      }

   }

   private RequestListener activeState() {
      return this.searchMode ? this.searchState : this.normalState;
   }

   private void setActiveState(RequestListener listener) {
      if (this.searchMode) {
         this.searchState = listener;
      } else {
         this.normalState = listener;
      }

   }

   private Packet activePoi() {
      return this.searchMode ? this.searchPoi : this.normalPoi;
   }

   private void setActivePoi(Packet poi) {
      if (this.searchMode) {
         this.searchPoi = poi;
      } else {
         this.normalPoi = poi;
      }

   }

   public final void onTimeout() {
   }

   public final void onOpen() {
   }

   public final void onClose() {
   }

   /**
    * Stores the picked POI in the active slot and closes screen 610.
    */
   public final void onPoiChosen(Packet poi) {
      this.setActivePoi(poi);
      this.game.removeScreen(610);
   }

   /**
    * Only for a type-12 POI: it reports true once per change of the fix type and records the new
    * type, so later calls return false until the fix type changes again.
    */
   public final boolean hasStateChanged() {
      if (this.activePoi() != null && this.activePoi().type == 12) {
         boolean changed = false;
         if (this.lastFixType != this.currentLocation.fixType) {
            this.lastFixType = this.currentLocation.fixType;
            changed = true;
         }

         if (changed) {
            return true;
         }
      }

      return false;
   }

   public final void onItemsChanged(Packet[] entries, int count) {
   }

   public final void onSent(NetRequest request) {
   }

   public final void onError() {
   }
}
