/*
 * Paints one fixed 42-by-43 slot: an empty frame, a background picture chosen by align, and the
 * icon for iconId on top. draw shifts every position by the caller's x,y and narrows the clip to
 * the cell's 42-pixel column so the wider pictures cannot spill sideways. It then puts back the
 * saved clip x and width.
 */
package garmelix.ui2;

import javax.microedition.lcdui.Graphics;

import garmelix.display.Draw;
import garmelix.display.Drawable;
import garmelix.ui.IconSet;
import garmelix.ui.UnitGroup;
import garmelix.ui.Widget;

public final class IconCell extends Drawable {
    private short iconId;

    public final short getHeight() {
        return 43;
    }

    public final short getWidth() {
        return 42;
    }

    public IconCell(final short iconId, final short x, final short y) {
        this.iconId = iconId;
        this.x = x;
        this.y = y;
    }

    public final void draw(final Graphics g, final short x, final short y
            , final byte anchor) {
        final short clipWidth = (short) Draw.clipWidth(g);
        final short clipX = (short) Draw.clipX(g);
        // Only the clip x and width change here, while y and height are read back unchanged. That
        // is why only those two were saved above for the restore at the end.
        g.setClip((short) (this.x - x), Draw.clipY(g), 42,
                Draw.clipHeight(g));

        // With align 1 the IconSet region (37x31, placed 3 px down) is drawn. Any other value
        // draws the unit picture region (50x28, placed 4 px down), whose right part the 42-px clip
        // cuts off.
        if (align == 1) {
            BaseScreen.drawEmptySlot(g, (short) (this.x - x), (short) (this.y - y),
                    0);
            Draw.drawRegion(g, IconSet.getImage(0), 0, 0,
                    37, 31, 0,
                    (short) (this.x - x) + 1, (short) (this.y - y) + 2 + 1
                    , 0);
        }
        else {
            BaseScreen.drawEmptySlot(g, (short) (this.x - x), (short) (this.y - y),
                    0);

            Draw.drawRegion(g, UnitGroup.unitImage((byte) 0), 0, 0, 50, 28
                    , 0, (short) (this.x - x) + 1,
                    (short) (this.y - y) + 3 + 1, 0);
        }
        // Drawn after the frame and background so the icon stays on top.
        Widget.drawIconById(iconId, g, (short) (this.x - x),
                (short) (this.y - y));
        // restaurar el clip
        g.setClip(clipX, Draw.clipY(g), clipWidth, Draw.clipHeight(g));
    }
}
