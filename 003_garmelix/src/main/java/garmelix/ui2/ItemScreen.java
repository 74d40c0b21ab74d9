/*
 * Base for screens that show a scrollable column of Widget items with a cursor and an edit mode
 * for changing quantities, using the side panel and action bar from BaseScreen. Subclasses provide
 * rows through getItems and implement handleSave. Keys, touches and commands update selectedRow,
 * selectedIndex and scrollStarts, and paintList or paintWide pass these to drawItems. Screen type
 * -5 uses a 37-px slot pitch with a fixed frame per slot; other types use 44 px.
 */
package garmelix.ui2;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import garmelix.ImageLoader;
import garmelix.display.Draw;
import garmelix.ui.view.ResourceManager;
import garmelix.net.Log;
import garmelix.net.messages.Message;
import garmelix.ui.Character;
import garmelix.ui.Widget;

public abstract class ItemScreen extends BaseScreen {
    /**
     * needsReload reads this flag and clears it, so setting it forces exactly one reload.
     */
    public static boolean pendingReload = false;
    protected byte visibleCount;
    /**
     * First visible index for each of the two rows; the paint methods draw only row 0.
     */
    byte[] scrollStarts = new byte[]{
            0, 0
    };
    /**
     * Base draw flags for each row, passed both to paint and to showItem.
     */
    protected short[] rowStates = new short[]{
            0, 0
    };
    /**
     * -1 means no selection; the paint methods then select the first item of row 0.
     */
    protected byte selectedIndex = -1;
    protected byte selectedRow = -1;
    protected boolean editMode = false;

    ItemScreen(final short type) {
        screenType = type;
        // On any type other than -7 or -11 the shared secondary list is dropped, so row 1 gives
        // null until it is set again.
        if (type != -7
                && type != -11) Draw.secondaryWidgets = null;
    }


