package garmelix.ui.base;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import garmelix.display.Draw;
import garmelix.util.Font;

/**
 * The details panel beside a list: lines of text, wrapped to its width.
 */
public class Event {

	/** left edge, top and width of the panel */
	private static final int X = 62;
	private static final int Y = 56;
	private static final int WIDTH = 116;

	/** y of the next line, from the panel's top */
	public int cursorY;

	private final Vector texts = new Vector();
	private final Vector fonts = new Vector();
	private final Vector ys = new Vector();
	private boolean visible;

	public void clear() {
		texts.removeAllElements();
		fonts.removeAllElements();
		ys.removeAllElements();
		cursorY = 0;
	}

	/**
	 * Adds the text at cursorY, wrapped at spaces and line breaks, and shows the panel.
	 *
	 * @param bold not used: every caller passes false
	 * @param color not used: every caller passes -1, the font's colour
	 */
	public void addLine(String text, Font font, boolean bold, int color) {
		visible = true;
		int start = 0;
		do {
			int end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			int cut = end;
			int next = end + 1;
			while (cut > start + 1 && font.width(text.substring(start, cut)) > WIDTH) {
				int space = text.lastIndexOf(' ', cut - 1);
				cut = space > start ? space : cut - 1;
				next = space > start ? space + 1 : cut;
			}
			texts.addElement(text.substring(start, cut));
			fonts.addElement(font);
			ys.addElement(new Integer(cursorY));
			cursorY += font.lineHeight;
			start = next;
		} while (start < text.length());
	}

	public boolean isVisible() {
		return visible;
	}

	/** Hides the panel until a line is added again. */
	public void clearSelection() {
		visible = false;
	}

	public void paintSide(Graphics g, byte side) {
		if (!visible) return;
		Draw.setColor(g, 0x303848);
		g.fillRect(X - 2, Y, WIDTH + 4, cursorY + 4);
		for (int i = 0; i < texts.size(); i++) {
			((Font) fonts.elementAt(i)).draw(g, (String) texts.elementAt(i), X + side, Y + 2 + ((Integer) ys.elementAt(i)).intValue(), 0);
		}
	}
}
