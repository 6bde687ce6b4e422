/*
 * Tests the preferences menu and the settings list it leads to, through the inherited UI helpers.
 * openPreferences and openSettings walk there from the main menu. The tests check the menu rows,
 * that each setting is stored at once and restored by game.loadSettings, and how the subscription
 * panel answers keys and taps. log reads the server's log file so a test can wait for a request
 * line to appear there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class PreferencesTest extends Harness {
   static PreferencesScreen openPreferences() throws Exception {
      toMenu();
      choose(2);
      return waitForView(PreferencesScreen.class);
   }

   static List openSettings() throws Exception {
      openPreferences();
      choose(0);
      return waitForView(List.class);
   }

   @Test
   public void rowsReachSettingsSyncHelpAndAbout() throws Exception {
      PreferencesScreen preferences = openPreferences();
      assertEquals("Sync now", NearbyTest.text(preferences, 1));
      choose(1);
      // The Sync row's alert must report 0 records received.
      assertEquals("Received 0 records", alertText());
      choose(2);
      waitFor("the help page", () -> "Help".equals(current().getTitle()));
      press("OK");
      waitForView(PreferencesScreen.class);
      choose(3);
      waitFor("the about page", () -> "About".equals(current().getTitle()));
      press("OK");
      waitForView(PreferencesScreen.class);
      choose(0);
      waitFor("the settings", () -> "Settings".equals(current().getTitle()));
   }

   @Test
   public void eachSettingIsSavedAtOnceAndSurvivesARestart() throws Exception {
      List list = openSettings();
      // Row 0 toggles vibrate. The field is then put back by hand, so only a value already saved
      // lets loadSettings restore the toggled one.
      boolean vibrate = Settings.vibrate;
      choose(0);
      assertEquals(!vibrate, Settings.vibrate);
      // The row shows the new value: off when vibrate was on before the toggle, on otherwise.
      assertTrue(list.getString(0).endsWith(vibrate ? "off" : "on"));
      Settings.vibrate = vibrate;
      game.loadSettings();
      assertEquals(!vibrate, Settings.vibrate);
      choose(6);
      // Screen -1 is cast to ListScreen; its page is the form that row 6 opens, and the test picks
      // choice 1 on it.
      javax.microedition.lcdui.Form page = ((ListScreen)game.getScreen(-1)).page;
      waitFor("the settings page", () -> current() == page);
      ((ChoiceGroup)page.get(0)).setSelectedIndex(1, true);
      // Back discards the choice and units stays 0, while OK after the same choice stores 1.
      press("Back");
      waitFor("the settings", () -> current() == list);
      assertEquals(0, Settings.units);
      choose(6);
      waitFor("the settings page", () -> current() == page);
      ((ChoiceGroup)page.get(0)).setSelectedIndex(1, true);
      press("OK");
      waitFor("the settings", () -> current() == list);
      assertEquals(1, Settings.units);
      // Row 8 sets units back to 0 and labels on. The 3 written to memory next is overwritten by
      // the stored 0 on reload.
      choose(8);
      assertEquals(0, Settings.units);
      assertTrue(Settings.labels);
      Settings.units = 3;
      game.loadSettings();
      assertEquals(0, Settings.units);
   }

   @Test
   public void subscriptionChoiceGoesToBillingAndIsRefusedAsUnpaid() throws Exception {
      openSettings();
      choose(7);
      OptionPanel panel = waitForView(OptionPanel.class);
      // Row 7 opens the OptionPanel and leaves screen 214 pending.
      assertTrue(((SubscriptionScreen)game.getScreen(214)).pending);
      // DOWN then FIRE picks the plan logged as kind 4, and a tap just under bodyTop picks the one
      // logged as kind 3. Both get the same refusal text.
      panel.keyPressed(panel.getKeyCode(Canvas.DOWN));
      panel.keyPressed(panel.getKeyCode(Canvas.FIRE));
      assertEquals("Not paid: the billing stand-in refuses every purchase", alertText());
      waitFor("the plan in the server's log", () -> log().contains("connect kind 4, refused"));
      panel.pointerPressed(10, panel.bodyTop + 2);
      panel.pointerReleased(10, panel.bodyTop + 2);
      assertEquals("Not paid: the billing stand-in refuses every purchase", alertText());
      waitFor("the first plan in the server's log", () -> log().contains("connect kind 3, refused"));
      ((SubscriptionScreen)game.getScreen(214)).pending = true;
      press("Back");
      waitForView(List.class);
      assertFalse(((SubscriptionScreen)game.getScreen(214)).pending);
   }

   static String log() {
      try {
         // Reads the whole file on each call, so repeated waits see new lines. A read failure
         // becomes an AssertionError and fails the test.
         return new String(Files.readAllBytes(Paths.get("target/StandInServer.java.log")));
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }
}
