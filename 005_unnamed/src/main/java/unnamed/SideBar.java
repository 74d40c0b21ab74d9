package unnamed;

import javax.microedition.lcdui.Graphics;

import com.iplay.wcp20103d.WCP20103D;

/**
 * A soft-key bar: id 0 the left one, 1 the right one. It shows the label of its command, which it
 * keeps in subKind (-1: none); a tap on it works as its soft key.
 */
public final class SideBar extends UiNode {

	public SideBar(int id, int x, int y, int w, int anchor) {
		super(id, 3, x, y, w, Strings.rowHeight + 4, anchor);
		setFlag(TOUCHABLE, true);
	}

	public void setCommand(int command) {
		subKind = command;
	}

	public boolean handlePointerPress(int px, int py) {
		WCP20103D.screen.handleKey(mode == 0 ? -6 : -7);
		return true;
	}

	public void paint(Graphics g) {
		if (subKind >= 0) {
			g.setColor(0x000000);
			g.fillRect(x, y, w, h);
			g.setColor(0xFFFFFF);
			int side = mode == 0 ? Graphics.LEFT : Graphics.RIGHT;
			Strings.draw(g, new String[] { new String(Strings.text(310 + subKind)) }, mode == 0 ? x + 2 : x + w - 2, y + 2, Graphics.TOP | side);
		}
	}
}
