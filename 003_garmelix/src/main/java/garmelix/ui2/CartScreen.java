package garmelix.ui2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import garmelix.display.Draw;
import garmelix.net.Log;
import garmelix.net.messages.Message;
import garmelix.net.messages.RequestCodes;
import garmelix.ui.Character;
import garmelix.ui.IconSet;
import garmelix.ui.Stat;
import garmelix.ui.UnitGroup;
import garmelix.ui.Widget;
import garmelix.ui.base.GameUi;
import garmelix.ui.view.ResourceManager;
import garmelix.util.Strings;

/**
 * The item screens. Type 4 is the shop: row 0 lists the hero's unit groups and the cards for sale,
 * row 1 the cart (items added, pending until the order is sent). Type -5 is the equipment: ten
 * slots filled from Character.exportSlots, beside the hero on the map with stats and army.
 */
public final class CartScreen extends ItemScreen {
    /**
     * Equipment slot kind (sort order) of each of the ten slots, as exportSlots fills them.
     */
    private static final byte[] SLOT_KINDS = {3, 6, 6, 6, 6, 1, 1, 4, 2, 5};
    private static int orders = 0;

    Vector pendingItems;
    /**
     * Row and item id of the item being added; the row's item under the cursor when it was added.
     */
    byte slot;
    int itemId;
    int[] lastSelected = {-1, -1};

    private final Widget[] cards;
    private final Order order = new Order(++orders);
    private Widget[] items;

    public CartScreen(final short type, final Widget[] cards) {
        super(type);
        this.cards = cards;
        visibleCount = (byte) ((Draw.canvas.getHeight() - getTop() - 24) / (type == -5 ? 37 : 44));
        if (type == -5) {
            actionBar.add(97, (short) 97);
            actionBar.add(94, (short) 94);
            actionBar.add(95, (short) 95);
        } else {
            // counts, stars, chosen quantities and prices in the list; counts and quantities in the cart
            rowStates[0] = 0x116;
            rowStates[1] = 0x12;
            actionBar.add(81, (short) 7);
            actionBar.add(78, (short) 78);
            actionBar.add(84, (short) 84);
            actionBar.add(55, (short) 55);
            actionBar.add(86, (short) 86);
            actionBar.add(87, (short) 87);
            actionBar.add(85, (short) 85);
            actionBar.add(88, (short) 88);
        }
        reloadItems();
    }

    protected Widget[] getItems(final byte row) {
        if (row == 0) return items;
        if (row == 1 && pendingItems != null && pendingItems.size() > 0) {
            final Widget[] cart = new Widget[pendingItems.size()];
            pendingItems.copyInto(cart);
            return cart;
        }
        return super.getItems(row);
    }

    /**
     * Reads row 0 again from the hero: the equipped items, or the unit groups and the cards.
     */
    void reloadItems() {
        if (screenType == -5) {
            final IconSet[] slots = new IconSet[10];
            Character.instance.exportSlots(slots);
            items = slots;
            return;
        }
        final Vector list = new Vector();
        final UnitGroup[] army = Character.instance.getEquipments();
        for (int i = 0; i < army.length; i++) {
            if (army[i] != null) list.addElement(army[i]);
        }
        for (int i = 0; cards != null && i < cards.length; i++) list.addElement(cards[i]);
        items = new Widget[list.size()];
        list.copyInto(items);
    }

    void invalidate() {
        pendingReload = true;
    }