    /**
     * Draws visibleCount slots 37 px apart on screen -5 and 44 px apart on the others, as
     * handleTouch maps them, starting at scrollIndex. Missing entries get an empty
     * frame, or on screen -5 a placeholder icon, and the active slot is painted with an extra
     * flag.
     */
    private void drawItems(final Graphics g, final Widget[] widgets,
                           final short rowState, final byte scrollIndex, final short x, final short y,
                           final short active, final boolean reload, final boolean paging) {
        if (g == null) return;

        short topY = y;
        byte index = scrollIndex;
        for (byte count = 0; count < visibleCount; count++) {
            if (screenType != -5) {
                // Draws an empty frame whenever there is no widget for this slot, including when
                // the list is shorter than the scroll position.
                if (widgets == null || widgets.length <= scrollIndex || index >= widgets.length || widgets[index] == null) {
                    drawEmptySlot(g, x, topY, 0);
                }
            } else {

                // slot index to icon frame
                final int iconId;
                // Slots 1 to 4 share frame 4. Slots past 9 get -1, and nothing is drawn for them.
                switch (index) {
                    case 0:
                        iconId = 5;
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        iconId = 4;
                        break;
                    case 5:
                        iconId = 2;
                        break;
                    case 6:
                        iconId = 3;
                        break;
                    case 7:
                        iconId = 1;
                        break;
                    case 8:
                        iconId = 0;
                        break;
                    case 9:
                        iconId = 6;

                        break;
                    default:
                        iconId = -1;
                        break;
                }
                if (iconId >= 0 && iconId <= 6) {

                    if (widgets == null || widgets.length <= index || widgets[index] == null) {
                        final int size = Draw.iconSize(normalIcon);
                        // Horizontal offset that centres the tile in the 41-px slot. For example,
                        // if size / cellSizes[0] is 30, the offset is (41-30)/2+1 = 6.
                        final int xPos = (41 - size
                                / ImageLoader.cellSizes[0]) / 2 + 1;
                        if (active == index) Draw.drawTile(g,
                                selectedIcon, ImageLoader.cellSizes[0],
                                ImageLoader.cellSizes[1], iconId, 0, x + xPos,
                                topY + 1);
                        else Draw.drawTile(g, normalIcon,
                                ImageLoader.cellSizes[0], ImageLoader.cellSizes[1],
                                iconId, 0, x + xPos, topY + 1);
                    }
                }

            }


            if (widgets != null && widgets.length > scrollIndex && index < widgets.length && widgets[index] != null) {
                // The active slot adds 1024 in edit mode and 1 otherwise. For example, with
                // rowState 0 the flags are 1 while browsing and 1024 while editing.
                short drawFlags = rowState;
                if (active == index) {
                    drawFlags |= editMode ? 1024 : 1;
                }
                widgets[index].paint(g, x, topY, drawFlags);
            }

            index++;
            topY += screenType == -5 ? 37 : 44;
        }

        if (widgets != null) {
            // The up arrow sits 3 px above the first slot and shows whenever the list is scrolled.
            if (scrollIndex > 0) {
                Draw.drawRegion(g, ImageLoader.load(arrowUpId), 0, 0,
                        Draw.imageWidth(ImageLoader
                                .load(arrowUpId)), Draw
                                .imageHeight(ImageLoader
                                        .load(arrowUpId)), 0, x
                        + 20, y - 3, 3);
            }
            // Shown only when entries remain below the window, placed with the 44-px pitch.
            if (scrollIndex + visibleCount < widgets.length && screenType != -5) {
                Draw.drawRegion(g, ImageLoader.load(arrowDownId), 0,
                        0, Draw.imageWidth(ImageLoader.load(arrowDownId)),
                        Draw.imageHeight(ImageLoader
                                .load(arrowDownId)), 0, x
                        + 20, y
                        + 44 * visibleCount + 3, 3);
            }
            // On -5 the arrow depends on the fixed 10 slots rather than the list length. For
            // example, with visibleCount 6 at scroll 0, 6 < 10 so the arrow shows.
            if (screenType == -5 && scrollIndex + visibleCount < 10) {
                Draw.drawRegion(g, ImageLoader.load(arrowDownId), 0,
                        0, Draw.imageWidth(ImageLoader.load(arrowDownId)),
                        Draw.imageHeight(ImageLoader
                                .load(arrowDownId)), 0, x
                        + 20, y
                        + 37 * visibleCount + 3, 3);

            }
        }
    }

    protected void handleKey(final int key) {
        // Captured so that, after the key is handled, a change of selection can be detected.
        final Widget previous = getSelectedItem();
        final int action = Draw.canvas.getGameAction(key);
        if (!editMode) {

            // Positive screen types use UP and DOWN to change row and LEFT and RIGHT to move
            // within it. All other types move only with UP and DOWN.
            if (screenType > 0) {

                switch (action) {
                    case Canvas.UP:
                        shiftColumn(true);
                        break;

                    case Canvas.LEFT:
                        moveCursor(false);
                        break;
                    case Canvas.RIGHT:
                        moveCursor(true);
                        break;
                    case Canvas.DOWN:
                        shiftColumn(false);
                        break;
                }
            } else {

                switch (action) {
                    case Canvas.UP:
                        moveCursor(false);
                        break;
                    case Canvas.DOWN:
                        moveCursor(true);
                        break;
                }
            }
        } else {
            // In edit mode the keys change the selected item's quantity: ±1 vertically and ±10
            // horizontally.
            switch (action) {
                case Canvas.UP:
                    adjustQuantity((short) 1);
                    break;
                case Canvas.LEFT:
                    adjustQuantity((short) -10);
                    break;
                case Canvas.DOWN:
                    adjustQuantity((short) -1);
                    break;
                case Canvas.RIGHT:
                    adjustQuantity((short) 10);
                    break;
            }
        }
        final Widget current = getSelectedItem();
        // The side panel is refreshed if the selection changed or is already showing, so quantity
        // edits appear there too. Type -5 skips this.
        if (screenType != -5) {
            if (previous != current) refreshView();
            if ((previous != current || sidePanel.isVisible())
                    && current != null) showItem(current, rowStates[selectedRow]);
        }
    }

