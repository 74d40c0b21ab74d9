package garmelix.display;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garmelix.ImageLoader;
import garmelix.tasks.Task;
import garmelix.ui.Widget;
import garmelix.ui2.ScreenCanvas;

/**
 * Drawing helpers that accept missing images, the canvas that hosts the screens, and (as the
 * instance) the wait indicator.
 */
public final class Draw {

    /** row 1 list that screens of types -7 and -11 share */
    public static Widget[] secondaryWidgets;

    /** the canvas that shows the current screen */
    public static ScreenCanvas canvas;

    /** the display of the running MIDlet */
    public static Display display;

    /** the shared drawer */
    public static Draw instance;

    /** whether keys are ignored while the wait indicator shows */
    public boolean blockKeys;

    /** Creates the canvas if there is none yet. */
    public void init() {
        if (canvas == null) canvas = new ScreenCanvas();
    }

    /** Shows the wait indicator; blockKeys makes the canvas ignore keys meanwhile. */
    public void showWait(final boolean show, final boolean blockKeys) {
        this.blockKeys = blockKeys;
        canvas.setBusy(show);
    }

    /** Resets the wait indicator: it no longer shows. */
    public void showWait(final boolean reset) {
        if (reset) showWait(false, false);
    }

    /**
     * Shows a message over the canvas. The callback's onStart runs when it shows, its onError when
     * the user closes it.
     */
    public static void showDialog(final String title, final String text, final Task callback) {
        final Alert alert = new Alert(title, text, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(new Command("OK", Command.OK, 1));
        alert.setCommandListener(new CommandListener() {
            public void commandAction(final Command c, final Displayable d) {
                display.setCurrent(canvas);
                callback.onError();
            }
        });
        callback.onStart();
        display.setCurrent(alert);
    }

    public static int clipX(final Graphics g) {
        return g.getClipX();
    }

    public static int clipY(final Graphics g) {
        return g.getClipY();
    }

    public static int clipWidth(final Graphics g) {
        return g.getClipWidth();
    }

    public static int clipHeight(final Graphics g) {
        return g.getClipHeight();
    }

    public static int getColor(final Graphics g) {
        return g.getColor();
    }

    public static void setColor(final Graphics g, final int rgb) {
        g.setColor(rgb);
    }

    public static int imageWidth(final Image image) {
        return image == null ? 0 : image.getWidth();
    }

    public static int imageHeight(final Image image) {
        return image == null ? 0 : image.getHeight();
    }

    public static int imageWidth(final short id) {
        return imageWidth(ImageLoader.getImage(id));
    }

    public static int idWidth(final short id) {
        return imageWidth(id);
    }

    /** Frame size of a sheet of square frames: its height. */
    public static int imageSize(final short id) {
        return imageHeight(ImageLoader.getImage(id));
    }

    public static int idHeight(final short id) {
        return imageSize(id);
    }

    public static int iconSize(final short id) {
        return imageWidth(id);
    }

    public static void drawImage(final Graphics g, final Image image, final int x, final int y, final int anchor) {
        if (image != null) g.drawImage(image, x, y, anchor);
    }

    /** Graphics.drawRegion, clipped to the image; a missing image or empty region draws nothing. */
    public static void drawRegion(final Graphics g, final Image image, final int sx, final int sy, int w, int h,
                                  final int transform, final int x, final int y, final int anchor) {
        if (image == null) return;
        w = Math.min(w, image.getWidth() - sx);
        h = Math.min(h, image.getHeight() - sy);
        if (sx >= 0 && sy >= 0 && w > 0 && h > 0) g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }

    public static void drawRegion(final Graphics g, final short id, final int sx, final int sy, final int w,
                                  final int h, final int transform, final int x, final int y, final int anchor) {
        drawRegion(g, ImageLoader.getImage(id), sx, sy, w, h, transform, x, y, anchor);
    }

    /** Draws cell (col, row) of a sheet of cellW x cellH cells. */
    public static void drawTile(final Graphics g, final short id, final int cellW, final int cellH, final int col,
                                final int row, final int x, final int y) {
        drawRegion(g, id, col * cellW, row * cellH, cellW, cellH, 0, x, y, 0);
    }
}
