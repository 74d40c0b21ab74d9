package garmelix.ui.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import garmelix.ImageLoader;
import garmelix.display.Draw;

/**
 * Hero portraits (heroes1.png with 12 frames, heroes2.png with 9) and the class colours.
 */
public final class HeroImages {

	private static final int[] CLASS_COLORS = {0x803020, 0x205080, 0x207030, 0x706020, 0x602070};

	private HeroImages() {
	}

	public static Image loadImage(byte index) {
		return ImageLoader.sheet("heroes", index);
	}

	/** Fills the backdrop of a label in the colour of the hero's class; no class draws none. */
	public static void drawIcon(Graphics g, byte classIndex, short x, int y, int w, int h) {
		if (classIndex < 0 || classIndex >= CLASS_COLORS.length) return;
		Draw.setColor(g, CLASS_COLORS[classIndex]);
		g.fillRect(x - 1, y, w + 2, h);
	}
}
