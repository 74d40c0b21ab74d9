package unnamed;

/** Achievements 0 to 20 (unlocked, completed) and the open entries of list 38. */
public final class UnlockState {

	private static final boolean[] unlocked = new boolean[21];
	private static final boolean[] completed = new boolean[21];
	/** Entries below this are open. */
	public static int open = 3;

	private UnlockState() {
	}

	public static boolean isUnlocked(int id) {
		return id < unlocked.length && unlocked[id];
	}

	public static void unlock(int id) {
		unlocked[id] = true;
	}

	public static boolean isCompleted(int id) {
		return completed[id];
	}

	public static void complete(int id) {
		completed[id] = true;
	}

	public static boolean isLocked(int entry) {
		return entry >= open;
	}
}
