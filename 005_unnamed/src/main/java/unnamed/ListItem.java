package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One row or slot of a ScrollLayout; its node type is its child type. Type 104 is a row of the
 * start list (layout 37), types 49 to 53 the entries of list 38 and 95 to 98 the carousel slots.
 */
public final class ListItem extends UiNode {

	/** What each row of the start list opens: a mode of the info panel, or -1 for the dialog. */
	static final int[] OPENS = { 0, 3, 1, 16, 4, 5, 13, 7, 8, 9, 10, 11, 12, 15, 17, -1 };

	private boolean locked;

	public ListItem(int childType, int index, int layoutFlags, int x, int y, int w, int h, int anchor) {
		super(index, childType, x, y, w > 0 ? w : minSize(childType), h > 0 ? h : minSize(childType), anchor);
		this.index = index;
		setFlag(HIDDEN, true);
		if (childType == 104) {
			commands = 1 << SELECT;
		}
		update();
	}

	public static boolean accepts(int childType, int layoutKind, int slot) {
		return true;
	}

	/** Size along the list's axis. */
	public static int minSize(int childType) {
		if (childType == 104) {
			return Strings.rowHeight + 6;
		}
		if (childType >= 49 && childType <= 53) {
			return 2 * Strings.rowHeight + 4;
		}
		return childType >= 95 && childType <= 98 ? barHeight : 0;
	}

	public void reset(int state) {
		setState(state);
	}

	public boolean contains(int px, int py) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/** Takes the unlock state again. */
	public void update() {
		locked = kind >= 49 && kind <= 53 && UnlockState.isLocked(index);
	}

	/** Fire on a row of the start list opens what the row names. */
	public int handleKey(int key, int step, boolean repeated) {
		if (kind != 104 || key != 13) {
			return 0;
		}
		GameScreen root = (GameScreen) Scheduler.root;
		if (OPENS[index] < 0) {
			root.activateDialog();
		} else {
			Config.selected = index;
			GameScreen.infoPanel.owner = this;
			root.chooseItem(3, OPENS[index], true);
		}
		return USED;
	}

	public void paint(Graphics g) {
		g.setColor(hasFocus() ? 0x3060C0 : 0x202840);
		g.fillRect(x + 1, y + 1, w - 2, h - 2);
		g.setColor(locked ? 0x808080 : 0xFFFFFF);
		String[] lines;
		if (kind == 104) {
			lines = new String[] { new String(Strings.text(index)) };
		} else if (kind >= 49 && kind <= 53) {
			lines = new String[] { new String(Texts.labelChars(index)), new String(Texts.titleChars(index)) };
		} else {
			lines = new String[] { String.valueOf(index + 1) };
		}
		Strings.draw(g, lines, x + (w >> 1), y + 3, Graphics.TOP | Graphics.HCENTER);
	}
}
