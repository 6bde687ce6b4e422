/*
 * The constructor registers the logic screens by id, loads the settings, initialises the screens,
 * wires the session listeners, fills the main menu and shows it. Views go through show, showAction
 * and back, which keep a Vector stack with the menu at its bottom. Action views are created on
 * demand and cached per id by getAction. commandAction routes each command by where it came from:
 * the menu, the busy page, a text box, a Page, or any other form. askTarget, editReturnId and
 * callNumber carry state from opening a dialog to handling its answer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The controller: it holds the settings, the server link, the position source and the logic
 * screens, keeps the stack of shown views (the main menu 10 under them) and runs the actions.
 */
public final class Game implements CommandListener {
   /**
    * Set first thing in the constructor. Action reads Game.instance in its field initialiser, so
    * no Action may be built before a Game exists.
    */
   static Game instance;
   /** How long an alert stays; -1 until dismissed. */
   static int alertMillis = 3000;
   final MainMidlet midlet;
   final Display display;
   public final ServerLink connection = new ServerLink(this);
   public final PoiSource dataSource;
   public int retryCount;
   private final Network network;
   private final ImageCache images = new ImageCache();
   /**
    * Logic screens keyed by Integer id; getScreen returns null for an unknown id.
    */
   private final Hashtable screens = new Hashtable();
   /**
    * Cached views. The owner passed on the first getAction for an id stays with that view.
    */
   private final Hashtable actions = new Hashtable();
   /**
    * Displayables from bottom to top; returnToMenu leaves just the main menu here.
    */
   private final Vector stack = new Vector();
   /**
    * Listeners waiting for a place, in arrival order; page 9 lists their status texts.
    */
   private final Vector queue = new Vector();
   private final List menu = new List(Strings.get(800), List.IMPLICIT);
   private final Command okCommand = new Command(Strings.get(909), Command.OK, 1);
   private final Command callCommand = new Command(Strings.get(907), Command.ITEM, 1);
   /**
    * The busy page while one is up; pop and setBusy(false) set it back to null.
    */
   private javax.microedition.lcdui.Form waiting;
   private ActionListener waitingOwner;
   /**
    * Decides in textEntered what the entered text is for.
    */
   private Object askTarget;
   private String callNumber;
   private int editReturnId;
   /**
    * 1 makes the next push replace the top view; every show resets it to 0.
    */
   private int mode;

   Game(MainMidlet midlet) {
      instance = this;
      this.midlet = midlet;
      this.display = Display.getDisplay(midlet);
      Theme.load(midlet);
      // A missing application property falls back to a local address.
      this.network = new Network(this, property("Server-URL", "http://localhost:8080/"));
      GpsSource position = new GpsSource(property("Gps-URL", "socket://localhost:5555"));
      this.dataSource = new PoiSource(position);
      // Each screen's id becomes its key in screens. The ListScreen is registered under -1.
      Screen[] list = { new ConnectionScreen(100, this), new Session(211, this), new SubscriptionScreen(214, this),
            new FormHelper(601, this), new PoiScreen(600, this), new SettingsActions(5, this), new ListScreen(-1, this) };
      for (int i = 0; i < list.length; ++i) {
         this.screens.put(new Integer(list[i].id), list[i]);
      }
      // Settings load after every screen is registered, because a first run calls resetDefaults on
      // screen 5. They load before init, so each screen starts with the loaded values.
      this.loadSettings();
      for (int i = 0; i < list.length; ++i) {
         list[i].init();
      }
      Session session = (Session)this.getScreen(211);
      // Listeners are added in this order: the ConnectionScreen, then the POI screen.
      session.addListener((SessionListener)this.getScreen(100));
      session.addListener((SessionListener)this.getScreen(600));
      // Menu rows take strings 801 to 804. commandAction maps row index i to action code {1, 2, 3,
      // 11}[i].
      for (int i = 1; i <= 4; ++i) {
         this.menu.append(Strings.get(800 + i), null);
      }
      this.menu.setCommandListener(this);
      // The position source starts before the first view is shown.
      position.start();
      this.returnToMenu();
   }

