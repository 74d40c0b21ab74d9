package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Node type 5 that owns an intro screen (mode 0 in Menu 24, mode 3 in Menu 13): it shows the
 * progress text the intro sets, and select ends the intro.
 */
public final class Menu extends UiNode {

	private int progress = -1;

	public Menu(int id, int w, int h) {
		super(id, 5, 0, 0, w, h, Graphics.TOP | Graphics.LEFT);
	}

	/** Id of the text that tells the progress. */
	public void setProgress(int textId) {
		progress = textId;
	}

	/** The intro is over: its panel leaves for the one waiting behind. */
	public void select(int entry) {
		parent.deactivate(ANIMATED);
	}

	public void paint(Graphics g) {
		if (progress >= 0) {
			g.setColor(0xFFFF80);
			Strings.draw(g, new String[] { new String(Strings.text(progress)) }, x + (w >> 1), y + h - 2 * Strings.rowHeight, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
