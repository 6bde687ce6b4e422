/*
 * Drives the Nearby flow through the UI helpers inherited from Harness. openNearbyList goes from
 * the main menu through a category and a typed query to a result list. The tests then check
 * paging, the actions on a listed place and the details view. text and rows read a screen's items
 * directly, and PositionTest and SearchTest reuse openNearbyList, text and rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class NearbyTest extends Harness {
   static String text(BaseScreen view, int row) {
      // Casts the item to MenuItem, so a screen holding any other kind of item fails here with a
      // ClassCastException.
      return ((MenuItem)view.items.elementAt(row)).row.text;
   }

   static int rows(BaseScreen view) {
      return view.items.size();
   }

   /** Main menu, Nearby, a category, Search: a page with the count header; then page on and back. */
   static AddressListScreen openNearbyList(int category, String query) throws Exception {
      toMenu();
      choose(0);
      PoiFormView form = waitForView(PoiFormView.class);
      // Blocks until game.isOnline(false) returns true, so the category and query steps below
      // never start before that condition holds.
      waitFor("a position", () -> game.isOnline(false));
      choose(1);
      waitForView(CategoryView.class);
      choose(category);
      waitForView(PoiFormView.class);
      choose(2);
      waitForView(TextBox.class).setString(query);
      press("OK");
      // Row 2 of the form shows the query, or the placeholder text when the query is empty. The
      // wait also requires the form itself to be current again, not just the text box to be gone.
      waitFor("the query", () -> current() == form && text(form, 2).equals(query.length() == 0 ? "Name or keyword" : query));
      choose(3);
      return waitForView(AddressListScreen.class);
   }

   @Test
   public void listsAPageOfNearbyPlacesAndPagesOnAndBack() throws Exception {
      AddressListScreen list = openNearbyList(0, "");
      // Screen 600 is cast to PoiScreen; its totalCount and firstIndex are the paging state this
      // test checks.
      PoiScreen model = (PoiScreen)game.getScreen(600);
      assertEquals(25, model.totalCount);
      // 25 places give a first page of 20 result rows plus two further rows, 22 items in all. The
      // second page then holds 25 - 20 = 5 results plus the same two, hence the 7 waited for
      // below.
      assertEquals(20, rows(list) - 2);
      // Each row must read name, Berlin, a distance in m or km, then an opening note; the first
      // argument shows the actual text when the match fails.
      assertTrue(text(list, 0), text(list, 0).matches(".+, Berlin, [\\d.]+ k?m, open .+"));
      
      // Choosing row 21 on the first page must move firstIndex to 20, and choosing row 0 on the
      // second page must bring it back to 0.
      choose(21);
      waitFor("the second page", () -> model.firstIndex == 20 && rows(list) == 7);
      choose(0);
      waitFor("the first page", () -> model.firstIndex == 0);
   }

   @Test
   public void actsOnAListedPlace() throws Exception {
      AddressListScreen list = openNearbyList(0, "Corner Cafe");
      // The query matches one place, so the list holds a single item and none of the two extra
      // rows seen with 25 results.
      assertEquals(1, rows(list));
      press("Details");
      waitFor("the details", () -> "Corner Cafe".equals(current().getTitle()));
      press("Back");
      waitForView(AddressListScreen.class);
      press("Route");
      // Route shows an alert rather than a new view: a straight-line distance followed by a
      // direction made of N, S, E and W.
      assertTrue(alertText().matches("Straight line: [\\d.]+ k?m [NSEW]+"));
      press("Share");
      waitForView(TextBox.class).setString("+4930555");
      press("OK");
      // After the number is entered, a Page asks for confirmation, and only the second OK produces
      // the sent alert.
      waitFor("the confirmation", () -> current() instanceof Page);
      press("OK");
      assertEquals("Message to +4930555 sent", alertText());
      press("Edit");
      waitForView(TextBox.class).setString("My Cafe");
      press("OK");
      // Edit renames the place in place: the list must be current again and its row must start
      // with the new title.
      waitFor("the new title", () -> current() == list && text(list, 0).startsWith("My Cafe, "));
      // A fresh list for a place the test expects to have no link, so Open link only alerts.
      openNearbyList(0, "Little Coffee House");
      press("Open link");
      assertEquals("This place has no link.", alertText());
   }

   @Test
   public void callsThePlacesNumberFromItsDetails() throws Exception {
      openNearbyList(0, "Corner Cafe");
      press("Details");
      waitFor("the details", () -> "Corner Cafe".equals(current().getTitle()));
      // Call is pressed on the details view, not on the list; its alert carries the place's
      // number.
      press("Call");
      assertEquals("Calling +49301234567...", alertText());
   }
}
