/*
 * Task whose execute only asks its CartScreen to reload items.
 */
package garmelix.ui2;

import garmelix.tasks.Task;

final class RefreshTask extends Task {
    private final CartScreen owner;

    RefreshTask(final CartScreen owner) {
        super();
        this.owner = owner;
    }

    public final void onStart() {
    }

    public final void execute() {
        owner.reloadItems();
    }
}
