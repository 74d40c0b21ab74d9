package garmelix.ui;

import javax.microedition.lcdui.Graphics;

import garmelix.ImageLoader;
import garmelix.display.Draw;
import garmelix.ui.base.Event;
import garmelix.ui.base.GameUi;
import garmelix.ui2.BaseScreen;
import garmelix.util.Font;
import garmelix.util.Numbers;

/**
 * Base for items drawn in a 41x35 grid cell. It holds a value with its display text, an optional
 * maximum, and an optional list of values. Subclasses supply the type code, the acceptance check,
 * painting and event handling.
 */
public abstract class Widget {

	protected boolean enabled;
	protected String label;
	/**
	 * Stored in the form produced by {@link Numbers#encode(int)}.
	 */
	protected int value;
	protected String valueText;
	protected int maxValue;
	protected String maxValueText;
	protected byte kind;
	protected int selected = -1;
	protected int offset;
	protected int index;
	private String hint;
	private int[] values;
	private String[] valueTexts;
	private boolean active = true;
	/**
	 * Image id of "crystal.png", loaded on first use.
	 */
	private static short crystalImageId = 0;


	/**
	 * @return boolean
	 */
	public final boolean isEnabled() {
		return enabled;
	}


	/**
	 * @param enabled
	 */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * @return int
	 */
	public final int getIndex(){
            return this.index;
        }


	/**
	 * @param index
	 */
	public void setIndex(int index){this.index = index;}


	/**
	 * @return int
	 */
	public final int getValue() {
		return this.value;
	}


	/**
	 * @param value
	 */
	public final void setValue(int value) {
		// Only the stored value is encoded; valueText keeps the plain number. So getValue returns
		// the encoded form while the text shows the raw one.
		this.value = Numbers.encode(value);
		this.valueText = String.valueOf(value);
	}


	/**
	 * @return int
	 */
	public final int getMaxValue() {
		return this.maxValue;
	}


	/**
	 * Negative values are stored as 0.
	 *
	 * @param max
	 * @param flag not used
	 */
	public final void setMaxValue(int max, boolean flag) {
		this.maxValue = max;
		if (this.maxValue < 0) {
			this.maxValue = 0;
		}
		// The text is built after clamping, so it always matches maxValue.
		this.maxValueText = String.valueOf(this.maxValue);
	}

	/**
	 * Sets the maximum value.
	 *
	 * @param max
	 */
	public final void setMaxValue(int max) {
		this.setMaxValue(max, true);
	}


	/**
	 * @param increment
	 */
	public final void addClampedValue(int increment) {
		this.adjustValue(increment, true, true);
	}

	/**
	 * @param increment
	 * @param clampMax
	 * @param clampMin
	 */
	public final void adjustValue(int increment, boolean clampMax, boolean clampMin) {
		// This guards int overflow. For a positive increment that would carry value past
		// Integer.MAX_VALUE, the result is 2147483646 instead of wrapping negative. For example,
		// value 2147483000 plus increment 1000 gives 2147483646.
		int newValue = (increment > 0 && Integer.MAX_VALUE - increment < this.value ? 2147483646 : this.value + increment);
		// Negative results are floored to 0 whatever the flags say.
		if (newValue < 0) {
			newValue = 0;
		}
		if (clampMax && newValue > this.maxValue) {
			newValue = this.maxValue;
		}
		// This is reached below zero only when clampMax has just pulled the value down to a
		// negative maxValue.
		if (clampMin && newValue < 0) {
			newValue = 0;
		}
		// setValue encodes the new value again and rebuilds its text.
		this.setValue(newValue);
	}


	/**
	 * @return byte
	 */
	public final byte getKind() {
		return this.kind;
	}

	/**
	 * @param kind
	 */
	public final void setKind(byte kind) {
		this.kind = kind;
	}

	/**
	 * @return int
	 */
	public final int getSelected() {
		return this.selected;
	}


	/**
	 * @return int
	 */
	public final int getOffset() {
		return this.offset;
	}

	/**
	 * @param offset
	 */
	public final void setOffset(int offset) {
		this.offset = offset;
	}


