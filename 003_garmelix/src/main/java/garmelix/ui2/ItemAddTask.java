/*
 * Task that adds the CartScreen's chosen item (owner.slot, owner.itemId) to pendingItems and
 * deactivates it. If the slot then has no counted items, the cart is refreshed and that slot's
 * last selection is set to -1. Otherwise the selection follows whether this item was last
 * selected.
 */
package garmelix.ui2;

import java.util.Vector;

import garmelix.tasks.Task;
import garmelix.ui.Widget;

final class ItemAddTask extends Task {
    private final CartScreen owner;

    ItemAddTask(final CartScreen owner) {
        super();
        this.owner = owner;
    }

    public final void onStart() {

    }

    public final void execute() {
        if (owner.pendingItems == null) {
            owner.pendingItems = new Vector();
        }
        final Widget item = owner.findItem(owner.slot, owner.itemId);
        owner.pendingItems.addElement(item);
        item.deactivate(false);
        if (owner.countItems(owner.slot, false) == 0) {
            // Copied before refreshCart, so the reset below hits the slot the item came from.
            final byte slot = owner.slot;

            owner.refreshCart(true);
            owner.lastSelected[slot] = -1;
        } else {
            owner.setSelected(owner.itemId == owner.lastSelected[owner.slot]);
        }
    }
}
