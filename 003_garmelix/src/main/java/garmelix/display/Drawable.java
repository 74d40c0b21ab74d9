package garmelix.display;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn at a place of its own, offset by the view's origin.
 */
public abstract class Drawable {

    public short x;
    public short y;

    /** anchor used when draw gets anchor 0 */
    public byte align;

    /** border colour; 0xFF000000 draws none */
    public int borderColor;

    /** border thickness in pixels */
    public byte borderWidth;

    public abstract short getWidth();

    public abstract short getHeight();

    /** Draws at x, y less the view's origin viewX, viewY. */
    public abstract void draw(Graphics g, short viewX, short viewY, byte anchor);
}