   private String property(String name, String fallback) {
      String value = this.midlet.getAppProperty(name);
      return value == null ? fallback : value;
   }

   public final Screen getScreen(int id) {
      return (Screen)this.screens.get(new Integer(id));
   }

   public final Network getNetwork() {
      return this.network;
   }

   public final ImageCache getImages() {
      return this.images;
   }

   final boolean isBusy() {
      return this.waiting != null;
   }

   // ---- actions

   /** Runs an action code once the ConnectionScreen allows it: 1 Nearby, 2 Search, 3 Preferences, 0 menu, 11 exit. */
   public final void performAction(int code) {
      // The ConnectionScreen can refuse any code; a refused code does nothing.
      if (!((GameListener)this.getScreen(100)).checkAccess(code)) {
         return;
      }
      FormHelper helper = (FormHelper)this.getScreen(601);
      switch (code) {
         case 0:
            this.returnToMenu();
            break;
         case 1:
            helper.openNearby();
            break;
         case 2:
            helper.openForm();
            break;
         case 3:
            this.openScreen(101, this.getScreen(100));
            break;
         case 11:
            this.midlet.notifyDestroyed();
            break;
         default:
      }
   }

   // ---- the stack of views

   /** Makes d the current view; an Action is laid out once, then onShow, refresh and refreshMenu. */
   final void show(Displayable d) {
      if (d instanceof Action) {
         Action action = (Action)d;
         // layout runs only the first time an Action is shown, because Action.layout sets laidOut.
         if (!action.laidOut) {
            action.layout();
         }
         action.onShow();
         action.refresh();
         action.refreshMenu();
         action.redraw();
      }
      // A view already on the stack is not pushed again and keeps its place. showAction pops the
      // views above it first.
      if (!this.stack.contains(d)) {
         // When replacing with stack [menu, A] and mode 1, showing B leaves [menu, B], and A gets
         // onHide.
         if (this.mode == 1 && !this.stack.isEmpty()) {
            this.pop();
         }
         this.stack.addElement(d);
      }
      this.mode = 0;
      this.display.setCurrent(d);
   }

   private void pop() {
      Object top = this.stack.lastElement();
      this.stack.removeElementAt(this.stack.size() - 1);
      // Only Action views get onHide; plain forms, lists and text boxes are just removed.
      if (top instanceof Action) {
         ((Action)top).onHide();
      }
      // Popping the busy page ends the busy state, so isBusy turns false.
      if (top == this.waiting) {
         this.waiting = null;
      }
   }

   /** Shows the action; one already on the stack is uncovered instead of pushed again. */
   public final void showAction(Action action) {
      // Pops every view above the action, giving each Action its onHide, until the action is on
      // top.
      while (this.stack.contains(action) && this.stack.lastElement() != action) {
         this.pop();
      }
      this.show(action);
   }

   /** 1: the next view replaces the top instead of covering it. */
   public final void setMode(int mode) {
      this.mode = mode;
   }

   /** Uncovers view id; false when it is not on the stack. */
   public final boolean removeScreen(int id) {
      // The search starts at the top, so the nearest view with that id is uncovered.
      for (int i = this.stack.size() - 1; i >= 0; --i) {
         Object d = this.stack.elementAt(i);
         if (d instanceof Action && ((Action)d).id == id) {
            this.showAction((Action)d);
            return true;
         }
      }
      return false;
   }

   public final void back(int count) {
      // It stops early on an empty stack. With nothing left the menu is shown again.
      for (int i = 0; i < count && !this.stack.isEmpty(); ++i) {
         this.pop();
      }
      if (this.stack.isEmpty()) {
         this.returnToMenu();
      } else {
         this.show((Displayable)this.stack.lastElement());
      }
   }

   public final void returnToMenu() {
      // Every view is popped, not just dropped, so each Action gets onHide.
      while (!this.stack.isEmpty()) {
         this.pop();
      }
      this.show(this.menu);
   }

