/*
 * Lists the owner menu's labels as selectable cells and lets keypad presses filter them by first
 * character. Choosing a kind 0 cell records it in the menu, passes its label to
 * FormHelper.selectRegion and goes back. Choosing a kind 1 cell asks FormHelper to expand it and
 * rebuilds the list from the returned labels. The first back after filtering restores the full
 * list instead of leaving.
 */
package unnamed;

final class TextEntryScreen extends BaseScreen {
    private Menu owner;
    private String[] cells;
    private MenuItem[] cellRows;
    private int keyRepeat;
    private int lastKey;
    private char typedChar;
    private boolean needsReset;
    private MenuItem focusCell;
    private int lastIndex;
    private final Menu ownerMenu;

    private TextEntryScreen(final Menu ownerMenu, final String title, final byte unused) {
        super(2001, title, 1);
        this.ownerMenu = ownerMenu;
        this.lastIndex = -1;
        super.addCommand(12);
    }

    private void rebuildCells() {
        super.clearItems();
        // A null label turns every earlier cell into a kind 1 cell whose text is string 225 with
        // that cell's own label inserted. For example, labels A, B, null, C make A and B kind 1
        // cells, leave cell 2 empty and show C normally.
        this.cellRows = new MenuItem[Menu.getLabels(this.ownerMenu).length];
        for (int i = 0; i < Menu.getLabels(this.ownerMenu).length; ++i) {
            final MenuItem cellRow = new MenuItem(this, i);
            if (Menu.getLabels(this.ownerMenu)[i] == null) {
                for (int j = 0; j < i; ++j) {
                    this.cellRows[j].setText(Strings.formatChars(225, "<region>", Menu.getLabels(this.ownerMenu)[j]), 2, -1);
                    this.cellRows[j].kind = 1;
                }
            }
            else {
                cellRow.padding += 6;
                cellRow.setContent(Menu.getIcons(this.ownerMenu)[i], Menu.getLabels(this.ownerMenu)[i], 0);
            }
            this.cellRows[i] = cellRow;
        }
        super.setItems(this.cellRows);
        // No cell gets focus when the menu's selected index is negative.
        this.focusCell = ((Menu.getSelectedIndex(this.ownerMenu) >= 0) ? this.cellRows[Menu.getSelectedIndex(this.ownerMenu)] : null);
        this.lastIndex = Menu.getSelectedIndex(this.ownerMenu);
        // Keeps the label array itself, so refresh can tell by identity whether the menu's labels
        // were replaced.
        this.cells = Menu.getLabels(this.ownerMenu);
    }

    public final void refresh() {
        this.needsReset = false;
        this.lastKey = 0;
        this.keyRepeat = -1;
        this.typedChar = '\0';
        // With the same selection and the same array, cells only need to be shown again after
        // filtering; otherwise they are rebuilt.
        if (this.lastIndex == Menu.getSelectedIndex(this.ownerMenu) && this.cells == Menu.getLabels(this.ownerMenu)) {
            for (int i = 0; i < this.cellRows.length; ++i) {
                this.setItemVisible(i, true);
            }
            this.updateLayout(false);
        }
        else {
            this.rebuildCells();
        }
        this.focusItem(this.focusCell, false);
    }

    protected final void onItemSelected(final MenuItem focusCell) {
        if (focusCell.kind == 0) {
            this.focusCell = focusCell;
            // Kind 0 cells are final choices. The index is stored in the menu, and the index it
            // returns picks the label passed to FormHelper.
            final String label = Menu.getLabels(this.ownerMenu)[Menu.setSelectedIndex(this.ownerMenu, focusCell.index)];
            FormHelper.selectRegion(label);
            if (focusCell.index == 0) {
                super.setOption(1, false);
            }
            super.onBack();
            return;
        }
        // Kind 1 cells expand. On success the menu gets new labels, icons and selection from
        // FormHelper and the cells are rebuilt; either way focus returns to the last chosen cell.
        if (FormHelper.expandRegion(Menu.getLabels(this.ownerMenu)[focusCell.index])) {
            Menu.setLabels(this.ownerMenu, FormHelper.getRegionLabels());
            Menu.setIcons(this.ownerMenu, FormHelper.getRegionIcons());
            Menu.setSelectedIndex(this.ownerMenu, FormHelper.getRegionIndex());
            this.rebuildCells();
            this.updateLayout(true);
        }
        this.focusItem(this.focusCell, false);
    }

    protected final void onKeyPressed(final int type, final int code) {
        this.keyTimer.stop();
        if (type == 2) {
            return;
        }
        // Codes carry flags in bits 16 to 23 and the key in the low 16 bits. The flag value
        // 5242880 skips typing and goes to onBack.
        final int keyFlags = code & 0xFF0000;
        final int keyCode = code & 0xFFFF;
        if (keyFlags != 5242880) {
            // repeated presses of the same key cycle through its characters
            if (keyCode != this.lastKey) {
                this.keyRepeat = -1;
            }
            this.lastKey = keyCode;
            int ch;
            // A zero character for this repeat count triggers one more step.
            if ((ch = Util.keyChar(this.lastKey, 0, ++this.keyRepeat, true)) == 0) {
                ch = Util.keyChar(this.lastKey, 0, ++this.keyRepeat, true);
            }
            this.typedChar = (char)ch;
            // Characters at or below a space also fall through to onBack.
            if (this.typedChar > ' ') {
                this.needsReset = false;
                this.setLabel(2, String.valueOf(this.typedChar));
                for (int i = 0; i < Menu.getLabels(this.ownerMenu).length; ++i) {
                    final char c = (Menu.getLabels(this.ownerMenu)[i] == null) ? '\0' : Menu.getLabels(this.ownerMenu)[i].charAt(0);
                    if (Util.matchesChar(this.typedChar, c)) {
                        this.setItemVisible(i, true);
                    }
                    else {
                        this.setItemVisible(i, false);
                        // Hiding any cell marks the filter as active, so back restores the full
                        // list first.
                        this.needsReset = true;
                    }
                }
                this.updateLayout(true);
                return;
            }
        }
        this.onBack();
    }

    protected final void onBack() {
        if (this.needsReset) {
            this.needsReset = false;
            this.keyRepeat = -1;
            this.setLabel(2, null);
            this.refresh();
            this.redraw();
            return;
        }
        super.onBack();
    }

    TextEntryScreen(final Menu menu, final String title) {
        this(menu, title, (byte)0);
    }

    /**
     * Finishes setup after construction: it lays out the screen, sets the help text and display
     * mode, and stores the owner menu.
     */
    static void configure(final TextEntryScreen screen, final Menu owner) {
        screen.layout();
        screen.resetMenu();
        screen.setHelpText(285);
        screen.displayMode = 3;
        screen.owner = owner;
        screen.addCommand(5);
    }
}
