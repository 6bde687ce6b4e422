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
      if (game != null) {
         return;
      }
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
      Headless.main(new String[] { "--rms", "memory", "--propertiesjad", jad.getPath(), "--appclassloader", "system", "unnamed.MainMidlet" });
      waitFor("the program to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MainMidlet && ((MainMidlet)MIDletBridge.getCurrentMIDlet()).m_pApp != null);
      game = ((MainMidlet)MIDletBridge.getCurrentMIDlet()).m_pApp;
   }

   private static void start(String... args) throws Exception {
      String[] command = new String[args.length + 1];
      command[0] = System.getProperty("java.home") + "/bin/java";
      System.arraycopy(args, 0, command, 1, args.length);
      Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/" + new File(args[0]).getName() + ".log")).start();
      Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
   }

   private static void waitForPort(int port) {
      waitFor("port " + port, () -> {
         try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
         } catch (Exception e) {
            return false;
         }
      });
   }

   static void waitFor(String what, BooleanSupplier condition) {
      long end = System.currentTimeMillis() + 30000;
      while (!condition.getAsBoolean()) {
         assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
         try {
            Thread.sleep(50);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
   }

   static Displayable current() {
      return game.display.getCurrent();
   }

   /** Waits for an alert and returns its text. */
   static String alertText() {
      waitFor("an alert", () -> current() instanceof Alert);
      String text = ((Alert)current()).getString();
      game.display.setCurrent(game.display.getCurrent() == null ? null : topOfStack());
      return text;
   }

   static Displayable topOfStack() {
      return null;
   }

   /** Chooses the command with that label on the current view, as the user would. */
   static void press(String label) throws Exception {
      Displayable d = current();
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      commands.setAccessible(true);
      listener.setAccessible(true);
      for (Object c : (Vector<?>)commands.invoke(d)) {
         if (((Command)c).getLabel().equals(label)) {
            ((CommandListener)listener.invoke(d)).commandAction((Command)c, d);
            return;
         }
      }
      throw new AssertionError("no command " + label + " on " + d);
   }
}
