package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * A view of the program. The Game calls layout once before the first show, then onShow, refresh
 * and refreshMenu on every show, and onHide when the view leaves the stack. Commands are added by
 * id (their label is string 900 + id): 12 is Back, 5 Select, the others go to onCommand.
 */
public abstract class Action extends Canvas implements CommandListener {
   protected Game game = Game.instance;
   public final int id;
   protected final String title;
   boolean laidOut;
   private final Vector commands = new Vector();
   private final Vector buttons = new Vector();

   protected Action(int id, String title) {
      this.id = id;
      this.title = title;
      this.setCommandListener(this);
      this.addCommand(12);
   }

   public void layout() {
      this.laidOut = true;
   }

   public void onShow() {
   }

   public void onHide() {
   }

   public void refresh() {
      this.refreshContent();
   }

   public void refreshContent() {
      this.redraw();
   }

   /** Shows the Command of each enabled button and hides the others. */
   protected void refreshMenu() {
      for (int i = 0; i < this.buttons.size(); ++i) {
         Button button = (Button)this.buttons.elementAt(i);
         this.removeCommand(button.command);
         if (button.enabled) {
            this.addCommand(button.command);
         }
      }
   }

   protected void onBack() {
      this.game.back(1);
   }

   protected void onButton(Button button) {
   }

   protected void onCommand(int id) {
      this.game.performAction(id);
   }

   /** FIRE or the Select command. */
   protected void select() {
   }

   public void addCommand(int id) {
      for (int i = 0; i < this.commands.size(); ++i) {
         if (((Command)this.commands.elementAt(i)).getPriority() == id) {
            return;
         }
      }
      Command command = new Command(Strings.get(900 + id), id == 12 ? Command.BACK : id == 5 ? Command.OK : Command.SCREEN, id);
      this.commands.addElement(command);
      this.addCommand(command);
   }

   public void addButton(Button button) {
      this.buttons.addElement(button);
      if (button.enabled) {
         this.addCommand(button.command);
      }
   }

   /** Removes every command but Back, and every button. */
   public void clearMenu() {
      for (int i = this.commands.size() - 1; i > 0; --i) {
         this.removeCommand((Command)this.commands.elementAt(i));
         this.commands.removeElementAt(i);
      }
      for (int i = 0; i < this.buttons.size(); ++i) {
         this.removeCommand(((Button)this.buttons.elementAt(i)).command);
      }
      this.buttons.removeAllElements();
   }

   public void redraw() {
      this.repaint();
   }

   public void commandAction(Command command, Displayable displayable) {
      for (int i = 0; i < this.buttons.size(); ++i) {
         Button button = (Button)this.buttons.elementAt(i);
         if (button.command == command) {
            this.onButton(button);
            return;
         }
      }
      int id = command.getPriority();
      if (id == 12) {
         this.onBack();
      } else if (id == 5) {
         this.select();
      } else {
         this.onCommand(id);
      }
   }

   protected void paint(Graphics g) {
      this.paintContent(g);
   }

   protected void paintContent(Graphics g) {
   }
}
