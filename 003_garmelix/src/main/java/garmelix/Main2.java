/*
 * Starts the networked client: startApp sets up the shared Draw canvas, builds the hero and shop
 * cards from a text resource, opens the record store, starts the connection task and the run
 * thread, and shows the shop screen. run polls every 200 ms, and once connectTask is null it
 * clears the wait indicator and sends the init request once, then updates the session each round.
 * Record 10 decides which ConnectionTask is made and supplies getLoginKey's value. destroyApp sets
 * closing, ending the loop.
 */
package garmelix;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import garmelix.display.Draw;
import garmelix.net.Log;
import garmelix.net.Session;
import garmelix.ui.Character;
import garmelix.ui.IconSet;
import garmelix.ui.Stat;
import garmelix.ui.UnitGroup;
import garmelix.ui.UnitItem;
import garmelix.ui.Widget;
import garmelix.ui2.CartScreen;
import garmelix.util.Strings;

/**
 * The networked game client. It reads the hero from /garmelix/hero.txt, shows the shop and logs in
 * to the game server named by the "Garmelix-Server" setting; with a stored login request (record
 * 10) it logs in with that.
 */
public final class Main2 extends MIDlet implements Runnable {

    /** set while the MIDlet is shutting down */
    public static boolean closing;

    /** the wait indicator */
    public static Draw drawer;

    /**
     * Stays empty until readLogin parses a whole record 10, and a failed read keeps the earlier
     * value.
     */
    private static String loginKey = "";

    /** whether a game is being resumed */
    public boolean busy;

    Records connection;
    String userName;
    ConnectionTask connectTask;

    public static String getLoginKey() {
        return loginKey;
    }

