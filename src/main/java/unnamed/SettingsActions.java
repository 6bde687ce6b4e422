/*
 * Applies single preference changes to the static Settings fields, saving them through the game
 * after each change so no edit waits for a later step. resetDefaults restores every field at once,
 * and the remaining methods only open or leave screens.
 */
package unnamed;

public final class SettingsActions extends Screen implements TimerListener {
   public SettingsActions(int id, Game owner) {
      super(id, owner);
   }

   public final void toggleVibrate() {
      Settings.vibrate = !Settings.vibrate;
      this.game.saveSettings();
   }

   public final void toggleLights() {
      Settings.lights = !Settings.lights;
      this.game.saveSettings();
   }

   public final void setNotifications(boolean enabled) {
      Settings.notifications = enabled;
      this.game.saveSettings();
   }

   public final void toggleTraffic() {
      Settings.traffic = !Settings.traffic;
      this.game.saveSettings();
   }

   public final void setUnits(byte units) {
      Settings.units = units;
      this.game.saveSettings();
   }

   public final void setZoom(byte zoom) {
      Settings.zoom = zoom;
      this.game.saveSettings();
   }

   public final void toggleLabels() {
      Settings.labels = !Settings.labels;
      this.game.saveSettings();
   }

   /**
    * XOR flips only the bits in mask: filters 5 with mask 4 becomes 1, and applying the same mask
    * again restores 5.
    */
   public final void toggleFilters(int mask) {
      Settings.filters ^= mask;
      this.game.saveSettings();
   }

   public final void toggleOptions(int mask) {
      Settings.options ^= mask;
      this.game.saveSettings();
   }

   /**
    * Any non-zero value becomes 0 and 0 becomes 1.
    */
   public final void toggleMetric() {
      Settings.metric = Settings.metric == 0 ? (byte)1 : (byte)0;
      this.game.saveSettings();
   }

   public final void resetDefaults() {
      Settings.vibrate = Settings.defaultOn;
      Settings.lights = Settings.defaultOn;
      Settings.notifications = false;
      // Theme flag 14 supplies the default units; values of 4 or more, or a missing flag, give 0,
      // and non-numeric text throws NumberFormatException.
      if (!Theme.isEnabled((short)14) || (Settings.units = Byte.parseByte(Theme.value((short)14))) >= 4) {
         Settings.units = 0;
      }

      Settings.extraFlag = false;
      Settings.zoom = 2;
      Settings.scale = 100;
      Settings.metric = 0;
      Settings.mode = 0;
      Settings.filters = 0;
      Settings.options = Settings.defaultOptions ? 7 : 0;
      Settings.labels = true;
      Settings.enabledMap = true;
      Settings.traffic = true;
      Settings.update(400);
      this.game.saveSettings();
   }

   /**
    * Marks screen 214 as pending before showing it; that screen must be a SubscriptionScreen or
    * the cast fails.
    */
   public final void openSubscription() {
      ((SubscriptionScreen)this.game.getScreen(214)).pending = true;
      this.game.showScreen(214);
   }

   public final void openSettingsPage() {
      this.game.openScreen(7, this);
   }

   /**
    * Reloads the list on screen -1, which must be a ListScreen, before stepping back.
    */
   public final void onDone() {
      ((ListScreen)this.game.getScreen(-1)).reload();
      this.game.back(1);
   }

   public final void onCancel() {
      this.game.back(1);
   }
}
