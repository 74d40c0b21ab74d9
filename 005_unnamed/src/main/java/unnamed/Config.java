package unnamed;

/** The items: their levels and values, the counts, and the item chosen last. */
public final class Config {

	public static Config current = new Config();
	/** Items, and rows of the start list (layout 37). */
	public int itemCount = 16;

	/** Level of each item: 0 to 2, -1 none yet, -2 locked. */
	private static final int[] LEVELS = { 0, 1, 1, 1, 0, -1, 1, 2, 0, 1, -1, 0, 2, 1, 0, -2 };
	private static final int[] VALUES = { 5, 8, 12, 7, 4, 3, 9, 15, 6, 10, 2, 5, 14, 8, 6, 1 };
	/** Counts of 17 kinds of things collected, the last one bonuses. */
	private static final int[] COUNTS = { 3, 0, 4, 0, 5, 0, 2, 0, 5, 0, 0, 8, 0, 7, 0, 0, 1 };
	public static int selected;

	/** The item's level (-1 for none), or the given level up to 2. */
	public static int findIndex(int item, int level) {
		if (level >= 0) {
			return Math.min(level, 2);
		}
		return Math.max(LEVELS[item], -1);
	}

	public static int valueAt(int item) {
		return VALUES[item];
	}

	public static int countOf(int slot) {
		return COUNTS[slot];
	}

	public static int bonusCount() {
		return countOf(16);
	}

	/** Level of the chosen item; -2 when it is locked. */
	public static int selectedValue() {
		return LEVELS[selected];
	}

	/** Value of the chosen item at its next level: it doubles. */
	public static int nextValue() {
		return valueAt(selected) * 2;
	}
}
