package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Node type 7: a label, an image or a colour (setOffset), or with style 2 an editable field. A size
 * of 0 fits the text.
 */
public final class Overlay extends UiNode {

	/** Ms before the effect starts; when it runs out the parent hears of it (childAction). */
	public int animDelay;

	private final boolean field;
	private final boolean fitWidth;
	private final boolean fitHeight;
	char[] text = new char[0];
	private String[] lines = new String[0];

	public Overlay(int id, int style, int x, int y, int w, int h, int anchor, boolean focusable, boolean framed) {
		super(id, 7, x, y, w, h, anchor);
		field = style == 2;
		fitWidth = w == 0;
		fitHeight = h == 0;
		setFlag(FOCUSABLE, focusable);
	}

	public void setText(char[] text, boolean small) {
		this.text = text;
		lines = Strings.wrap(text, fitWidth ? 0 : width);
		if (fitWidth) {
			width = r_width = Strings.font.charsWidth(text, 0, text.length);
		}
		if (fitHeight) {
			height = r_height = lines.length * Strings.rowHeight;
		}
	}

	/** Lines the field shows. */
	public void setCols(int rows) {
		height = r_height = rows * Strings.rowHeight;
	}

	public void tick(int ms) {
		if (animDelay > 0) {
			if ((animDelay -= ms) <= 0) {
				parent.childAction(this);
			}
			return;
		}
		super.tick(ms);
	}

	/** The field takes printable keys and -8 (clear) deletes the last one. */
	public int handleKey(int key, int step, boolean repeated) {
		if (!field || (key < 32 || key > 126) && (key != -8 || text.length == 0)) {
			return 0;
		}
		String s = new String(text);
		setText((key == -8 ? s.substring(0, s.length() - 1) : s + (char) key).toCharArray(), false);
		return USED;
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(0xFFFFFF);
		if (field) {
			g.drawRect(x, y, w - 1, h - 1);
		}
		int align = layoutFlags & (Graphics.HCENTER | Graphics.RIGHT);
		int tx = align == Graphics.HCENTER ? x + (w >> 1) : align == Graphics.RIGHT ? x + w : x + (field ? 2 : 0);
		Strings.draw(g, lines, tx, y, Graphics.TOP | (align != 0 ? align : Graphics.LEFT));
	}
}
