package unnamed;

import javax.microedition.lcdui.Graphics;

/** The scroll arrows: drawn as triangles that bob a pixel back and forth. */
public final class ScrollArrows {

	private static int size;
	private static int phase;

	private ScrollArrows() {
	}

	public static boolean isReady() {
		return size > 0;
	}

	public static void prepare() {
		size = Strings.rowHeight >> 1;
	}

	public static void update() {
		phase = (phase + 1) % 16;
	}

	public static int size() {
		return size;
	}

	/** An arrow with its tip at (x, y), pointing 1 left, 2 up, 3 right or 4 down. */
	public static void draw(Graphics g, int x, int y, int dir, int size, int rgb) {
		int dx = dir == 1 ? 1 : dir == 3 ? -1 : 0;
		int dy = dir == 2 ? 1 : dir == 4 ? -1 : 0;
		int bob = phase >> 3;
		x += dx * bob;
		y += dy * bob;
		g.setColor(rgb);
		g.fillTriangle(x, y, x + dx * size - dy * size, y + dy * size - dx * size, x + dx * size + dy * size, y + dy * size + dx * size);
	}
}
