package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Node type 10, one of the root's four panels: 1 holds the start list (layout 37), 3 shows the
 * entry chosen for it, a ScrollMenuScreen of that mode opened by its owner; 2 and 4 stay empty.
 */
public final class ItemPanel extends UiNode {

	public ItemPanel(int id, int x, int y, int w, int h) {
		super(id, 10, x, y, w, h, Graphics.TOP | Graphics.LEFT);
		setFlag(FOCUSABLE, true);
		if (id == 1) {
			addChild(ScrollLayout.create(37, 0, 0, w, contentHeight(), Graphics.TOP | Graphics.LEFT), false, true);
		} else {
			commands = 1 << BACK;
		}
	}

	private int contentHeight() {
		return height - GameScreen.getMaxHeight();
	}

	/**
	 * Shows entry index: on panel 3 a screen of that mode, a card ten text rows tall in the middle,
	 * inside a Menu for the intros 0 and 3.
	 */
	public void select(int index, int fx, boolean focus) {
		if (mode != 3) {
			return;
		}
		releaseResources();
		int card = 10 * Strings.rowHeight;
		ScrollMenuScreen screen = new ScrollMenuScreen(index, 0, contentHeight() - card >> 1, width, card, Graphics.TOP | Graphics.LEFT, true, true);
		UiNode content = screen;
		screen.owner = owner;
		if (index == 0 || index == 3) {
			content = new Menu(index == 0 ? 24 : 13, width, contentHeight());
			content.addChild(screen, false, true);
			screen.owner = content;
		}
		addChild(content, false, focus);
		content.layout();
		screen.activate(fx);
	}

	public void paint(Graphics g) {
		g.setColor(0x101828);
		g.fillRect(x, y, w, h);
	}
}
