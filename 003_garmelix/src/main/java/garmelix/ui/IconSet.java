package garmelix.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garmelix.display.Draw;
import garmelix.ui.base.Event;
import garmelix.ui.base.GameUi;
import garmelix.ui.base.ItemImages;
import garmelix.ui2.BaseScreen;
import garmelix.util.Strings;

/**
 * An item of the hero's inventory. Its offset is the item id, its maximum value the stack count
 * and its selected field the inventory index; equipped, it adds its stats to the hero's.
 */
public final class IconSet extends Widget {

	/** stat bonuses while equipped */
	public Stat[] stats;

	/** category bits 1, 2, 4, 8, 16 */
	private final int flags;

	/** equipment slot kind 1 to 6 */
	private final byte sortOrder;

	public IconSet(int id, int flags, byte sortOrder, int count, short image, int inventoryIndex, String name, Stat[] stats) {
		this.offset = id;
		this.flags = flags;
		this.sortOrder = sortOrder;
		this.index = image;
		this.selected = inventoryIndex;
		this.label = name;
		this.stats = stats;
		this.enabled = true;
		setMaxValue(count, true);
		setValue(0);
	}

	/** The item picture sheet of the index; frame 0 is the item background. */
	public static Image getImage(int index) {
		return ItemImages.getImage((byte) index);
	}

	public int getFlags() {
		return flags;
	}

	public byte getSortOrder() {
		return sortOrder;
	}

	public byte getTypeCode() {
		return 2;
	}

	/**
	 * Items never accept a dropped widget.
	 */
	public boolean canAccept(Widget existing) {
		return false;
	}

	/**
	 * Flags: 1 cursor, 0x400 edit cursor, 2 the stack count, 0x10 the chosen quantity. An inactive
	 * item shows its frame only.
	 */
	public void paint(Graphics g, short x, short y, short drawFlags) {
		BaseScreen.drawFrame(g, x, y, (drawFlags & 1) == 1 ? 1 : (drawFlags & 0x400) == 0x400 ? 2 : 0);
		if (!isActive()) return;
		Image image = getImage(index);
		int frame = index < 12 ? index : index - 12;
		int width = Draw.imageWidth(image) / (index < 12 ? 12 : 9);
		Draw.drawRegion(g, image, frame * width, 0, width, Draw.imageHeight(image), 0, x + 2, y + 2, 0);
		if ((drawFlags & 2) == 2) drawBadge(g, x, y, maxValueText);
		if ((drawFlags & 0x10) == 0x10 && value > 0) drawCenteredLabel(g, x, y, valueText);
	}

	/** The name, the stack count and the stats. */
	public void handle(Event event, String title, short displayFlags) {
		if (event == null) return;
		event.clear();
		event.addLine(label, GameUi.bodyFont, false, -1);
		event.addLine(Strings.get(125) + ": " + maxValueText, GameUi.bodyFont, false, -1);
		for (int i = 0; stats != null && i < stats.length; i++) {
			event.addLine(Strings.get(120 + stats[i].type) + " +" + stats[i].amount, GameUi.bodyFont, false, -1);
		}
	}
}
