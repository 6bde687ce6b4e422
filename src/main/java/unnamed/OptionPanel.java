/*
 * Shows the host form's two options as wrapped text rows with the selected row highlighted. Below
 * them it draws the selected option's image or, when there is none, a hint text. Key navigation
 * and touches change the selection, rewrap the rows and redraw. Command 2 or the end of a touch
 * passes the selection to the host's selectOption, and back cancels the host. Images are read when
 * the panel is shown and again in refreshContent, so images that become ready later appear.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionPanel extends Panel {
    private Form host;
    private Image[] icons;
    private String[] labels;
    private Row[] rows;
    private byte selected;
    private int contentTop;
    private int imageY;
    /**
     * Filled by paintContent with each row's bottom edge and read by onScroll for hit-testing.
     */
    private int[] rowBottoms;
    private char[] helpText;
    private Scroll scrollBar;
    private FontInfo font;

    public OptionPanel(final int id, final Screen owner) {
        super(id, Strings.get(188));
        this.font = Theme.defaultFont;
        this.host = (Form)owner;
    }

    public final void layout() {
        super.layout();
        this.helpText = Util.loadText(131);
        final int lineHeight = this.font.lineHeight;
        this.contentTop = 0;
        // The row area height is 16 plus two lines for the selected row, 8 plus one line for the
        // other, and two separator pixels. With bodyTop 20 and lineHeight 14 this gives 20 + 16 +
        // 8 + 42 + 2 = 88.
        this.imageY = this.bodyTop + 16 + 8 + 3 * lineHeight + 2;
        // The host's view is the area below the rows, which is also where the hint text is
        // centred.
        this.host.viewWidth = super.width;
        this.host.viewHeight = super.height - this.imageY;
        super.addCommand(5);
        super.addCommand(12);
        this.scrollBar = new Scroll(0, this.bodyTop, super.width, this.imageY, 1);
        this.scrollBar.setFlag(3, true);
        this.addScroll(this.scrollBar);
    }

    public final void onShow() {
        super.onShow();
        this.selected = 0;
        this.labels = new String[2];
        this.rows = new Row[2];
        this.icons = new Image[2];
        this.rowBottoms = new int[2];
        for (int i = 0; i < this.labels.length; ++i) {
            this.rows[i] = new Row();
        }
        // The host must supply at least two options; only options whose image is ready get an icon
        // now.
        final ItemSource[] options = this.host.options;
        for (int j = 0; j < 2; ++j) {
            this.labels[j] = options[j].label;
            final ImageSource image;
            if ((image = options[j].image) != null && image.ready) {
                this.icons[j] = image.getImage();
            }
        }
        this.refreshRows();
        // Only the first icon is checked before asking the host for images.
        if (this.icons[0] == null) {
            this.host.requestImages();
        }
    }

    public final void onHide() {
        super.onHide();
        this.labels = null;
        this.rows = null;
        this.labels = null;
    }

    private void refreshRows() {
        // Leaves an 8 pixel margin on each side, matching the text x of 8 or width minus 8.
        final int maxWidth = super.width - 16;
        for (int i = 0; i < this.labels.length; ++i) {
            // The selected row may wrap to two lines and the other row to one.
            final int maxLines = (this.selected == i) ? 2 : 1;
            this.rows[i].setText(this.labels[i]);
            Util.wrapText(this.rows[i], this.font, maxLines, maxWidth);
        }
    }

    protected final void onButton(final Button button) {
    }

    protected final void onCommand(final int id) {
        switch (id) {
            case 2: {
                this.host.selectOption(this.selected);
            }
            default: {}
        }
    }

    protected final void onPrevious(final int axis) {
        switch (axis) {
            case 2: {
                // Selection stays within rows 0 and 1.
                if (this.selected > 0) {
                    --this.selected;
                    this.refreshRows();
                    this.redraw();
                    break;
                }
                break;
            }
        }
    }

    protected final void onNext(final int axis) {
        switch (axis) {
            case 2: {
                if (this.selected < 1) {
                    ++this.selected;
                    this.refreshRows();
                    this.redraw();
                    break;
                }
                break;
            }
        }
    }

    protected final void onBack() {
        this.host.cancel();
        super.onBack();
    }

    public final void refreshContent() {
        final ItemSource[] options = this.host.options;
        for (int i = 0; i < 2; ++i) {
            final ImageSource image;
            if ((image = options[i].image) != null && image.ready) {
                this.icons[i] = image.getImage();
            }
        }
        this.redraw();
    }

    protected final void paintContent(final Graphics graphics) {
        super.drawHeader(graphics);
        graphics.setColor(16777215);
        graphics.fillRect(0, this.bodyTop, super.width, super.height - this.bodyTop);
        int rowTop = this.bodyTop;
        for (int i = 0; i < this.rows.length; ++i) {
            final Row row = this.rows[i];
            final boolean isSelected = this.selected == i;
            int y = rowTop;
            if (row.hasLines()) {
                if (isSelected) {
                    y += 4;
                    graphics.setColor(16711680);
                    graphics.fillRect(4, y, super.width - 8, 2 * this.font.lineHeight + 8);
                }
                // The anchor is chosen by text direction.
                final int anchor = Theme.leftToRight ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.RIGHT;
                graphics.setColor(isSelected ? 16777215 : 0);
                final int lineHeight = this.font.lineHeight;
                final int x = Theme.leftToRight ? 8 : super.width - 4 - 4;
                y += 4;
                // The line count is read before the loop draws the lines. A selected row with only
                // one line gets one extra line height below it, so each row keeps the height that
                // imageY assumes.
                final short lineCount = row.lineCount;
                while (row.nextLine()) {
                    row.drawCurrentLine(graphics, this.font, x, y, anchor);
                    y += lineHeight;
                }
                y += 4;
                // a selected row reserves two lines, others one
                y += ((isSelected ? 2 : 1) - lineCount) * lineHeight;
                if (isSelected) {
                    y += 4;
                }
            }
            rowTop = y;
            graphics.setColor(0);
            // The last separator runs to the right edge, and the first stops 4 pixels short.
            final int lineEnd = (i == this.rows.length - 1) ? super.width : (super.width - 4);
            this.rowBottoms[i] = rowTop;
            graphics.drawLine(4, rowTop, lineEnd, rowTop);
            ++rowTop;
        }
        // The selected option's icon is drawn at imageY. Without one, a hint is centred in the
        // host view unless the host suppresses it.
        if (this.icons[this.selected] != null) {
            graphics.drawImage(this.icons[this.selected], 0, this.imageY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (!this.host.suppressHint) {
            graphics.setColor(0);
            Theme.hintFont.drawText(this.helpText, graphics, super.width / 2, this.imageY + this.host.viewHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    protected final void onScroll(final Scroll scroll, final int x, final int y) {
        switch (scroll.type) {
            case 1: {
                // A row is hit when the point lies above its bottom and below the previous row's
                // bottom. With bottoms 40 and 70, pointer y 55 gives 54 and selects row 1.
                // Touching the row that is already selected changes nothing.
                final int touchY = scroll.pointerY - 1;
                for (int i = 0; i < this.rowBottoms.length; ++i) {
                    if (this.selected != i && touchY < this.rowBottoms[i] && (i == 0 || touchY > this.rowBottoms[i - 1])) {
                        this.selected = (byte)i;
                        this.refreshRows();
                        this.redraw();
                        return;
                    }
                }
            }
            default: {}
        }
    }

    protected final void onScrollEnd(final Scroll scroll) {
        switch (scroll.type) {
            case 1: {
                // Ending a touch on the row area confirms the current selection, as command 2
                // does.
                this.onCommand(2);
            }
            default: {}
        }
    }
}