   public final void refresh(boolean all) {
      // Only an Action on top is refreshed, and the stack must not be empty.
      Object top = this.stack.lastElement();
      if (top instanceof Action) {
         ((Action)top).refresh();
      }
   }

   /** The view of an id, made once per id with its owner. */
   public final Action getAction(int id, Screen owner) {
      Integer key = new Integer(id);
      Action action = (Action)this.actions.get(key);
      if (action == null) {
         // Ids 610, 611, 612, 602 and 101 have their own classes; any other id gets an
         // OptionPanel.
         switch (id) {
            case 610:
               action = new PoiFormView(id, owner);
               break;
            case 611:
               action = new CategoryView(id, owner);
               break;
            case 612:
               action = new AddressListScreen(id, owner);
               break;
            case 602:
               action = new SearchResultsScreen(id, owner);
               break;
            case 101:
               action = new PreferencesScreen(id, owner);
               break;
            default:
               action = new OptionPanel(id, owner);
         }
         this.actions.put(key, action);
      }
      return action;
   }

   /** Views 5 (settings), 214 (subscription) and the plain pages 1 (about), 206 (login), 213 (logout). */
   public final void showScreen(int id) {
      if (id == 5) {
         // The settings view is the ListScreen's list, pushed as it is.
         this.show(((ListScreen)this.getScreen(-1)).list);
      } else if (id == 214) {
         this.showAction(this.getAction(214, this.getScreen(214)));
      } else {
         this.openScreen(id, (Screen)null);
      }
   }

   /** View 101, dialog 7 and the pages 9 (queue), 215 (session) with their owner. */
   public final void openScreen(int id, Screen owner) {
      if (id == 101) {
         this.showAction(this.getAction(101, owner));
      } else if (id == 7) {
         // Dialog 7 is the ListScreen's page.
         this.show(((ListScreen)this.getScreen(-1)).page);
      } else if (id == 9) {
         StringBuffer text = new StringBuffer();
         // Each queued listener's status text goes on its own line.
         for (int i = 0; i < this.queue.size(); ++i) {
            RequestListener listener = (RequestListener)this.queue.elementAt(i);
            text.append(listener.getStatusText()).append('\n');
         }
         this.show(new Page(id, Strings.get(1009), text.toString(), true, owner, this));
      } else {
         // The title is string 1000 + id and the text is string 2000 + id. The fourth argument is
         // false only for page 1.
         this.show(new Page(id, Strings.get(1000 + id), Strings.get(2000 + id), id != 1, owner, this));
      }
   }

   /** Page 100: help on a topic (a string id), 0 for the general help. */
   public final void openScreen(int id, int topic) {
      // A topic of 0 or less shows string 2100.
      this.show(new Page(id, Strings.get(1100), Strings.get(topic > 0 ? topic : 2100), false, null, this));
   }

   public final void commandAction(Command command, Displayable d) {
      boolean ok = command.getCommandType() == Command.OK;
      if (d == this.menu) {
         // The chosen code runs through callSerially, after this command handler returns, rather
         // than inside it.
         int[] codes = { 1, 2, 3, 11 };
         this.display.callSerially(new ActionTask(this, codes[this.menu.getSelectedIndex()]));
      } else if (d == this.waiting) {
         // The busy page carries only Cancel, so any command there cancels the owner's request.
         this.waitingOwner.clearRequest(true);
      } else if (command == this.callCommand) {
         this.midlet.call(this.callNumber, Strings.get(908));
      } else if (d instanceof TextBox) {
         // The text box is popped before the text is handled, so textEntered refreshes or uncovers
         // the view beneath it.
         this.back(1);
         if (ok) {
            this.textEntered(((TextBox)d).getString());
         }
      } else if (d instanceof Page) {
         this.pageAnswered((Page)d, ok);
      } else {
         // Other displayables, such as the details form, only go back one view.
         this.back(1);
      }
   }