	/**
	 * @param values
	 */
	public final void setValues(int[] values) {
		// The texts are built once here, so later writes into the array elements do not update
		// valueTexts. A null or empty array clears the texts.
		this.values = values;
		if (values == null || values.length <= 0) {
			this.valueTexts = null;
			return;
		}
		this.valueTexts = new String[values.length];
		for (byte i = 0; i < values.length; i++) {
			this.valueTexts[i] = String.valueOf(this.values[i]);
		}
	}

	/**
	 * @param index
	 * @return int
	 */
	public final int valueAt(byte index) {
		// A missing list or an out-of-range index yields 0 rather than an exception.
		if (this.values == null) {
			return 0;
		}
		if (index >= 0 && index < this.values.length) {
			return this.values[index];
		}
		return 0;
	}


	/**
	 * @param index
	 * @return String
	 */
	public final String valueTextAt(byte index) {
		// A missing list or an out-of-range index yields an empty string.
		if (this.valueTexts == null) {
			return "";
		}
		if (index >= 0 && index < this.valueTexts.length) {
			return this.valueTexts[index];
		}
		return "";
	}


	/**
	 * @return byte
	 */
	public abstract byte getTypeCode();

	/**
	 * @return boolean
	 */
	public abstract boolean canAccept(Widget existing);


	public short getPadding() {
		return 0;
	}


	/**
	 * @param label
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @param g
	 * @param vx
	 * @param vy
	 * @param drawFlags
	 */
	public abstract void paint(Graphics g, short vx, short vy, short drawFlags);

	/**
	 * @param event
	 * @param title
	 * @param displayFlags
	 */
	public abstract void handle(Event event, String title, short displayFlags);

	/**
	 * @return byte
	 */
	public byte getSortOrder() {
		return 0;
	}

	/**
	 * @return byte
	 */
	public byte getGroup() {
		return 0;
	}

	/**
	 * @return String
	 */
	public final String getHint() {
		return this.hint;
	}

	/**
	 * @param hint
	 */
	public final void setHint(String hint) {
		this.hint = hint;
	}


	/**
	 * Draws the label on a black background in the bottom right corner of a 41x35 cell.
	 *
	 * @param g
	 * @param vx
	 * @param vy
	 * @param label
	 */
	public static final void drawBadge(Graphics g, short vx, short vy, String label) {
		Font font = GameUi.fontSmall;
                // The label is right-aligned with a 2 px margin and sits 1 px above the cell
                // bottom. For example, a label 10 px wide at vx 0 starts at x 29. The background
                // starts 1 px further left and is 2 px wider than the text.
                int offsetX = (short) (vx + 41 - font.width(label) - 2);
                int offsetY = (short) (vy + 35 - font.height - 1);
		Draw.setColor(g, 0);
                g.fillRect(offsetX - 1, offsetY, font.width(label) + 2, font.height);
		font.draw(g, label, offsetX, offsetY, 0);
	}


	/**
	 * Draws the label on a black background in the middle of a 41x35 cell.
	 *
	 * @param g
	 * @param vx
	 * @param vy
	 * @param label
	 */
	public static final void drawCenteredLabel(Graphics g, short vx, short vy, String label) {
		Font font = GameUi.fontMedium;
                // For example, a label 21 px wide starts 10 px into the cell.
                int offsetX = (short) (vx + (41 - font.width(label)) / 2);
                int offsetY = (short) (vy + (35 - font.height) / 2);
		Draw.setColor(g, 0);
                // The background starts one row below the text top and is one row shorter than the
                // font.
                g.fillRect(offsetX - 1, offsetY + 1, font.width(label) + 2, font.height - 1);
		font.draw(g, label, offsetX, offsetY, 0);
	}


