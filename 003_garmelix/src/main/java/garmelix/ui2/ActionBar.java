package garmelix.ui2;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

import garmelix.display.Draw;
import garmelix.ui.base.GameUi;
import garmelix.util.Strings;

/**
 * A screen's commands: a strip at the bottom with the menu's soft key and the marked commands
 * (such as a reset with changes to undo), and the menu that lists them all.
 */
public final class ActionBar implements CommandListener {
    private static final Command BACK = new Command(Strings.get(95), Command.BACK, 1);
    private final Vector buffs = new Vector();
    private boolean shown;

    /** Adds a command labelled with text id label. */
    void add(final int command, final short label) {
        buffs.addElement(new Buff(command, label));
    }

    /** The command has been carried out: it is no longer marked. */
    public void notify(final byte command) {
        setCommandState(command, false);
    }

    /** The command has something to do: it is marked. */
    public void notifyChanged(final byte command) {
        setCommandState(command, true);
    }

    /** Shows or hides the bar, and sets every mark. */
    public void update(final boolean show, final boolean marked) {
        shown = show;
        for (int i = 0; i < buffs.size(); i++) ((Buff) buffs.elementAt(i)).marked = marked;
    }

    public void setCommandState(final byte command, final boolean marked) {
        final Buff buff = find(command);
        if (buff != null) buff.marked = marked;
    }

    public void setCommandLabel(final short label, final byte command) {
        final Buff old = find(command);
        if (old == null) return;
        final Buff buff = new Buff(command, label);
        buff.marked = old.marked;
        buffs.setElementAt(buff, buffs.indexOf(old));
    }

    public void paint(final Graphics g) {
        if (!shown) return;
        final StringBuffer sb = new StringBuffer(Strings.get(100)).append("   ");
        for (int i = 0; i < buffs.size(); i++) {
            final Buff buff = (Buff) buffs.elementAt(i);
            if (buff.marked) sb.append(buff.label).append("* ");
        }
        final int top = Draw.canvas.getHeight() - GameUi.fontSmall.height;
        Draw.setColor(g, 0x404858);
        g.fillRect(0, top, Draw.canvas.getWidth(), GameUi.fontSmall.height);
        GameUi.fontSmall.draw(g, sb.toString(), 2, top, 0);
    }

    /** Shows the menu of the commands; the chosen one goes to the canvas's screen. */
    void openMenu() {
        final List menu = new List(Strings.get(100), List.IMPLICIT);
        for (int i = 0; i < buffs.size(); i++) menu.append(((Buff) buffs.elementAt(i)).label, null);
        menu.addCommand(BACK);
        menu.setCommandListener(this);
        Draw.display.setCurrent(menu);
    }

    public void commandAction(final Command c, final Displayable d) {
        Draw.display.setCurrent(Draw.canvas);
        if (c == List.SELECT_COMMAND) {
            Draw.canvas.getScreen().handleCommand((Buff) buffs.elementAt(((List) d).getSelectedIndex()));
        }
    }

    Buff find(final int command) {
        for (int i = 0; i < buffs.size(); i++) {
            if (((Buff) buffs.elementAt(i)).getCommand() == command) return (Buff) buffs.elementAt(i);
        }
        return null;
    }
}
