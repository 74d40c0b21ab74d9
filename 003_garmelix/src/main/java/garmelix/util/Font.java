package garmelix.util;

import javax.microedition.lcdui.Graphics;

/**
 * A text font: a system font of one size drawn in one colour. "\fN" in a text switches to colour N
 * of the palette for the rest of the text.
 */
public final class Font {

    private static final int[] PALETTE = {
            0xFFFFFF, 0xD0D0D0, 0x60A0FF, 0xFFE040, 0x60FF60, 0xFF9030, 0xE060FF, 0xFF5050, 0x000000, 0x909090
    };

    private final javax.microedition.lcdui.Font font;
    private final int color;

    /** line height in pixels */
    public final int height;

    /** the same line height, under the name the number and panel fonts use */
    public final int lineHeight;

    public Font(final int size, final int color) {
        font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM,
                javax.microedition.lcdui.Font.STYLE_PLAIN, size);
        this.color = color;
        height = font.getHeight();
        lineHeight = height;
    }

    /** Width of the text without its colour escapes. */
    public int width(final String text) {
        final StringBuffer plain = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\f') i++;
            else plain.append(text.charAt(i));
        }
        return font.stringWidth(plain.toString());
    }

    public int stringWidth(final String text) {
        return width(text);
    }

    /** Anchor 0 puts the text's top left at x, y; anchor 3 centres it there. */
    public void draw(final Graphics g, final String text, int x, int y, final int anchor) {
        if (anchor == 3) {
            x -= width(text) / 2;
            y -= height / 2;
        }
        g.setFont(font);
        g.setColor(color);
        int start = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i < text.length() && text.charAt(i) != '\f') continue;
            final String part = text.substring(start, i);
            g.drawString(part, x, y, Graphics.TOP | Graphics.LEFT);
            x += font.stringWidth(part);
            if (i + 1 < text.length()) g.setColor(PALETTE[(text.charAt(i + 1) - '0' + 10) % 10]);
            start = i + 2;
            i++;
        }
    }

    public void drawString(final Graphics g, final String text, final int x, final int y, final int anchor) {
        draw(g, text, x, y, anchor);
    }
}