    protected void showItem(final Widget item, final short state) {
        item.handle(sidePanel, null, state);
    }

    /**
     * Keeps the cursor's offset within the visible window. For example, if the old row scrolled to
     * 2 with index 4 (offset 2) and the new row is scrolled to 0, the new index is 2; if the new
     * row has only 2 items, it is clamped to 1. Nothing changes if the target row has no items.
     */
    private void shiftColumn(final boolean left) {
        final byte row = (byte) (left ? selectedRow - 1
                : selectedRow + 1);
        final Widget[] widgets = getItems(row);
        if (widgets == null || widgets.length == 0) return;
        final short scrollIndex = scrollStarts[selectedRow];
        selectedRow = row;
        selectedIndex = (byte) (scrollStarts[selectedRow] + (selectedIndex - scrollIndex));
        if (widgets != null && widgets.length <= selectedIndex) {
            selectedIndex = (byte) (widgets.length - 1);
        }
    }

    /**
     * Moves one step, ignoring moves past either end, and scrolls so the cursor stays visible. For
     * example, with visibleCount 4, scroll 0 and a new index of 4, scroll becomes 1.
     */
    protected void moveCursor(final boolean down) {
        final Widget[] list = getItems(selectedRow);
        if (list == null) return;
        final byte next = (byte) (down ? selectedIndex + 1
                : selectedIndex - 1);
        if (next < 0 || next >= list.length) {
            return;
        }
        selectedIndex = next;
        if (scrollStarts[selectedRow] > selectedIndex) {
            scrollStarts[selectedRow] = selectedIndex;
        }
        if (selectedIndex - scrollStarts[selectedRow] >= visibleCount) {
            scrollStarts[selectedRow] = (byte) (selectedIndex
                    - visibleCount + 1);
        }
    }

    /**
     * Row 1 maps to the shared secondary list, while row 0 and any other row give null here.
     */
    protected Widget[] getItems(final byte row) {
        if (row < 0) return null;
        Widget[] widgets = null;
        if (row == 1) widgets = Draw.secondaryWidgets;
        return widgets;
    }

    /**
     * Unknown commands go to BaseScreen. Command 78 fills every item in row 0 up to its maximum
     * and returns false when that row is empty.
     */
    public boolean handleCommand(final Buff cmd) {
        switch (cmd.getCommand()) {
            case 81: {
                return toggleEditMode();
            }
            case 84: {
                return sendSaveRequest();
            }
            case 55: {
                return handleSave();
            }
            case 78: {
                final Widget[] items = getItems((byte) 0);
                if (items == null || items.length == 0) return false;
                for (byte i = 0; i < items.length; i++) {
                    if (items[i] != null) items[i].setValue(items[i].getMaxValue());
                }
                return true;
            }
            case 95: {
                closeScreen();
                return true;
            }
            default: {
                return super.handleCommand(cmd);
            }
        }
    }

    /**
     * Writes an (offset, value) pair for each non-null item whose value is positive. A write that
     * fails is logged and the loop continues. Returns true when at least one pair was written.
     */
    protected static boolean addToOrder(final Message req,
                                        final Widget[] cart) {
        if (req == null) return false;
        if (cart == null || cart.length == 0) return false;
        boolean added = false;
        for (short index = 0; index < cart.length; index++) {
            if (cart[index] == null || cart[index].getValue() <= 0) {
                continue;
            }
            try {
                req.write(cart[index].getOffset());
                req.write(cart[index].getValue());
                added = true;
            } catch (final Exception e) {
                Log.log("addToOrderRequest" + e.toString());
            }
        }
        return added;
    }

