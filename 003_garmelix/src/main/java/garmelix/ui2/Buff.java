package garmelix.ui2;

import garmelix.util.Strings;

/**
 * A command of a screen's action bar, under a label from the text table.
 */
public final class Buff {
    private final int command;
    final String label;

    /** shown marked in the action bar */
    boolean marked;

    public Buff(final int command, final short label) {
        this.command = command;
        this.label = Strings.get(label);
    }

    public int getCommand() {
        return command;
    }
}
