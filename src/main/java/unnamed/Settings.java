/*
 * Holds the user's settings as static fields shared by the whole program, and gives them a fixed
 * binary layout for storage. write emits nine booleans, three bytes and four ints, 9 + 3 + 16 = 28
 * bytes, and read takes them back field by field in the same order. Both methods must change
 * together, or the stored data is read into the wrong fields. defaultOn and defaultOptions are not
 * part of the layout, so read leaves them as they are.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The user's settings. Game.saveSettings writes them with write; the Game reads them back at
 * start.
 */
public final class Settings {
   public static boolean vibrate;
   public static boolean lights;
   public static boolean notifications;
   public static boolean traffic;
   public static boolean labels;
   public static boolean defaultOn;
   public static boolean extraFlag;
   public static boolean defaultOptions;
   public static boolean enabledMap;
   public static boolean accountActive;
   public static boolean offlineMode;
   public static byte units;
   public static byte zoom;
   public static byte metric;
   public static int filters;
   public static int options;
   public static int scale;
   public static int mode;

   public static int getUnitSystem() {
      return units;
   }

   /** Applies the device settings: vibration and backlight for the given milliseconds. */
   public static void update(int millis) {
      // The milliseconds go unchanged to both calls; with vibrate and lights both off, update does
      // nothing.
      if (vibrate) {
         Game.instance.display.vibrate(millis);
      }
      if (lights) {
         Game.instance.display.flashBacklight(millis);
      }
   }

   static void write(DataOutputStream out) throws IOException {
      // This array order is the stored order. extraFlag sits between labels and enabledMap, the
      // same place read gives it.
      boolean[] flags = { vibrate, lights, notifications, traffic, labels, extraFlag, enabledMap, accountActive, offlineMode };
      for (int i = 0; i < flags.length; ++i) {
         out.writeBoolean(flags[i]);
      }
      out.writeByte(units);
      out.writeByte(zoom);
      out.writeByte(metric);
      out.writeInt(filters);
      out.writeInt(options);
      out.writeInt(scale);
      out.writeInt(mode);
   }

   static void read(DataInputStream in) throws IOException {
      // Each read fills one field in the order of write. A stream that ends early throws
      // EOFException after the earlier fields have already changed.
      vibrate = in.readBoolean();
      lights = in.readBoolean();
      notifications = in.readBoolean();
      traffic = in.readBoolean();
      labels = in.readBoolean();
      extraFlag = in.readBoolean();
      enabledMap = in.readBoolean();
      accountActive = in.readBoolean();
      offlineMode = in.readBoolean();
      units = in.readByte();
      zoom = in.readByte();
      metric = in.readByte();
      filters = in.readInt();
      options = in.readInt();
      scale = in.readInt();
      mode = in.readInt();
   }
}
