/*
 * Tests how the app deals with the server through screen 100, cast to ConnectionScreen: polling
 * and its interval, access checks, session pages, the queue calls, sending a message and the
 * DataPacket byte layout. Several tests set game.connection fields by hand, and signedOff clears
 * status and authMode after each one so the next test starts signed off. nextPollIn reads the
 * pending Timer task to see how far off the next poll is.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Test;

public class ServerTest extends Harness {
   @After
   public void signedOff() {
      game.connection.status = 0;
      game.connection.authMode = 0;
   }

   static ConnectionScreen cs() {
      return (ConnectionScreen)game.getScreen(100);
   }

   static long nextPollIn() {
      // Milliseconds until Timer.pending runs; the checks below allow a margin of 5000 ms around
      // the expected value.
      return Timer.pending.scheduledExecutionTime() - System.currentTimeMillis();
   }

   @Test
   public void pollsTheServerAndFollowsItsInterval() {
      // The log keeps lines from earlier tests, so the poll lines are counted first and the wait
      // looks for one more.
      int polls = PreferencesTest.log().split("poll, every").length;
      Timer.schedule(null, cs(), 0);
      waitFor("a poll", () -> PreferencesTest.log().split("poll, every").length > polls);
      // The next poll must be about 60000 ms away, within 5000 ms, after the server's answer
      // arrives.
      waitFor("the server's interval of 1 minute", () -> Math.abs(nextPollIn() - 60000) < 5000);
      // After onTimeout the next poll must be about 600000 ms, ten minutes, away.
      cs().onTimeout();
      assertTrue(Math.abs(nextPollIn() - 600000) < 5000);
      Timer.schedule(null, cs(), 1000);
      // A message with code 0 brings the next poll within 2 s, while code 3 moves it back to about
      // ten minutes.
      cs().onMessage(null, (byte)0, "OK");
      assertTrue(nextPollIn() < 2000);
      cs().onMessage(null, (byte)3, "unknown");
      assertTrue(Math.abs(nextPollIn() - 600000) < 5000);
   }

   @Test
   public void accessIsAskedOfTheServerWithoutASessionAndRefused() throws Exception {
      // With status 4, choosing main-menu row 0 must end in a refusal alert with code 4 and a kind
      // 1 line in the log.
      game.connection.status = 4;
      toMenu();
      choose(0);
      assertEquals("The server refused the request (code 4).", alertText());
      assertTrue(PreferencesTest.log().contains("connect kind 1, refused"));
      game.connection.status = 0;
      game.connection.authMode = 1;
      // With authMode 1, checkAccess(1) returns false and a kind 2 request is refused. With
      // authMode 0 it returns true.
      assertFalse(cs().checkAccess(1));
      waitFor("the refusal", () -> PreferencesTest.log().contains("connect kind 2, refused"));
      game.connection.authMode = 0;
      assertTrue(cs().checkAccess(1));
   }

   @Test
   public void sessionCallsReachTheirPagesAndResults() throws Exception {
      cs().requestLogin();
      waitFor("the login page", () -> "Log in".equals(current().getTitle()));
      press("OK");
      // OK on the login page must leave authMode 1; OK on the logout page must leave status 4.
      waitFor("signing in", () -> game.connection.authMode == 1 && !(current() instanceof Page));
      cs().requestLogout();
      waitFor("the logout page", () -> "Log out".equals(current().getTitle()));
      press("OK");
      waitFor("the end of the session", () -> game.connection.status == 4 && !(current() instanceof Page));
      game.connection.status = 0;
      // Status is reset to 0 by hand first, so status 4 afterwards can only come from
      // cancelSession.
      cs().cancelSession();
      assertEquals("The session has ended.", alertText());
      assertEquals(4, game.connection.status);
      cs().flush();
      assertEquals("Received 0 records", alertText());
      // The confirmation page's OK must lead on to the Session page, which Back then leaves.
      cs().askConfirm();
      waitFor("the confirmation", () -> "Please confirm".equals(current().getTitle()));
      press("OK");
      waitFor("the session page", () -> "Session".equals(current().getTitle()));
      press("Back");
   }

   @Test
   public void queueCallsHandOnTheirPlaceAndListTheQueue() throws Exception {
      // queueRead needs FormHelper.recent set; the payload of that entry must end up in replyData.
      FormHelper.recent = new AddressEntry();
      FormHelper.recent.title = "Kept";
      cs().queueRead();
      assertEquals("Place stored.", alertText());
      assertArrayEquals(FormHelper.recent.getPayload(), game.connection.replyData);
      // In mode 0 queueWaiting alerts that it waits for the position. Mode 1 is put back before
      // queueList.
      game.dataSource.locationSource.setMode(0);
      cs().queueWaiting();
      assertEquals("Waiting for the position", alertText());
      game.dataSource.locationSource.setMode(1);
      cs().queueList();
      waitFor("the queue page", () -> "Queue".equals(current().getTitle()));
      assertTrue(((Page)current()).get(0).toString().length() > 0);
      press("OK");
      waitFor("the page to close", () -> !(current() instanceof Page));
   }

   @Test
   public void sendsAPreparedMessageAndReturnsToTheMenuWithoutOne() throws Exception {
      // With recipient and body set, sendRequest must alert that the message was sent. After
      // game.openScreen(100, 0) the same call must end on the main menu.
      game.connection.recipient = "+4930777";
      game.connection.body = "Corner Cafe";
      cs().sendRequest();
      assertEquals("Message to +4930777 sent", alertText());
      game.openScreen(100, 0);
      cs().sendRequest();
      waitFor("the main menu", () -> "Places".equals(current().getTitle()));
   }

   @Test
   public void dataPacketWritesLongsThenSecondaryThenPrimaryRecords() throws Exception {
      DataPacket packet = new DataPacket();
      packet.version = 1;
      packet.longCount = 1;
      packet.secondaryCount = 1;
      packet.primaryCount = 1;
      packet.longs[0] = 7;
      Packet first = new Packet();
      first.title = "secondary";
      Packet second = new Packet();
      second.title = "primary";
      packet.secondaryRecords[0] = first;
      packet.primaryRecords[0] = second;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      packet.writeBody(new DataOutputStream(bytes));
      ByteArrayOutputStream expected = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(expected);
      // Expected layout: four header bytes for version and the three counts, each long as 8 bytes,
      // then the secondary records before the primary ones, each written with write(out, false).
      out.write(new byte[] { 1, 1, 1, 1 });
      out.writeLong(7);
      first.write(out, false);
      second.write(out, false);
      assertArrayEquals(expected.toByteArray(), bytes.toByteArray());
      // Sending the packet must report 2 records, one secondary plus one primary.
      game.getNetwork().send(packet, (Session)game.getScreen(211), 10);
      assertEquals("Received 2 records", alertText());
   }
}