   private void pageAnswered(Page page, boolean ok) {
      Session session = (Session)this.getScreen(211);
      // A page with a non-zero id and a TimerListener owner hands its answer to the owner and
      // stays on the stack.
      if (page.id != 0 && page.owner instanceof TimerListener) {
         if (ok) {
            ((TimerListener)page.owner).onDone();
         } else {
            ((TimerListener)page.owner).onCancel();
         }
         return;
      }
      // Any other page is popped before its answer takes effect.
      this.back(1);
      // Id 0 is the yes/no page from showConfirm; its owner is an ActionListener.
      if (page.id == 0) {
         ((ActionListener)page.owner).onRetry(ok);
      } else if (ok && page.id == 206) {
         // OK on page 206 sets authMode 1 and notifies the session listeners with 0.
         this.connection.authMode = 1;
         session.notifyListeners(0);
      } else if (ok && page.id == 213) {
         // OK on page 213 sets status 4 and notifies the listeners with 1.
         this.connection.status = 4;
         session.notifyListeners(1);
      } else if (ok && page.id == 215) {
         session.cancel();
      }
   }

   // ---- dialogs

   public final void showAlert(Image image, String text, int type) {
      this.showAlertFor(image, text, type, alertMillis);
   }

   public final void showAlertFor(Image image, String text, int type, int timeout) {
      // Type 4 gives an error alert; every other type gives an info alert.
      Alert alert = new Alert(null, text, image, type == 4 ? AlertType.ERROR : AlertType.INFO);
      alert.setTimeout(timeout == -1 ? Alert.FOREVER : timeout);
      // The alert is not pushed. Once it closes, the display returns to the top view, or to the
      // menu when the stack is empty.
      Displayable current = this.stack.isEmpty() ? this.menu : (Displayable)this.stack.lastElement();
      this.display.setCurrent(alert, current);
   }

