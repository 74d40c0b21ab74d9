package unnamed;

/** The play session; while it is blocked achievement events are dropped. */
public final class Session {

	public static boolean blocked;

	private Session() {
	}

	public static boolean isBlocked() {
		return blocked;
	}
}
