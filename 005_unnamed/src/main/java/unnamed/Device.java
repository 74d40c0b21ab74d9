package unnamed;

/** The player's device: its state, text styles, score slots, and the cost and time tables. */
public final class Device {

	/** 0 normal, 1 only achievement 13 counts, 2 shows a missing rank as the first. */
	public static int state;
	public static int selectedSlot;
	private static int current;
	/** Colour styles of titles (0) and body text (1). */
	private static final int[] FONTS = { 1, 2 };
	private static final Slot[] slots = { new Slot(1250, 1) };

	/** Cost and time of each item's levels 0 to 2. */
	public static final int[][] costTable = {
		{ 100, 250, 500 }, { 120, 300, 600 }, { 150, 350, 700 }, { 180, 400, 800 },
		{ 200, 450, 900 }, { 220, 500, 1000 }, { 250, 550, 1100 }, { 280, 600, 1200 },
		{ 300, 650, 1300 }, { 320, 700, 1400 }, { 350, 750, 1500 }, { 380, 800, 1600 },
		{ 400, 850, 1700 }, { 420, 900, 1800 }, { 450, 950, 1900 }, { 480, 1000, 2000 },
	};
	public static final int[][] timeTable = {
		{ 10, 20, 40 }, { 12, 24, 48 }, { 14, 28, 56 }, { 16, 32, 64 },
		{ 18, 36, 72 }, { 20, 40, 80 }, { 22, 44, 88 }, { 24, 48, 96 },
		{ 26, 52, 104 }, { 28, 56, 112 }, { 30, 60, 120 }, { 32, 64, 128 },
		{ 34, 68, 136 }, { 36, 72, 144 }, { 38, 76, 152 }, { 40, 80, 160 },
	};

	private Device() {
	}

	public static int getState() {
		return stateOf(-1);
	}

	/** State of a device; -1 is this one. */
	public static int stateOf(int device) {
		return state;
	}

	public static int fontOf(int part) {
		return FONTS[part];
	}

	/** The name in use, an entry of Texts. */
	public static int currentIndex() {
		return current;
	}

	public static Slot slotAt(int i) {
		return slots[i];
	}

	/** A saved game: its score and level. */
	public static final class Slot {
		public int score;
		private final int level;

		Slot(int score, int level) {
			this.score = score;
			this.level = level;
		}

		public int currentLevel() {
			return level;
		}
	}
}
