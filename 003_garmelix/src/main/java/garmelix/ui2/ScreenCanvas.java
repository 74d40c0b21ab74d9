package garmelix.ui2;

import java.util.Stack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import garmelix.display.Draw;
import garmelix.ui.base.GameUi;
import garmelix.util.Strings;

/**
 * The full-screen canvas that shows the current screen and hands it keys and the pointer; the left
 * soft key, or a tap on the bottom strip, opens the screen's menu. While busy it draws the wait
 * indicator.
 */
public final class ScreenCanvas extends Canvas {
    /** key code of the left soft key */
    private static final int MENU_KEY = -6;

    private BaseScreen screen;
    private final Stack previous = new Stack();
    private boolean busy;

    public ScreenCanvas() {
        setFullScreenMode(true);
    }

    public BaseScreen getScreen() {
        return screen;
    }

    /**
     * Shows the screen; the one it replaces comes back when the new one closes.
     */
    public void setScreen(final BaseScreen next) {
        if (screen != null) previous.push(screen);
        show(next);
    }

    /**
     * Closes the current screen and shows the previous one; the first screen stays.
     */
    public void closeScreen() {
        if (!previous.isEmpty()) show((BaseScreen) previous.pop());
    }

    private void show(final BaseScreen next) {
        if (screen != null) {
            screen.releaseResources(next.screenType);
            screen.actionBar.update(false, false);
        }
        screen = next;
        screen.actionBar.update(true, false);
        refresh();
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(final boolean busy) {
        this.busy = busy;
        refresh();
    }

    public void refresh() {
        repaint();
    }

    protected void paint(final Graphics g) {
        if (screen != null) screen.paint(g);
        if (!busy) return;
        final String text = Strings.get(30);
        final int w = GameUi.fontMedium.width(text) + 16;
        Draw.setColor(g, 0x000000);
        g.fillRect((getWidth() - w) / 2, getHeight() / 2 - 15, w, 30);
        GameUi.fontMedium.draw(g, text, getWidth() / 2, getHeight() / 2, 3);
    }

    protected void keyPressed(final int keyCode) {
        if (screen == null || busy && Draw.instance.blockKeys) return;
        if (keyCode == MENU_KEY) screen.actionBar.openMenu();
        else screen.handleKey(keyCode);
        refresh();
    }

    protected void pointerPressed(final int x, final int y) {
        if (screen == null || busy && Draw.instance.blockKeys) return;
        if (y >= getHeight() - GameUi.fontSmall.height) screen.actionBar.openMenu();
        else if (!screen.handleTouch(x, y)) screen.onPointerPressed(x, y);
        refresh();
    }

    protected void pointerReleased(final int x, final int y) {
        if (screen != null) screen.onPointerReleased(x, y);
    }
}
