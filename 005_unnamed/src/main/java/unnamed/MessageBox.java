package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Node type 6: a box of text in the middle of the screen. It shows for two seconds once activated,
 * then leaves, and the root activates the next waiting one.
 */
public final class MessageBox extends UiNode {

	static final int SHOW_TIME = 2000;

	final String[] lines;
	private int shown;

	private MessageBox(int id, int cx, int cy, int w, int h, String[] lines) {
		super(id, 6, cx, cy, w, h, Graphics.HCENTER | Graphics.VCENTER);
		this.lines = lines;
		setFlag(HIDDEN, true);
	}

	/** A box of id at (cx, cy) with the text, or with the texts of textIds one a line. */
	public static MessageBox create(int id, int cx, int cy, int w, int h, int maxW, int maxH, char[] text, int[] textIds) {
		if (text == null) {
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < textIds.length; ++i) {
				s.append(i > 0 ? "\n" : "").append(Strings.text(textIds[i]));
			}
			text = s.toString().toCharArray();
		}
		int boxWidth = Math.min(w, maxW) * 3 / 4;
		String[] lines = Strings.wrap(text, boxWidth - 8);
		return new MessageBox(id, cx, cy, boxWidth, Math.min(lines.length * Strings.rowHeight + 8, maxH), lines);
	}

	public void tick(int ms) {
		super.tick(ms);
		if (shown < SHOW_TIME && (shown += ms) >= SHOW_TIME) {
			deactivate(ANIMATED);
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x204020);
		g.fillRect(x, y, w, h);
		g.setColor(0xFFFFFF);
		g.drawRect(x, y, w - 1, h - 1);
		Strings.draw(g, lines, x + (w >> 1), y + 4, Graphics.TOP | Graphics.HCENTER);
	}
}
