/*
 * Draws an image looked up from the text key, optionally cropped and framed by a border of
 * borderWidth rectangles. The first draw loads the image and applies the crop, and later draws
 * reuse that image. If the lookup fails, text is emptied, so later draws return at once without
 * retrying. The stored x,y are shifted by the x,y passed to draw.
 */
package garmelix.ui2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garmelix.ImageLoader;
import garmelix.display.Draw;
import garmelix.display.Drawable;
import garmelix.net.Log;

public final class ImageText extends Drawable {
    private String text;
    private Image image;
    private byte cropX;
    private byte cropY;
    private byte cropWidth;
    private byte cropHeight;

    /**
     * Sizes come from the crop values, not from the loaded image, so with all crop values left at
     * zero both report 0.
     */
    public final short getHeight() {
        return cropHeight;
    }

    public final short getWidth() {
        return cropWidth;
    }


    public ImageText(final String text, final short x, final short y, final byte cropX
            , final byte cropY, final byte cropWidth, final byte cropHeight
            , final byte align) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.align = align;
        // This color works as a "no border" marker that draw checks. With the default borderWidth
        // of 0, no border is drawn even after the color is changed.
        borderColor = -16777216;
        borderWidth = 0;
    }

    public final void draw(final Graphics g, final short x, final short y
            , final byte anchor) {
        if (g == null || text == null) return;
        if (image == null && !text.equals("")) try {

            image = ImageLoader.load(ImageLoader.idOf(text));

            // The crop is applied only when some crop value is nonzero and the region differs from
            // the whole image. For example, crop 0,0,32,32 on a 32x32 image keeps the loaded image
            // as it is.
            if (cropX != 0 || cropY != 0 || cropWidth != 0
                    || cropHeight != 0) if (cropX != 0 || cropY != 0
                    || cropWidth != Draw.imageWidth(image)
                    || cropHeight != Draw.imageHeight(image)) image = Image.createImage(image, cropX, cropY,
                    cropWidth, cropHeight, 0);
        } catch (final Exception e) {
            // A failure while looking up, loading or cropping (for example, a crop region outside
            // the image) ends here.
            Log.log("drawTTS" + e.toString());
            image = null;
            text = "";
        }
        if (image == null) return;
        // Anchor 0 means "use the stored align"; any other anchor passed in overrides it.
        if (anchor == 0) Draw.drawImage(g, image, this.x - x, this.y - y,
                align);
        else Draw.drawImage(g, image, this.x - x, this.y - y, anchor);
        if (borderColor != -16777216) {
            final int color = Draw.getColor(g);
            Draw.setColor(g, borderColor);
            // Each pass draws one rectangle a pixel further out. For example, with borderWidth 2
            // there is one at x-1 with width w+2, then one at x-2 with width w+4.
            for (byte border = 1; border <= borderWidth; border++) {
                g.drawRect(this.x - x - border, this.y - y - border,
                        Draw.imageWidth(image) + border * 2,
                        Draw.imageHeight(image) + border * 2);
            }
            Draw.setColor(g, color);
        }
    }
}
