/*
 * Checks start-up: the main menu is a List with Nearby first. An ActionTask run through
 * callSerially after screen 100 is opened must bring that same List back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest extends Harness {
   @Test
   public void startsToTheMainMenuAndActionTaskRunsADeferredAction() throws Exception {
      waitFor("the main menu", () -> current() instanceof List);
      List menu = (List)current();
      assertEquals("Nearby", menu.getString(0));
      game.openScreen(100, 0);
      game.display.callSerially(new ActionTask(game, 0));
      waitFor("the menu again", () -> current() == menu);
      assertSame(menu, current());
   }
}