   /** A busy page with Cancel, which calls the owner's clearRequest. */
   public final void showWaiting(ActionListener owner, String text) {
      javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form(null);
      form.append(new Gauge(text, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
      form.addCommand(new Command(Strings.get(912), Command.CANCEL, 1));
      form.setCommandListener(this);
      // waiting is set after show, so a replacing pop inside show that clears an older busy page
      // cannot clear this one.
      this.show(form);
      this.waiting = form;
      this.waitingOwner = owner;
   }

   /** Not busy any more: the busy page leaves the stack, uncovering the view under it as it was. */
   public final void setBusy(boolean busy) {
      if (!busy && this.waiting != null) {
         // The page leaves the stack without a pop, and the top view becomes current without a
         // refresh. The stack must not be empty after the removal.
         this.stack.removeElement(this.waiting);
         this.waiting = null;
         this.display.setCurrent((Displayable)this.stack.lastElement());
      }
   }

   /** After a cancelled request: no longer busy and no retry pending. */
   public final void reset() {
      this.waiting = null;
      // Clears the retry counter together with the busy reference.
      this.retryCount = 0;
   }

   /** A yes/no page; the answer goes to the owner's onRetry. */
   public final void showConfirm(ActionListener owner, String text) {
      // Id 0 is what makes pageAnswered send the answer to onRetry.
      this.show(new Page(0, Strings.get(806), text, true, owner, this));
   }

   /** A text entry; OK hands the text to the target (a PoiScreen query, an entry title, a recipient). */
   final void askText(String title, String text, Object target) {
      // Entries are limited to 60 characters.
      TextBox box = new TextBox(title, text, 60, TextField.ANY);
      box.addCommand(this.okCommand);
      box.addCommand(new Command(Strings.get(912), Command.BACK, 1));
      box.setCommandListener(this);
      // Only one target is kept at a time; a second askText replaces it.
      this.askTarget = target;
      this.show(box);
   }

   private void textEntered(String text) {
      // A PoiScreen target takes the text as its query, and the view now on top is refreshed.
      if (this.askTarget instanceof PoiScreen) {
         ((PoiScreen)this.askTarget).setQuery(text);
         this.refresh(false);
      } else if (this.askTarget instanceof AddressEntry) {
         ((AddressEntry)this.askTarget).title = text;
         ((PoiScreen)this.getScreen(600)).loading = true;
         this.removeScreen(this.editReturnId);
      } else {
         // Any other target is the connection from shareItem: the text becomes the recipient, and
         // string 810 with <to> filled in asks the ConnectionScreen for confirmation.
         this.connection.recipient = text;
         this.showConfirm((ActionListener)this.getScreen(100), Strings.format(810, "<to>", text));
      }
   }

   // ---- places

   public final void showDetails(AddressEntry entry, String title, Image icon, String name, int index, Screen owner) {
      javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form(title);
      if (icon != null) {
         form.append(icon);
      }
      // The order is address, extra info, name, then distance. Distance is formatted only when it
      // is 0 or more; AddressEntry.clear sets it to -1. Null and empty fields are skipped.
      String[] fields = { entry.addressLine, entry.extraInfo, name,
            entry.distance < 0 ? null : Util.formatDistance(Settings.getUnitSystem(), entry.distance, (byte)1, ' ', false) };
      for (int i = 0; i < fields.length; ++i) {
         if (fields[i] != null && fields[i].length() > 0) {
            form.append(fields[i] + "\n");
         }
      }
      form.addCommand(new Command(Strings.get(912), Command.BACK, 1));
      // A "tel:" name gives a Call command, with the number stored without its 4-character prefix.
      // The last details form opened decides which number callCommand dials.
      if (name != null && name.startsWith("tel:")) {
         this.callNumber = name.substring(4);
         form.addCommand(this.callCommand);
      }
      form.setCommandListener(this);
      this.show(form);
   }

   public final void confirmPhoneCall(boolean placed) {
      this.showAlert(null, Strings.format(811, "<number>", this.callNumber), 1);
   }

   public final void openUrl(String url) {
      try {
         // A true result from platformRequest shows string 812. An exception shows 813 with the
         // link.
         if (this.midlet.platformRequest(url)) {
            this.showAlert(null, Strings.get(812), 1);
         }
      } catch (Exception e) {
         this.showAlert(null, Strings.format(813, "<link>", url), 4);
      }
   }

   /** Asks for a recipient, then sends label and link as a message through the ConnectionScreen. */
   public final void shareItem(String label, String link, AddressEntry entry) {
      // The link goes on a second line only when it is non-empty.
      this.connection.body = label + (link == null || link.length() == 0 ? "" : "\n" + link);
      // The target is the connection, so the entered text reaches the recipient branch of
      // textEntered.
      this.askText(Strings.get(814), "", this.connection);
   }

   /** The straight-line distance and direction from the current fix to the entry. */
   public final void startRoute(AddressEntry entry) {
      Message fix = new Message();
      this.dataSource.setLocation(fix);
      // Both a connected position source and a fix of type 1 are needed; otherwise only alert 815
      // is shown.
      if (!this.isOnline(false) || fix.fixType != 1) {
         this.showAlert(null, Strings.get(815), 4);
         return;
      }
      // Coordinates are in millionths of a degree (the latitude is divided by 1e6 for toRadians).
      // One such unit is about 0.1112 m north–south, and east–west distance shrinks with the
      // cosine of the latitude. For example, 1000 units north is about 111 m.
      double north = (entry.latitude - fix.latitude) * 0.1112;
      double east = (entry.longitude - fix.longitude) * 0.1112 * Math.cos(Math.toRadians(fix.latitude / 1e6));
      // Straight-line distance on a flat plane, which is close enough over short distances.
      int metres = (int)Math.sqrt(north * north + east * east);
      // 0.414 is about tan 22.5°, so a bearing within 22.5° of an axis gets one letter. For
      // example, north 100 and east 30 give "N", since 30 < 41.4; north 100 and east 60 give "NE".
      String direction = Math.abs(east) < 0.414 * Math.abs(north) ? (north > 0 ? "N" : "S")
            : Math.abs(north) < 0.414 * Math.abs(east) ? (east > 0 ? "E" : "W")
            : (north > 0 ? "N" : "S") + (east > 0 ? "E" : "W");
      // The alert stays until dismissed.
      this.showAlertFor(null, Strings.format(816, "<distance>", Util.formatDistance(Settings.getUnitSystem(), metres, (byte)1, ' ', false))
            + " " + direction, 1, -1);
   }

   /** Edits the entry's title; OK goes back to the list view returnId. */
   public final void openEditor(AddressEntry entry, int returnId) {
      this.editReturnId = returnId;
      this.askText(Strings.get(817), entry.title, entry);
   }

   public final String describePoi(Packet packet, boolean full, int minLines, int maxLines) {
      return packet.getLabel(full);
   }

   /** A position is available: the position source is connected. */
   public final boolean isOnline(boolean start) {
      // Status 0 counts as not connected; any other status counts as online.
      return this.dataSource.locationSource.getStatus() != 0;
   }

   // ---- server side

   /** Sends the packet to the server as the record of a data packet; the Session shows the answer. */
   public final void handlePacket(Packet packet) {
      // The packet becomes the single primary record of a version-1 DataPacket, sent with the
      // Session as its listener.
      DataPacket data = new DataPacket();
      data.version = 1;
      data.primaryCount = 1;
      data.primaryRecords[0] = packet;
      this.network.send(data, (Session)this.getScreen(211), 10);
   }

   public final void updateStatus(boolean stored, boolean handedOn) {
      // String 818 when the packet was stored, 819 otherwise.
      this.showAlert(null, Strings.get(stored ? 818 : 819), 1);
   }

   /** Waits for the position: hands it on now when there is one. */
   public final void enqueueWait(RequestListener listener) {
      // Online, the listener gets the default place at once; offline it is queued.
      this.enqueue(listener, this.isOnline(false) ? this.dataSource.defaultPoi : null);
   }

   /** Syncs the session; the listener stays queued. */
   public final void enqueueSync(RequestListener listener) {
      ((Session)this.getScreen(211)).sync();
      // With no packet passed, the listener is always queued.
      this.enqueue(listener, null);
   }

   /** Hands on the place recorded last. */
   public final void enqueueRead(RequestListener listener) {
      // FormHelper.recent is the result that FormHelper's entry lookup recorded last. While it is
      // null the listener is queued.
      this.enqueue(listener, FormHelper.recent);
   }

   /** Hands the packet on, or, with none yet, queues the listener and shows its status. */
   private void enqueue(RequestListener listener, Packet packet) {
      // A packet goes straight to the listener, and nothing is queued.
      if (packet != null) {
         listener.onPoiChosen(packet);
      } else {
         this.queue.addElement(listener);
         this.showAlert(null, listener.getStatusText(), 1);
      }
   }

   /** Reads the settings saved last, or sets and saves the defaults the first time. */
   final void loadSettings() {
      // Any failure here is ignored, and Settings keeps the values it already had.
      try {
         RecordStore store = RecordStore.openRecordStore("settings", true);
         // Settings live in record 1, the first id a new record store hands out.
         if (store.getNumRecords() > 0) {
            Settings.read(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
         } else {
            ((SettingsActions)this.getScreen(5)).resetDefaults();
         }
         store.closeRecordStore();
      } catch (Exception e) {
      }
   }

   public final void saveSettings() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         Settings.write(new DataOutputStream(bytes));
         RecordStore store = RecordStore.openRecordStore("settings", true);
         // The first save adds record 1; later saves overwrite it.
         if (store.getNumRecords() == 0) {
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
         } else {
            store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
         }
         store.closeRecordStore();
      } catch (Exception e) {
         // Any failure, in writing or in the record store, shows alert 820.
         this.showAlert(null, Strings.get(820), 4);
      }
   }
}
