package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A button of a view, shown as a Command while enabled. Style 1 is the main button.
 */
public final class Button {
   Command command;
   boolean enabled = true;

   public Button(int labelId) {
      this.command = new Command(Strings.get(labelId), Command.ITEM, 2);
   }

   /** Style 1 puts the button first among the item commands. */
   public final void setStyle(int style) {
      this.command = new Command(this.command.getLabel(), Command.ITEM, style == 1 ? 1 : 2);
   }

   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