	/**
	 * @param g
	 * @param vx
	 * @param vy
	 * @param starCount
	 */
	public static final void drawStars(Graphics g, short vx, short vy, byte starCount) {
		// Only counts 1 to 5 are drawn; any other count draws nothing.
		if (starCount < 1 || starCount > 5) {
			return;
		}
		// Star strips are 13x13 frames side by side on the sprite sheet, so n stars start at x
		// 13*(n-1); 3 stars start at x 26. They are drawn at the cell's bottom left with a 1 px
		// inset.
		Draw.drawRegion(g, ImageLoader.getImage(BaseScreen.spriteSheetId), 13 * (starCount - 1), 0, 13, 13, 0, (short) (vx + 1), (short) (vy + 35 - 13), 0);
	}



	/**
	 * @param g
	 * @param vx
	 * @param vy
	 * @param label
	 * @param showCrystal
	 */
	public static final void drawCrystalLabel(Graphics g, short vx, short vy, String label, boolean showCrystal) {
                int offsetX = (short) (vx + 20);
                // Text is centred on x vx+20 and on a line half a large-font height below the cell
                // bottom.
                int offsetY = (short) (vy + 35 + GameUi.fontLarge.height / 2);
		if (showCrystal) {
			// An id of 0 means not loaded yet. The loaded id is cached in a static shared by all
			// widgets, and a load that yields 0 is tried again on the next call.
			if (Widget.crystalImageId == 0) {
                            Widget.crystalImageId = ImageLoader.loadId("crystal.png");
			}
			// The crystal is placed just left of the centred text, with its right edge at half the
			// label width left of centre.
			Draw.drawImage(g, ImageLoader.getImage(Widget.crystalImageId), offsetX - Draw.idWidth(Widget.crystalImageId) - GameUi.fontLarge.width(label) / 2, offsetY - Draw.idHeight(Widget.crystalImageId) / 2 + 1, 0);
		}
		// anchor 3: horizontally and vertically centered
		GameUi.fontLarge.draw(g, label, offsetX, offsetY, 3);
	}


	/**
	 * @param g
	 * @param vx
	 * @param vy
	 * @param label
	 */
	public static final void drawHighlightLabel(Graphics g, short vx, short vy, String label) {
		Font font = GameUi.fontTiny;
                int offsetX = (short) (vx + 2);
                int offsetY = vy;
		Draw.setColor(g, 14268500);
                g.fillRect(offsetX, offsetY + 1, font.width(label) + 2, font.height - 1);
		font.draw(g, label, offsetX + 1, offsetY, 0);
	}


	/**
	 * @param indicatorKind
	 * @param g
	 * @param vx
	 * @param vy
	 */
	public static final void drawIndicator(int indicatorKind, Graphics g, short vx, short vy) {
		// Each kind draws one fixed sample; kinds outside 1 to 7 draw nothing.
		switch (indicatorKind) {
                    case 7:
                        BaseScreen.drawPanel(g, vx, vy, true, false);
                        return;
                    case 6:
                        BaseScreen.drawPanel(g, vx, vy, false, true);
                        return;
                    case 5:
                        Widget.drawHighlightLabel(g, vx, vy, "3");
                        return;
                    case 4:
                        Widget.drawCrystalLabel(g, vx, vy, "142", false);
                        return;
                    case 3:
                        Widget.drawStars(g, vx, vy, (byte)2);
                        return;
                    case 2:
                        Widget.drawCenteredLabel(g, vx, vy, "12");
                        return;
                    case 1:
                        Widget.drawBadge(g, vx, vy, "7");
                        return;
		}
	}


	/**
	 * Draws the image of the id in the middle of a 41x35 cell.
	 *
	 * @param id
	 * @param g
	 * @param vx
	 * @param vy
	 */
	public static final void drawIconById(short id, Graphics g, short vx, short vy) {
		Draw.drawImage(g, ImageLoader.getImage(id), vx + 20, vy + 17, Graphics.HCENTER | Graphics.VCENTER);
	}


	/**
	 * @param index
	 * @return boolean
	 */
	public boolean canUse(byte index) {
		return true;
	}


	/**
	 * @return boolean
	 */
	public final boolean isActive() {
		return this.active;
	}


	/**
	 * Always deactivates, whatever the argument.
	 *
	 * @param active
	 */
	public final void deactivate(boolean active) {
		this.active = false;
	}
}
