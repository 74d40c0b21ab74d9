package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The dialog layer, a node of type 10 (id 0) that waits in the root's queue like a panel. Game
 * logic sets its state; in states 4 and 5 achievement triggers are recorded.
 */
public final class DialogScreen extends UiNode {

	public static int state;
	/** Triggers seen, by achievement id. */
	public static boolean[] triggered = new boolean[21];

	public DialogScreen(int x, int y, int w, int h) {
		super(0, 10, x, y, w, h, Graphics.TOP | Graphics.LEFT);
		setFlag(FOCUSABLE, true);
		commands = 1 << BACK | 1 << INFO;
	}

	public void paint(Graphics g) {
		g.setColor(0x302010);
		g.fillRect(x, y, w, h);
		g.setColor(0xFFFFFF);
		Strings.draw(g, new String[] { new String(Strings.text(16)) }, x + (w >> 1), y + (h >> 1), Graphics.TOP | Graphics.HCENTER);
	}
}