    protected void startApp() {
        // Setup runs once: a resumed startApp finds the store open and returns. If the store
        // failed to open, connection stays null and the next startApp runs setup again.
        if (connection != null) return;
        closing = false;
        Draw.display = Display.getDisplay(this);
        Draw.instance = new Draw();
        Draw.instance.init();
        drawer = Draw.instance;
        // A non-numeric field throws NumberFormatException out of loadHero and out of startApp
        // itself.
        final Widget[] cards = loadHero();
        try {
            connection = new Records("garmelix");
        } catch (final Exception e) {
            Log.log(e);
        }
        Log.session = new Session(this);
        Log.connection = Log.session;
        Log.queue.removeAllElements();
        // readLogin needs connection, so the store is opened first; with no usable record it
        // returns null and the (byte) 1 task is made instead.
        final LoginData stored = readLogin();
        connectTask = stored == null ? new ConnectionTask(this, (byte) 1) : new ConnectionTask(this, stored);
        new Thread(connectTask).start();
        new Thread(this).start();
        Draw.canvas.setScreen(new CartScreen((short) 4, cards));
        Draw.display.setCurrent(Draw.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
        // closing stops the run loop within one 200 ms round, and the store is closed only if it
        // opened.
        closing = true;
        Log.session.close();
        if (connection != null) connection.close();
    }

    /**
     * The sender: once the login has gone out it resets the wait indicator and queues the init
     * request; then it sends what is queued.
     */
    public void run() {
        // Makes the init request go out only once per run.
        boolean loggedIn = false;
        while (!closing) {
            try {
                // startApp sets connectTask before starting this thread, so this waits until it is
                // set back to null.
                if (!loggedIn && connectTask == null) {
                    loggedIn = true;
                    drawer.showWait(true);
                    Character.sendInitRequest();
                }
                Log.session.update();
                Thread.sleep(200);
            } catch (final Exception e) {
                // A failed round is logged and the loop goes on, so one error does not stop
                // sending.
                Log.log(e);
            }
        }
    }

    /**
     * The stored login request of record 10: kind, stage, rank, bonus, status, the tile rows (a
     * count, then each row's length and bytes), then the login key.
     */
    private LoginData readLogin() {
        // Any error returns null, including a missing record, a null connection, a short record or
        // a negative count.
        try {
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(connection.readBytes((byte) 10)));
            final LoginData data = new LoginData();
            data.kind = in.readByte();
            data.stage = in.readByte();
            data.rank = in.readByte();
            data.bonus = in.readByte();
            data.status = in.readByte();
            // Counts are signed bytes: after the five fields, 2, 3, a, b, c, 1, d gives one tile
            // row of three bytes and one of one byte.
            data.tiles = new byte[in.readByte()][];
            for (int i = 0; i < data.tiles.length; i++) {
                data.tiles[i] = new byte[in.readByte()];
                in.readFully(data.tiles[i]);
            }
            // Read last, so loginKey changes only when everything before it parsed.
            loginKey = in.readUTF();
            return data;
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Builds the hero from /garmelix/hero.txt (its lines are described there) and returns the
     * cards for sale.
     */
    private Widget[] loadHero() {
        // Each line's first field picks how the rest are read, and lines with other keys are
        // skipped.
        final Character hero = new Character(true);
        final Vector lines = Strings.lines("/garmelix/hero.txt");
        final IconSet[] inventory = new IconSet[30];
        final Vector equipped = new Vector();
        final Vector primary = new Vector();
        final Vector secondary = new Vector();
        final Vector cards = new Vector();
        for (int n = 0; n < lines.size(); n++) {
            final String[] f = split((String) lines.elementAt(n));
            final String key = f[0];
            if (key.equals("user")) {
                userName = f[1];
            } else if (key.equals("hero")) {
                hero.setName(f[1]);
                hero.title = f[2];
                hero.setLevel((short) toInt(f[3]));
                hero.setGems(toInt(f[4]));
                hero.setCoins(toInt(f[5]));
                hero.setActionPoints(toInt(f[6]));
                hero.classCode = (byte) toInt(f[7]);
                hero.setImageIndex((short) toInt(f[8]));
            } else if (key.equals("primary") || key.equals("secondary")) {
                (key.equals("primary") ? primary : secondary).addElement(new Stat((byte) toInt(f[1]), toInt(f[2])));
            } else if (key.equals("item")) {
                // Stats come in pairs from field 9 on: a 13-field line gives (13 - 9) / 2 = 2
                // stats, from fields 9-10 and 11-12, and an odd last field is dropped.
                final Stat[] stats = new Stat[(f.length - 9) / 2];
                for (int s = 0; s < stats.length; s++) stats[s] = new Stat((byte) toInt(f[9 + 2 * s]), toInt(f[10 + 2 * s]));
                final IconSet item = new IconSet(toInt(f[2]), toInt(f[3]), (byte) toInt(f[4]), toInt(f[5]), (short) toInt(f[6]), toInt(f[1]), f[8], stats);
                // The slot comes from f[1] and indexes a 30-entry array, so it must be 0 to 29.
                inventory[toInt(f[1])] = item;
                // An f[7] of 1 marks the item worn, and these items go to rebuildSlots after every
                // line is read.
                if (toInt(f[7]) == 1) equipped.addElement(item);
            } else if (key.equals("unit")) {
                final UnitGroup group = new UnitGroup();
                group.setOffset(toInt(f[2]));
                group.setKind((byte) toInt(f[3]));
                group.setIndex(toInt(f[4]));
                group.setTier((byte) toInt(f[5]));
                group.setLevel((byte) toInt(f[6]));
                group.reset(toInt(f[7]));
                group.setValues(new int[] {toInt(f[8])});
                group.setAttack((short) toInt(f[9]));
                group.setMinDamage((short) toInt(f[10]));
                group.setMaxDamage((short) toInt(f[11]));
                group.setAttacking(toInt(f[12]) == 1);
                group.setFightFrame((byte) toInt(f[13]));
                group.updateDamage(toInt(f[14]));
                group.setLabel(f[15]);
                group.setHint("");
                group.setEnabled(true);
                // f[1] picks the equipment slot this group fills.
                hero.setEquipment((byte) toInt(f[1]), group);
            } else if (key.equals("card")) {
                final UnitItem card = new UnitItem((short) toInt(f[2]), (byte) toInt(f[3]), (byte) toInt(f[4]), (byte) toInt(f[5]), f[7], toInt(f[1]));
                // f[6] is the card's maximum, and its value starts at 0.
                card.setMaxValue(toInt(f[6]), true);
                card.setValue(0);
                card.setEnabled(true);
                cards.addElement(card);
            }
        }
        // The stat arrays keep file order and are built only after every line is read.
        hero.primarySlots = new Stat[primary.size()];
        primary.copyInto(hero.primarySlots);
        hero.secondarySlots = new Stat[secondary.size()];
        secondary.copyInto(hero.secondarySlots);
        hero.initItems(inventory);
        final IconSet[] worn = new IconSet[equipped.size()];
        equipped.copyInto(worn);
        hero.rebuildSlots(worn);
        final Widget[] forSale = new Widget[cards.size()];
        cards.copyInto(forSale);
        return forSale;
    }

    private static int toInt(final String number) {
        return Integer.parseInt(number);
    }

    /** The fields of a line, separated by '|'. */
    private static String[] split(final String line) {
        final Vector fields = new Vector();
        int start = 0;
        // Empty fields are kept: "a|b||c" gives a, b, "", c, a trailing '|' adds a last empty
        // field, and a line without '|' is one field.
        for (int end = line.indexOf('|'); end >= 0; end = line.indexOf('|', start)) {
            fields.addElement(line.substring(start, end));
            start = end + 1;
        }
        fields.addElement(line.substring(start));
        final String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }
}
