package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A row of the preferences: its text is a string id.
 */
public final class PreferenceItem extends MenuItem {
   public PreferenceItem(BaseScreen owner, int index) {
      super(owner, index);
   }

   /** Lines of text and padding; the last two are unused. */
   public final void setLayout(int lines, int padding, int left, int right) {
      this.lines = lines;
      this.padding = padding;
   }

   public final void setContent(Image icon, int textId, int style) {
      this.setContent(icon, Strings.get(textId), style);
   }
}
