package garmelix.ui.base;

import javax.microedition.lcdui.Graphics;

import garmelix.ImageLoader;
import garmelix.display.Draw;
import garmelix.util.Font;

/**
 * The fonts of the game and its small UI icons.
 */
public final class GameUi {

	/** title of the stored dialog record */
	public static String dialogText;

	/** numbers on unit cells */
	public static Font font = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);

	/** text of the details panel */
	public static Font bodyFont = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, 0xE0E0E0);

	/** labels under unit cells */
	public static Font labelFont = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);

	public static Font fontSmall = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
	public static Font fontMedium = new Font(javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF);
	public static Font fontLarge = new Font(javax.microedition.lcdui.Font.SIZE_LARGE, 0xFFE040);
	public static Font fontTiny = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, 0x000000);

	/** the sheet of square UI icons: 2 and 9 markers, 6 the attacker pointer */
	private static final short ICONS = ImageLoader.loadImage("icons.png");

	private GameUi() {
	}

	public static void drawIcon(Graphics g, byte icon, short x, short y, int anchor) {
		int size = Draw.imageSize(ICONS);
		Draw.drawRegion(g, ICONS, icon * size, 0, size, size, 0, x, y, anchor);
	}
}
