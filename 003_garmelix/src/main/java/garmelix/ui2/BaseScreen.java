package garmelix.ui2;

import javax.microedition.lcdui.Graphics;

import garmelix.ImageLoader;
import garmelix.display.Draw;
import garmelix.ui.Character;
import garmelix.ui.base.Event;
import garmelix.ui.base.GameUi;

/**
 * A screen of the canvas: background and header with the hero's name, level, action points and
 * gems, a command bar and a details panel. Frames of the 41x35 cells are drawn here.
 */
public abstract class BaseScreen {
    /**
     * Sheet of the 13x13 star strips.
     */
    public static short spriteSheetId = ImageLoader.loadImage("stars.png");
    protected short screenType;
    protected short normalIcon = ImageLoader.loadImage("slots.png");
    protected short selectedIcon = ImageLoader.loadImage("slots_selected.png");
    protected short arrowUpId = ImageLoader.loadImage("arrow_up.png");
    protected short arrowDownId = ImageLoader.loadImage("arrow_down.png");
    protected ActionBar actionBar = new ActionBar();
    protected Event sidePanel = new Event();
    private final ImageText banner = new ImageText("banner.png", (short) 2, (short) 2, (byte) 0, (byte) 0,
            (byte) 120, (byte) 20, (byte) 0);
    private final IconCell gems = new IconCell(ImageLoader.loadImage("crystal.png"), (short) 196, (short) 1);

    protected BaseScreen() {
        banner.borderColor = 0xC0A040;
        banner.borderWidth = 1;
        gems.align = 1;
    }

    public abstract void paint(Graphics g);

    protected abstract void handleKey(int key);

    protected abstract boolean handleTouch(int relX, int relY);

    protected abstract void onPointerPressed(int relX, int relY);

    protected abstract void onPointerReleased(int relX, int relY);

    /**
     * Called before another screen of the given type replaces this one.
     */
    protected abstract boolean releaseResources(short type);

    /**
     * Marks the screen's lists for reloading.
     */
    abstract void invalidate();

    /**
     * Handles a command that the screen itself does not; none is left here.
     */
    public boolean handleCommand(final Buff cmd) {
        return false;
    }

    /**
     * y where the screen's content starts, below the header.
     */
    protected int getTop() {
        return 46;
    }

    protected void refreshView() {
        Draw.canvas.refresh();
    }

    protected void closeScreen() {
        Draw.canvas.closeScreen();
    }

    protected void paintBase(final Graphics g) {
        Draw.setColor(g, 0x18202C);
        g.fillRect(0, 0, Draw.canvas.getWidth(), Draw.canvas.getHeight());
        banner.draw(g, (short) 0, (short) 0, (byte) 0);
        gems.draw(g, (short) 0, (short) 0, (byte) 0);
        final Character hero = Character.instance;
        GameUi.fontSmall.draw(g, hero.getName() + "  " + hero.getLevelText() + "  AP " + hero.getActionPoints(),
                4, 26, 0);
        GameUi.fontSmall.draw(g, hero.getGemsText(), 192 - GameUi.fontSmall.width(hero.getGemsText()), 26, 0);
    }

    /**
     * The frame of a 41x35 cell: style 0 plain, 1 cursor, 2 cursor while editing.
     */
    public static void drawFrame(final Graphics g, final short x, final short y, final int style) {
        Draw.setColor(g, style == 1 ? 0xFFE040 : style == 2 ? 0x60FF60 : 0x707888);
        g.drawRect(x, y, 40, 34);
    }

    /**
     * The overlay frame of a cell: red when disabled, green when enabled.
     */
    public static void drawFrame(final Graphics g, final short x, final short y, final boolean disabled,
                                 final boolean enabled) {
        if (!disabled && !enabled) return;
        Draw.setColor(g, disabled ? 0xFF4040 : 0x40FF40);
        g.drawRect(x + 1, y + 1, 38, 32);
    }

    public static void drawPanel(final Graphics g, final short x, final short y, final boolean disabled,
                                 final boolean enabled) {
        drawFrame(g, x, y, disabled, enabled);
    }

    /**
     * An empty cell: a dark fill inside its frame.
     */
    public static void drawEmptySlot(final Graphics g, final int x, final int y, final int style) {
        Draw.setColor(g, 0x0C1018);
        g.fillRect(x, y, 41, 35);
        drawFrame(g, (short) x, (short) y, style);
    }
}
