/*
 * Exercises the address search. search fills the first field of form screen 601, presses Search
 * and opens the results from the POI form. One test checks the count header, that Details follows
 * the selection, and that Details is absent when nothing is found. The other checks the region
 * picker's key filter, Back, and picking a region to narrow the results.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SearchTest extends Harness {
   /** Main menu, Search, the query typed in the search form, then Search on the POI form. */
   static SearchResultsScreen search(String query) throws Exception {
      toMenu();
      choose(1);
      // Screen 601's own form must be current before its first TextField is filled.
      waitFor("the search form", () -> current() == ((FormHelper)game.getScreen(601)).form);
      ((TextField)((FormHelper)game.getScreen(601)).form.get(0)).setString(query);
      press("Search");
      waitForView(PoiFormView.class);
      choose(3);
      return waitForView(SearchResultsScreen.class);
   }

   @Test
   public void showsTheResultsOfTheAddressQueryAndActsOnThem() throws Exception {
      SearchResultsScreen results = search("");
      // The header must read the current row count followed by "places found", so the wait passes
      // only once both agree.
      waitFor("the count header", () -> (NearbyTest.rows(results) + " places found").equals(results.header));
      assertTrue(NearbyTest.rows(results) > 0);
      // After one DOWN key, Details must open the place shown in row 0.
      results.keyPressed(results.getKeyCode(Canvas.DOWN));
      press("Details");
      waitFor("the details", () -> NearbyTest.text(results, 0).equals(current().getTitle()));
      SearchResultsScreen none = search("no such place");
      waitFor("the empty header", () -> "Nothing found".equals(none.header));
      // With nothing found there is no Details command: press must throw an AssertionError whose
      // message starts with "no command".
      try {
         press("Details");
         assertTrue(false);
      } catch (AssertionError e) {
         assertTrue(e.getMessage().startsWith("no command"));
      }
   }

   @Test
   public void regionPickerFiltersByKeyExpandsAndPicks() throws Exception {
      search("");
      toMenu();
      choose(1);
      waitFor("the search form", () -> current() == ((FormHelper)game.getScreen(601)).form);
      press("Region");
      TextEntryScreen picker = waitForView(TextEntryScreen.class);
      assertEquals("Regions in Berlin", NearbyTest.text(picker, 0));
      // Key '2' hides row 0 and leaves row 2 visible, and onBack makes row 0 visible again.
      picker.keyPressed('2');
      assertFalse(((MenuItem)picker.items.elementAt(0)).visible);
      assertTrue(((MenuItem)picker.items.elementAt(2)).visible);
      picker.onBack();
      assertTrue(((MenuItem)picker.items.elementAt(0)).visible);
      // Choosing row 0 must put Kreuzberg in row 1, and choosing that row returns to the search
      // form.
      choose(0);
      assertEquals("Kreuzberg", NearbyTest.text(picker, 1));
      choose(1);
      waitFor("the search form", () -> current() == ((FormHelper)game.getScreen(601)).form);
      press("Search");
      waitForView(PoiFormView.class);
      choose(3);
      SearchResultsScreen results = waitForView(SearchResultsScreen.class);
      // The chosen region narrows the results to four places.
      waitFor("the Kreuzberg places", () -> NearbyTest.rows(results) == 4);
   }
}
