package unnamed;

/** The root of the tree, and the effect parameter of new scroll menu screens. */
public final class Scheduler {

	public static UiNode root;
	public static int styleFlags;

	private Scheduler() {
	}
}
