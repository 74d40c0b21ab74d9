package garmelix.ui.view;

import garmelix.ImageLoader;

/**
 * The map grid (cells 36 x 30 from x 4, y 56) and the screens' cached images.
 */
public final class ResourceManager {

	private ResourceManager() {
	}

	public static short positionX(byte col) {
		return (short) (4 + col * 36);
	}

	public static short positionY(byte row) {
		return (short) (56 + row * 30);
	}

	public static void clearCache() {
		ImageLoader.clearCache();
	}
}
