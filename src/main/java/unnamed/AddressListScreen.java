/*
 * Shows one page of address entries from a PoiScreen model as a list, with eight action buttons
 * and paging cells. onShow and refresh rebuild the list only when the model's loading flag is set,
 * and refreshContent clears that flag. Buttons and selections copy the focused entry's index into
 * the model's selectedPosition before calling a model action. The paging buttons and cells ask the
 * model for the previous or next page.
 */
package unnamed;

public final class AddressListScreen extends BaseScreen {
    private MenuItem headerCell;
    private MenuItem footerCell;
    private MenuItem pageUpCell;
    private MenuItem pageDownCell;
    private MenuItem[] items;
    private Button[] buttons;
    private PoiScreen model;

    public AddressListScreen(final int id, final Screen owner) {
        super(id, Strings.get(157), 1);
        // The owning screen must be a PoiScreen, or the cast throws; every list action below goes
        // through this model.
        this.model = (PoiScreen)owner;
    }

    public final void layout() {
        super.layout();
        super.resetMenu();
        super.setHelpText(245);
        this.buttons = new Button[8];
        // Label ids for the eight buttons. In onButton, positions 0 to 5 act on the focused entry,
        // and 6 and 7 ask the model for the previous and next page.
        final short[] labels = { 436, 348, 366, 345, 365, 346, 391, 392 };
        for (int i = 0; i < 8; ++i) {
            this.buttons[i] = new Button(labels[i]);
        }
        this.buttons[3].setStyle(1);
        for (int j = 0; j < 8; ++j) {
            if (this.buttons[j] != null) {
                this.addButton(this.buttons[j]);
            }
        }
        this.addCommand(11);
        this.addCommand(6);
        this.addCommand(0);
        // Twenty cells are made once and reused. refreshContent fills cell j for entry j of the
        // current page, so a page is expected to hold at most twenty entries.
        this.items = new MenuItem[20];
        for (int k = 0; k < 20; ++k) {
            this.items[k] = new MenuItem(this, k);
        }
        // Negative indexes mark cells that are not entries: -1 for the page-up cell and the header
        // above it, and -2 for the footer and page-down cell. onItemSelected and updateButtons
        // rely on these values.
        this.pageUpCell = new MenuItem(this, -1);
        this.headerCell = new MenuItem(this, -1);
        this.pageDownCell = new MenuItem(this, -2);
        this.footerCell = new MenuItem(this, -2);
        this.pageUpCell.setText(Strings.getChars(391, "..."), 1, -1);
        this.pageDownCell.setText(Strings.getChars(392, "..."), 1, -1);
    }

    public final void onShow() {
        super.onShow();
        if (this.model.loading) {
            this.refreshContent();
        }
    }

    public final void refresh() {
        if (this.model.loading) {
            this.refreshContent();
        }
        this.updateButtons();
    }

    public final void onHide() {
        this.clearItems();
    }

    public final void refreshContent() {
        this.clearItems();
        // Buttons start disabled so that an empty result leaves every action off; they are enabled
        // again only once entries are filled in.
        for (int i = 0; i < 8; ++i) {
            if (this.buttons[i] != null) {
                this.buttons[i].setEnabled(false);
            }
        }
        int count;
        // The page size is the model's end index minus its first index, for example 35 - 20 = 15
        // entries; the same number fills the header's count.
        if ((count = this.model.endIndex - this.model.firstIndex) > 0) {
            this.setHeader(Strings.format(155, "<ADDRS_FOUND>", String.valueOf(count)), -1);
            final StringBuffer sb = new StringBuffer();
            for (int j = 0; j < count; ++j) {
                // Model items are indexed from zero within the current page, not by the model's
                // first index.
                final AddressEntry addressEntry = this.model.items[j];
                sb.setLength(0);
                // Each line is the name followed by optional parts joined by commas. The address
                // and the extra text are added only when non-blank, and the distance only when it
                // is not -1.
                sb.append(addressEntry.formatName(false));
                if (addressEntry.addressLine != null && addressEntry.addressLine.trim().length() > 0) {
                    sb.append(", ").append(addressEntry.addressLine);
                }
                if (addressEntry.distance != -1) {
                    sb.append(", ").append(Util.formatDistance(Settings.getUnitSystem(), addressEntry.distance, (byte)1, '\u001a', false));
                }
                if (addressEntry.extraInfo != null && addressEntry.extraInfo.trim().length() > 0) {
                    sb.append(", ").append(addressEntry.extraInfo);
                }
                this.items[j].setContent(this.model.iconFor(addressEntry), sb.toString(), 0);
            }
            for (int k = 0; k < 8; ++k) {
                if (this.buttons[k] != null) {
                    this.buttons[k].setEnabled(true);
                }
            }
            // Page-up cells appear only when entries exist before this page; on the first page the
            // previous-page button is switched off instead.
            if (this.model.firstIndex > 0) {
                this.addItem(this.pageUpCell);
                this.addItem(this.headerCell);
            }
            else {
                this.buttons[6].setEnabled(false);
            }
            this.addItems(this.items, 0, count = this.model.endIndex - this.model.firstIndex);
            // Page-down cells appear only while entries remain past the end index; otherwise the
            // next-page button is switched off.
            if (this.model.endIndex < this.model.totalCount) {
                this.addItem(this.footerCell);
                this.addItem(this.pageDownCell);
            }
            else {
                this.buttons[7].setEnabled(false);
            }
        }
        else {
            this.setHeader(Strings.get(158), -1);
        }
        this.refreshMenu();
        this.updateLayout(false);
        // count was recomputed above, so an empty page gets no focus.
        if (count > 0) {
            this.focusItem(this.items[0], false);
        }
        // Clearing the flag stops onShow and refresh from rebuilding the list until the model
        // marks new data again.
        this.model.loading = false;
        super.refreshContent();
    }

