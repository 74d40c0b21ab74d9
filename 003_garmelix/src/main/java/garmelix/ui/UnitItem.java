package garmelix.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garmelix.display.Draw;
import garmelix.ui.base.Event;
import garmelix.ui.base.GameUi;
import garmelix.ui.base.ItemImages;
import garmelix.ui2.BaseScreen;

/**
 * A unit "item" or card.
 */

public final class UnitItem extends Widget {

	/** unit kind */
	public byte unitKind;

	/** group */
	public byte group;

	/** symbol codes built from the mask */
	public byte[] sequence;

	/** the mask */
	private byte mask;

	/** card text shown in tooltip */
	private String cardText;

	/**
	 * Creates a new unit item.
	 * 
	 * @param index the image index
	 * @param kind the unit kind
	 * @param group the group
	 * @param mask the type mask
	 * @param text the card text
	 * @param offset offset within card deck
	 */
	public UnitItem(short index, byte kind, byte group, byte mask, String text, int offset) {

		super();

		this.offset = offset;
		this.index = index;
		this.unitKind = kind;
		this.group = group;
		this.mask = mask;
		this.sequence = null;

		// count the bits set in the mask
		int m = mask;
		byte damageTypeCount = 0;
		while (m != 0) {
			if ((byte) (m & 1) == 1) {
				damageTypeCount++;
			}
			m >>= 1;
		}

		if ((damageTypeCount > 0)) {

			byte slot = 0;
			// With more than one type, code 51 leads and the array is one longer. For example,
			// mask 3 gives {51, 81, 59}.
			if (damageTypeCount > 1) {
				this.sequence = new byte[damageTypeCount + 1];
				this.sequence[slot++] = 51;
			} else {
				this.sequence = new byte[damageTypeCount];
			}

			if ((byte) (this.mask & 1) == 1) {
				this.sequence[slot++] = 81;
			}

			if ((byte) (this.mask & 2) == 2) {
				this.sequence[slot++] = 59;
			}

			if ((byte) (this.mask & 4) == 4) {
				// Bit 4 is the last one handled, so slot is not advanced.
				this.sequence[slot] = 89;
			}
		}

		this.cardText = text;
	}

	public byte getTypeCode() {
		return 0;
	}

	/**
	 * Items never accept a dropped widget.
	 */
	public boolean canAccept(Widget source) {

		return false;
	}

	/**
	 * Draws this item.
	 *
	 * @param graphics the graphics
	 * @param x the horizontal position
	 * @param y the vertical position
	 * @param drawFlags drawing flags
	 */
	public void paint(Graphics graphics, short x, short y, short drawFlags) {

		if (graphics == null) return;

		Image image = ItemImages.getImage((byte) index);

		int count = 12;
		byte icon = (byte) index;

		// Indexes 0 to 11 use a 12-frame sheet, and higher indexes use a 9-frame sheet. For
		// example, index 14 is frame 2 of 9.
		if (icon >= 12) {
			icon -= 12;
			count = 9;
		}
		short width = (short) (Draw.imageWidth(image) / count);
		short height = (short) Draw.imageHeight(image);

		if (image == null) return;

		// Save clip region

		final short dx = (short) Draw.clipX(graphics);
		final short dy = (short) Draw.clipY(graphics);
		final short dw = (short) Draw.clipWidth(graphics);
		final short dh = (short) Draw.clipHeight(graphics);

		// Clips to the 42 by 37 card and restores the saved clip afterwards.
		graphics.setClip(x, y, 42, 37);

		BaseScreen.drawFrame(graphics, x, y, ((drawFlags & 1) == 1) ? 1 : 0);

		Draw.drawRegion(graphics, image, icon * width, 0, width, height, 0, x + 7, y + 4, 0);

		// Restore clip region

		graphics.setClip(dx, dy, dw, dh);
	}

	/**
	 * Shows additional information for an item.
	 *
	 * @param event the panel to fill
	 * @param title optional text shown before the card text
	 * @param displayFlags display flags
	 */
	public void handle(Event event, final String title, short displayFlags) {

		if (event == null) return;

		event.clear();

		// optional text

		if ((title != null) && !title.equals("")) {

			StringBuffer sb = new StringBuffer();
			sb.append(title);
			event.addLine(sb.toString(), GameUi.bodyFont, false, -1);
		}

		// The card text is always added, after the optional title.
		event.addLine(cardText, GameUi.bodyFont, false, -1);


	}
}