    Widget findItem(final byte row, final int id) {
        final Widget[] list = getItems(row);
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && list[i].getOffset() == id) return list[i];
        }
        return null;
    }

    /**
     * Items of the row; all of them, or only the active ones (not yet in the cart).
     */
    int countItems(final byte row, final boolean all) {
        final Widget[] list = getItems(row);
        int count = 0;
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] != null && (all || list[i].isActive())) count++;
        }
        return count;
    }

    /**
     * Shows the cart again; toCart puts the cursor on its first item.
     */
    void refreshCart(final boolean toCart) {
        if (toCart && countItems((byte) 1, true) > 0) select((byte) 1, (byte) 0);
        refreshView();
    }

    /**
     * With moveOn, the cursor goes on to the next active item of the row.
     */
    void setSelected(final boolean moveOn) {
        final Widget[] list = getItems(slot);
        for (byte i = 1; moveOn && i < list.length; i++) {
            final byte next = (byte) ((selectedIndex + i) % list.length);
            if (list[next] != null && list[next].isActive()) {
                select(slot, next);
                lastSelected[slot] = list[next].getOffset();
                break;
            }
        }
        refreshView();
    }

    private void select(final byte row, final byte index) {
        selectedRow = row;
        selectedIndex = index;
        if (scrollStarts[row] > index) scrollStarts[row] = index;
        if (index - scrollStarts[row] >= visibleCount) scrollStarts[row] = (byte) (index - visibleCount + 1);
    }

    /**
     * Sends the order's lines: request 85 with the order id, then an item id and quantity a line.
     */
    protected boolean handleSave() {
        final Message req = new Message(RequestCodes.codes[85]);
        req.write(order.orderId);
        if (!addToOrder(req, getItems((byte) 1))) return false;
        try {
            Log.connection.send(req);
            return true;
        } catch (final Exception e) {
            Log.log(e);
            return false;
        }
    }

    public boolean handleCommand(final Buff cmd) {
        final Widget item = getSelectedItem();
        switch (cmd.getCommand()) {
            case 86:
                if (item == null || selectedRow != 0 || !item.isActive()) return false;
                slot = selectedRow;
                itemId = item.getOffset();
                lastSelected[slot] = itemId;
                new Thread(new ItemAddTask(this)).start();
                return true;
            case 87:
                new Thread(new RefreshTask(this)).start();
                return true;
            case 85:
                new Thread(new SendTask(order)).start();
                return true;
            case 88:
                Draw.canvas.setScreen(new CartScreen((short) -5, null));
                return true;
            case 97:
                return equip();
            case 94:
                if (item == null) return false;
                Character.sendUnequipRequest((IconSet) item);
                Character.instance.unequipById(item.getOffset());
                return true;
            default:
                return super.handleCommand(cmd);
        }
    }

    /**
     * Equips, into the empty slot under the cursor, the first item of its kind that is not equipped.
     */
    private boolean equip() {
        if (selectedIndex < 0 || items[selectedIndex] != null) return false;
        final IconSet[] owned = Character.instance.getItemsByKind(SLOT_KINDS[selectedIndex]);
        for (int i = 0; i < owned.length; i++) {
            if (findItem((byte) 0, owned[i].getOffset()) == null) {
                Character.sendEquipRequest(owned[i]);
                Character.instance.addItem(owned[i]);
                return true;
            }
        }
        return false;
    }

    public void paint(final Graphics g) {
        if (needsReload(items)) reloadItems();
        if (screenType == -5) {
            paintWide(g);
            paintHero(g);
            return;
        }
        paintList(g);
        final Widget[] cart = getItems((byte) 1);
        final short x = (short) (Draw.canvas.getWidth() - 16 - 41);
        for (byte i = 0; cart != null && i < visibleCount && scrollStarts[1] + i < cart.length; i++) {
            final int index = scrollStarts[1] + i;
            cart[index].paint(g, x, (short) (getTop() + 10 + 44 * i),
                    (short) (rowStates[1] | (selectedRow == 1 && selectedIndex == index ? 1 : 0)));
        }
    }

    /**
     * The hero on the map with name, stats (with the equipment's bonuses) and army in the compact
     * map form.
     */
    private void paintHero(final Graphics g) {
        final Character hero = Character.instance;
        hero.drawPortrait(g);
        hero.drawName(g);
        int y = ResourceManager.positionY((byte) 3);
        final Stat[][] slots = {hero.primarySlots, hero.secondarySlots};
        for (int k = 0; k < slots.length; k++) {
            for (int i = 0; slots[k] != null && i < slots[k].length; i++) {
                GameUi.fontSmall.draw(g, Strings.get(120 + slots[k][i].type) + " "
                        + hero.totalStat(slots[k], slots[k][i].type, 0), 4, y, 0);
                y += GameUi.fontSmall.height;
            }
        }
        final UnitGroup[] army = hero.getEquipments();
        for (byte i = 0; i < army.length; i++) {
            if (army[i] != null) army[i].paint(g, ResourceManager.positionX((byte) (i % 4)),
                    ResourceManager.positionY((byte) (6 + i / 4)), (short) 0x82);
        }
    }
}