    public final void onButton(final Button button) {
        // Stays -1 for a button outside the eight, which the default branch hands to the
        // superclass.
        int index = -1;
        for (int i = 0; i < 8; ++i) {
            if (button == this.buttons[i]) {
                index = i;
                break;
            }
        }
        boolean hasEntry = false;
        final MenuItem focused;
        // Only a focused cell with index 0 or more counts as an entry, and its position is copied
        // into the model before any action runs. Paging cells have negative indexes.
        if ((focused = this.getFocusedItem()) != null && focused.index >= 0) {
            hasEntry = true;
            this.model.selectedPosition = focused.index;
        }
        switch (index) {
            case 0: {
                if (hasEntry) {
                    this.model.selectItem();
                    break;
                }
                break;
            }
            case 1: {
                if (hasEntry) {
                    this.model.showDetails();
                    break;
                }
                break;
            }
            case 2: {
                if (hasEntry) {
                    this.model.openLink();
                    break;
                }
                break;
            }
            case 3: {
                if (hasEntry) {
                    this.model.saveItem();
                    break;
                }
                break;
            }
            case 4: {
                if (hasEntry) {
                    this.model.startRouting();
                    break;
                }
                break;
            }
            case 5: {
                if (hasEntry) {
                    this.model.editItem();
                    break;
                }
                break;
            }
            case 6: {
                this.model.loadPage(true);
                break;
            }
            case 7: {
                this.model.loadPage(false);
                break;
            }
            default: {
                super.onButton(button);
            }
        }
    }

    private void updateButtons() {
        final MenuItem focused;
        if ((focused = this.getFocusedItem()) == null) {
            return;
        }
        for (int i = 0; i < 8; ++i) {
            final Button button;
            if ((button = this.buttons[i]) != null) {
                boolean enabled = false;
                // Previous page is enabled when entries precede this page, and next page when more
                // follow. Every other button is enabled only when the focused cell is an entry
                // rather than a -1 or -2 paging cell.
                if (i == 6) {
                    if (this.model.firstIndex > 0) {
                        enabled = true;
                    }
                }
                else if (i == 7) {
                    if (this.model.endIndex < this.model.totalCount) {
                        enabled = true;
                    }
                }
                else if (focused.index != -1 && focused.index != -2) {
                    enabled = true;
                }
                button.setEnabled(enabled);
            }
        }
        this.refreshMenu();
    }

    protected final void onStateChanged() {
        this.updateButtons();
    }

    protected final void onItemSelected(final MenuItem menuItem) {
        final short index;
        // Selecting a -1 cell loads the previous page and a -2 cell the next one; any other cell
        // becomes the selected position and is chosen.
        if ((index = menuItem.index) == -1) {
            this.model.loadPage(true);
            return;
        }
        if (index == -2) {
            this.model.loadPage(false);
            return;
        }
        this.model.selectedPosition = index;
        this.model.selectItem();
    }

    protected final void onBack() {
        final MenuItem focused;
        if ((focused = this.getFocusedItem()) != null && focused.index >= 0) {
            this.model.selectedPosition = focused.index;
        }
        super.onBack();
    }
}
