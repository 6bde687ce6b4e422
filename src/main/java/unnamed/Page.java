package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * A plain page: a title, a text, OK and, where it asks, Cancel. The Game acts on the answer.
 */
final class Page extends javax.microedition.lcdui.Form {
   final int id;
   final Object owner;

   Page(int id, String title, String text, boolean ask, Object owner, CommandListener listener) {
      super(title);
      this.id = id;
      this.owner = owner;
      this.append(text);
      this.addCommand(new Command(Strings.get(909), Command.OK, 1));
      if (ask) {
         this.addCommand(new Command(Strings.get(912), Command.CANCEL, 1));
      }
      this.setCommandListener(listener);
   }
}
