package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A row of a BaseScreen: an icon and a text wrapped to a number of lines. index tells the view
 * which row it is; kind and padding are the view's to use.
 */
public class MenuItem {
   public short index;
   public byte kind;
   public int padding;
   Image icon;
   final Row row = new Row();
   int lines = 1;
   int color = -1;
   boolean visible = true;

   public MenuItem(BaseScreen owner, int index) {
      this.index = (short)index;
   }

   public MenuItem(BaseScreen owner, int index, Image icon, String text, int style) {
      this(owner, index);
      this.setContent(icon, text, style);
   }

   /** The text on up to lines lines, in the color (-1 for the default). */
   public void setText(char[] text, int lines, int color) {
      this.row.setText(new String(text));
      this.lines = lines;
      this.color = color;
   }

   public void setContent(Image icon, String text, int style) {
      this.icon = icon;
      this.row.setText(text);
   }
}
