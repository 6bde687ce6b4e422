/*
 * Builds two displays that share one SettingsActions: a nine-row implicit List and a Form holding
 * four choice groups. reload copies the Settings values into both, and commandAction turns a row
 * pick or a page OK into calls on actions and then shows the values again. actions is set only in
 * init, so init must run before any command arrives, and the Game must already hold screen 5.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The settings list (view 5) and the settings page (dialog 7). Each row shows a setting and
 * changes it through SettingsActions; the page sets units, zoom, filters and options.
 */
public final class ListScreen extends Screen implements CommandListener {
   final List list = new List(Strings.get(473), List.IMPLICIT);
   final javax.microedition.lcdui.Form page = new javax.microedition.lcdui.Form(Strings.get(729));
   /**
    * Four groups with 2, 5, 3 and 3 items; the first two allow one choice and the last two allow
    * several.
    */
   private final ChoiceGroup[] choices = new ChoiceGroup[4];
   private SettingsActions actions;

   ListScreen(int id, Game game) {
      super(id, game);
      this.list.addCommand(new Command(Strings.get(912), Command.BACK, 1));
      this.list.setCommandListener(this);
      // Item labels come from Strings.get(760 + 10 * i + k), so each group starts at a multiple of
      // ten; for example, group 2, item 1 reads id 781.
      int[] sizes = { 2, 5, 3, 3 };
      for (int i = 0; i < 4; ++i) {
         this.choices[i] = new ChoiceGroup(Strings.get(733 + i), i < 2 ? ChoiceGroup.EXCLUSIVE : ChoiceGroup.MULTIPLE);
         for (int k = 0; k < sizes[i]; ++k) {
            this.choices[i].append(Strings.get(760 + 10 * i + k), null);
         }
         this.page.append(this.choices[i]);
      }
      this.page.addCommand(new Command(Strings.get(909), Command.OK, 1));
      this.page.addCommand(new Command(Strings.get(912), Command.BACK, 1));
      this.page.setCommandListener(this);
   }

   public final void init() {
      // The cast needs the Game's screen 5 to be a SettingsActions; until this runs, actions is
      // null.
      this.actions = (SettingsActions)this.game.getScreen(5);
      this.reload();
   }

   /** Shows each setting's current value. */
   public final void reload() {
      // The six on/off values in row order; metric counts as on for any non-zero value.
      boolean[] flags = { Settings.vibrate, Settings.lights, Settings.notifications, Settings.traffic, Settings.labels, Settings.metric != 0 };
      // deleteAll drops the selection, so it is kept here; on an empty list this is -1, which
      // Math.max turns into 0.
      int selected = this.list.getSelectedIndex();
      this.list.deleteAll();
      for (int i = 0; i < flags.length; ++i) {
         // Row i uses template 720 + i, with "<value>" replaced by text 730 when the setting is on
         // and 731 when it is off.
         this.list.append(Strings.format(720 + i, "<value>", Strings.get(flags[i] ? 730 : 731)), null);
      }
      // Rows 6 to 8 use the plain labels 726 to 728 and show no value.
      for (int i = 6; i < 9; ++i) {
         this.list.append(Strings.get(720 + i), null);
      }
      this.list.setSelectedIndex(Math.max(0, selected), true);
      // Only units 1 selects the second item; every other value selects the first.
      this.choices[0].setSelectedIndex(Settings.units == 1 ? 1 : 0, true);
      // Zoom 1 to 5 maps to items 0 to 4, and other values are clamped; zoom 0 selects item 0 and
      // zoom 9 selects item 4.
      this.choices[1].setSelectedIndex(Math.min(Math.max(Settings.zoom - 1, 0), 4), true);
      // Bit i of filters and of options checks item i; only bits 0 to 2 are shown.
      for (int i = 0; i < 3; ++i) {
         this.choices[2].setSelectedIndex(i, (Settings.filters & 1 << i) != 0);
         this.choices[3].setSelectedIndex(i, (Settings.options & 1 << i) != 0);
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (displayable == this.page) {
         if (command.getCommandType() == Command.OK) {
            // Units is saved as the selected index, 0 or 1, and zoom as the index plus one, which
            // matches how reload reads them.
            this.actions.setUnits((byte)this.choices[0].getSelectedIndex());
            this.actions.setZoom((byte)(this.choices[1].getSelectedIndex() + 1));
            for (int i = 0; i < 3; ++i) {
               // A one-bit mask is passed only where the box differs from the stored bit, so
               // unchanged bits cause no call; item 2 gives mask 4.
               if (this.choices[2].isSelected(i) != ((Settings.filters & 1 << i) != 0)) {
                  this.actions.toggleFilters(1 << i);
               }
               if (this.choices[3].isSelected(i) != ((Settings.options & 1 << i) != 0)) {
                  this.actions.toggleOptions(1 << i);
               }
            }
            this.actions.onDone();
         } else {
            this.actions.onCancel();
         }
         // Page commands return here without a reload; onDone and onCancel decide what happens
         // next.
         return;
      }
      if (command.getCommandType() == Command.BACK) {
         this.game.back(1);
         return;
      }
      // Rows 0 to 5 change a value and fall through to reload; rows 6 and 7 open other views and
      // return; row 8, or any other index, resets to defaults.
      switch (this.list.getSelectedIndex()) {
         case 0:
            this.actions.toggleVibrate();
            break;
         case 1:
            this.actions.toggleLights();
            break;
         case 2:
            this.actions.setNotifications(!Settings.notifications);
            break;
         case 3:
            this.actions.toggleTraffic();
            break;
         case 4:
            this.actions.toggleLabels();
            break;
         case 5:
            this.actions.toggleMetric();
            break;
         case 6:
            this.actions.openSettingsPage();
            return;
         case 7:
            this.actions.openSubscription();
            return;
         default:
            this.actions.resetDefaults();
      }
      this.reload();
   }
}
