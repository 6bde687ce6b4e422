/*
 * A JUnit base that brings up the test environment once per JVM and gives tests helpers that act
 * on the emulated display. startProgram launches two Java processes: a server on port 18080, given
 * a places list and the categories file, and a GPS feed on 15555. It then writes a JAD that points
 * the program at both, waits for the ports and runs the MIDlet headless in MicroEmulator with
 * in-memory record storage. The helpers poll the current Displayable through waitFor and fire
 * commands through listeners reached by reflection, so tests drive screens without key events.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the stand-in server, the GPS feeder and the program in MicroEmulator once for all tests,
 * and drives the program's screens as a user would.
 */
public abstract class Harness {
   static Game game;

   @BeforeClass
   public static synchronized void startProgram() throws Exception {
      // The static game doubles as a started flag, so every test class's @BeforeClass after the
      // first reuses the running program. synchronized keeps two callers from starting it twice.
      if (game != null) {
         return;
      }
      // Running java on a .java path executes that single source file. The arguments after it go
      // to that program.
      start("stubs/StandInServer.java", "18080", "stubs/places.txt", "src/main/resources/categories.txt", "1");
      start("stubs/FakeGps.java", "15555");
      File jad = new File("target/test.jad");
      FileWriter out = new FileWriter(jad);
      out.write("MIDlet-1: Places,,unnamed.MainMidlet\nMIDlet-Name: Places\nMIDlet-Vendor: test\nMIDlet-Version: 1.0\n"
            + "Server-URL: http://localhost:18080/\nGps-URL: socket://localhost:15555\n");
      out.close();
      waitForPort(18080);
      waitForPort(15555);
      System.setProperty("java.awt.headless", "true");
      // Set before Headless.main, so the program sees the value from its start.
      Game.alertMillis = -1;
      Headless.main(new String[] { "--rms", "memory", "--propertiesjad", jad.getPath(), "--appclassloader", "system", "unnamed.MainMidlet" });
      // The Game is ready only once MainMidlet is current and its m_pApp is set; the type test
      // runs first, so the cast cannot fail.
      waitFor("the program to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet && ((MainMidlet)MIDletBridge.getCurrentMIDlet()).m_pApp != null);
      game = ((MainMidlet)MIDletBridge.getCurrentMIDlet()).m_pApp;
   }

   private static void start(String... args) throws Exception {
      String[] command = new String[args.length + 1];
      command[0] = System.getProperty("java.home") + "/bin/java";
      System.arraycopy(args, 0, command, 1, args.length);
      // Each process's output, with stderr merged in, goes to target/ plus the source file name
      // plus .log, e.g. target/FakeGps.java.log. The shutdown hook destroys the child when the JVM
      // exits.
      Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/" + new File(args[0]).getName() + ".log")).start();
      Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
   }

   private static void waitForPort(int port) {
      waitFor("port " + port, () -> {
         // A port counts as ready once a TCP connect succeeds. try-with-resources closes the
         // socket right away.
         try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
         } catch (Exception e) {
            return false;
         }
      });
   }

   static void waitFor(String what, BooleanSupplier condition) {
      // The deadline is 30 s, checked every 50 ms. Once game is set, the failure message also
      // names the current Displayable.
      long end = System.currentTimeMillis() + 30000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out waiting for " + what + (game == null ? "" : ", showing " + current()), System.currentTimeMillis() < end);
         try {
            Thread.sleep(50);
         } catch (InterruptedException e) {
            // An interrupt ends the wait as a test failure.
            throw new AssertionError(e);
         }
      }
   }

   static Displayable current() {
      return game.display.getCurrent();
   }

   /** Waits for an alert, dismisses it and returns its text. */
   static String alertText() throws Exception {
      waitFor("an alert", () -> current() instanceof Alert);
      Alert alert = (Alert)current();
      // The alert is dismissed through its own listener, as the user's Dismiss would be. Its text
      // is returned only after the alert is no longer current.
      listener(alert).commandAction(Alert.DISMISS_COMMAND, alert);
      waitFor("the alert to close", () -> current() != alert);
      return alert.getString();
   }

   static CommandListener listener(Displayable d) throws Exception {
      // The Displayable's command listener is reached by reflection with setAccessible, so tests
      // can fire commands directly.
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      listener.setAccessible(true);
      return (CommandListener)listener.invoke(d);
   }

   /** Picks a row of the current lcdui List, or focuses and selects a row of the current view. */
   static void choose(int row) throws Exception {
      if (current() instanceof List) {
         ((List)current()).setSelectedIndex(row, true);
         listener(current()).commandAction(List.SELECT_COMMAND, current());
      } else {
         BaseScreen view = (BaseScreen)current();
         // row indexes the view's items vector. The item is focused directly, then the view's
         // select runs.
         view.focusItem((MenuItem)view.items.elementAt(row), false);
         view.select();
      }
   }

   /** Chooses the command with that label on the current view, as the user would. */
   static void press(String label) throws Exception {
      Displayable d = current();
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      commands.setAccessible(true);
      // The first command whose label equals the text exactly is fired. If none matches, an
      // AssertionError names the view.
      for (Object c : (Vector<?>)commands.invoke(d)) {
         if (((Command)c).getLabel().equals(label)) {
            listener(d).commandAction((Command)c, d);
            return;
         }
      }
      throw new AssertionError("no command " + label + " on " + d);
   }

   static void toMenu() {
      game.returnToMenu();
      // The main menu is recognised as an lcdui List titled "Places".
      waitFor("the main menu", () -> current() instanceof List && "Places".equals(current().getTitle()));
   }

   /** Waits until the current view is of that class. */
   static <T> T waitForView(Class<T> type) {
      // isInstance also matches subclasses of the given type.
      waitFor(type.getSimpleName(), () -> type.isInstance(current()));
      return type.cast(current());
   }
}
