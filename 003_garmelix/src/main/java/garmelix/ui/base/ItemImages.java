package garmelix.ui.base;

import javax.microedition.lcdui.Image;

import garmelix.ImageLoader;

/**
 * Sheets of item and card pictures: items1.png with 12 frames, items2.png with 9.
 */
public final class ItemImages {

	private ItemImages() {
	}

	public static Image getImage(byte index) {
		return ImageLoader.sheet("items", index);
	}
}