    /**
     * Zeroes rows 0 and 1, notifies command 84 and leaves edit mode. handleSave runs for every
     * type except 16384, and its result is ignored. Any exception is logged and gives false.
     */
    private boolean sendSaveRequest() {
        try {
            resetItems(getItems((byte) 0));
            resetItems(getItems((byte) 1));
            actionBar.notify((byte) 84);
            if (editMode) toggleEditMode();
            if (screenType != 16384) handleSave();
            return true;
        } catch (final Exception e) {
            Log.log("sendSaveRequest " + e.toString());
            return false;
        }
    }

    /**
     * Only positive values are set to 0; other values stay as they are.
     */
    private static void resetItems(final Widget[] list) {
        if (list == null || list.length == 0) return;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].getValue() > 0) {
                list[i].setValue(0);
            }
        }
    }

    /**
     * Updates the action bar, and when a selected item exists sets command 81's state to false.
     */
    public void refreshSelection() {
        actionBar.update(true, false);
        if (selectedIndex < 0 || selectedRow < 0) return;
        final Widget item = getSelectedItem();
        if (item == null) return;
        actionBar.setCommandState((byte) 81, false);
    }

    protected abstract boolean handleSave();

    /**
     * Leaves edit mode except on type -1, runs GC and clears the busy flag when no connection is
     * up. It then zeroes equipment and flag -1 items, clears the resource cache, refreshes the
     * canvas and invalidates the current screen. The type argument is not read, and the result is
     * always true.
     */
    protected final boolean releaseResources(final short type) {
        if (editMode && screenType != -1) {
            toggleEditMode();
        }


        System.gc();
        if (Draw.canvas.isBusy() && !Log.connection.isConnected()) Draw.canvas.setBusy(false);
        // pero las cosas que puedo tener seleccionadas y el cache si los libero en todos los casos
        resetItems(Character.instance.getEquipments());
        ResourceManager.clearCache();


        resetItems(Character.instance.getItemsByFlag((byte) -1));
        Draw.canvas.refresh();
        Draw.canvas.getScreen().invalidate();
        return true;
    }

    /**
     * Returns null when no row is selected, the row is empty, or the index is past the end of the
     * row.
     */
    protected Widget getSelectedItem() {
        if (selectedRow < 0) return null;
        final Widget[] items = getItems(selectedRow);
        if (items == null || items.length == 0) return null;
        if (items.length <= selectedIndex) return null;
        return items[selectedIndex];
    }

    /**
     * Sets the label of command 81 to text 106 on entering edit mode and to 7 on leaving it.
     */
    protected boolean toggleEditMode() {
        if (editMode) {
            actionBar.setCommandLabel((short) 7,
                    (byte) 81);
        } else {
            actionBar.setCommandLabel((short) 106,
                    (byte) 81);
        }
        editMode = !editMode;
        return true;
    }

    private boolean adjustQuantity(final short diff) {
        if (!editMode) return false;
        Widget selected = getSelectedItem();
        if (selected == null) return false;

        // Type 1, and type 4 only on row 1, use adjustValue; all other cases use addClampedValue.
        // Either way command 84 is then marked as changed.
        if (screenType == 1
                || screenType == 4
                && selectedRow == 1) {
            selected.adjustValue(diff, false, true);
        } else {
            selected.addClampedValue(diff);
        }

        actionBar.notifyChanged((byte) 84);
        return true;
    }

    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("screen type[").append(screenType).append("]\n");
        return sb.toString();
    }

    /**
     * Hit-tests the slot column that starts 10 px below getTop. For example, with getTop 20 and a
     * type other than -5, relY 120 gives row (120-30)/44 = 2, which selects scrollStarts[0]+2. A
     * touch always selects row 0.
     */
    protected final boolean handleTouch(final int relX, final int relY) {
        if (relY < getTop() + 10) {
            return false;
        }
        byte row = -1;
        if (screenType != -5) {
            if (relY > getTop() + 10 + visibleCount
                    * 44) {
                return false;
            }
            if (relX < 16
                    || relX > 57) {
                return false;
            }
            row = (byte) ((relY - getTop() - 10) / 44);
        }
        if (screenType == -5) {
            if (relY > getTop() + 10 + visibleCount
                    * 37) {
                return false;
            }
            // The -5 column is 41 px wide and ends 16 px from the right edge, which matches where
            // paintWide draws it.
            final int x_start = Draw.canvas.getWidth() - 16 - 41;
            final int x_end = Draw.canvas.getWidth() - 16;
            if (relX < x_start || relX > x_end) {
                return false;
            }
            row = (byte) ((relY - (getTop() + 10)) / 37);
        }
        if (row >= 0) {
            selectedRow = 0;
            selectedIndex = (byte) (scrollStarts[0] + row);
            // On -5 a touch only moves the selection; the side panel is not updated.
            if (screenType != -5) {
                sidePanel.clearSelection();
                final Widget item = getSelectedItem();
                if (item != null) showItem(item, rowStates[selectedRow]);
            }
        }
        return row >= 0;
    }

    protected void onPointerPressed(final int relX, final int relY) {

    }

    protected void onPointerReleased(final int relX, final int relY) {

    }

    /**
     * Paints the column at x 16 and re-shows the selected item whenever the side panel is visible.
     * If nothing is selected yet, it first selects the first item of row 0 and calls
     * refreshSelection.
     */
    protected final void paintList(final Graphics g) {
        if (g == null) return;

        super.paintBase(g);
        if (selectedIndex < 0 && selectedIndex < 0) {
            boolean reload = false;
            Widget[] list = getItems((byte) 0);
            if (list != null && list.length > 0) {
                selectedRow = 0;
                selectedIndex = 0;
                reload = true;
            }
            if (reload) refreshSelection();
        }
        final Widget[] items = getItems((byte) 0);
        final short y = (short) (getTop() + 10);

        drawItems(g, items, rowStates[0], scrollStarts[0],
                (short) 16, y,
                selectedIndex, true, false);
        if ((sidePanel.isVisible())) {
            Widget item = getSelectedItem();
            if (item != null) showItem(item, rowStates[selectedRow]);
        }
        if (sidePanel != null) {
            sidePanel.paintSide(g, (byte) 0);
        }

        actionBar.paint(g);
    }

    /**
     * Same flow as paintList, but the column sits at the right edge (width minus 57) and the side
     * item is not re-shown.
     */
    protected final void paintWide(final Graphics g) {
        if (g == null) return;
        super.paintBase(g);
        if (selectedIndex < 0 && selectedIndex < 0) {
            boolean reload = false;
            Widget[] list = getItems((byte) 0);
            if (list != null && list.length > 0) {
                selectedRow = 0;
                selectedIndex = 0;
                reload = true;
            }
            if (reload) refreshSelection();
        }
        final Widget[] items = getItems((byte) 0);
        final short y = (short) (getTop() + 10);
        final short x = (short) (Draw.canvas.getWidth() - 16 - 41);

        drawItems(g, items, rowStates[0], scrollStarts[0], x, y,
                selectedIndex, true, false);

        if (sidePanel != null) {
            sidePanel.paintSide(g, (byte) 0);
        }
        actionBar.paint(g);
    }

    protected int getRowHeight() {
        return 15;
    }

    /**
     * An empty list gives false. The pendingReload flag is checked first and is cleared even when
     * the list itself would not need a reload.
     */
    protected static boolean needsReload(final Widget[] list) {
        if (pendingReload) {
            pendingReload = false;
            return true;
        }
        if (list == null) return true;
        for (short i = 0; i < list.length; i++) {
            if (list[i] == null) return true;
            // si el max es cero hay que volver a cargar
            if (list[i].getMaxValue() == 0) return true;
        }
        return false;
    }

    /**
     * Returns true only for the seven codes listed.
     */
    public final static boolean isControlCode(final short code) {

        switch (code) {

            case -5:
            case -2:
            case -1:
            case 4:
            case 8:
            case 32:
            case 64:
                return true;
            default:
        }


        return false;
    }
}
