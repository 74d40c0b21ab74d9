package unnamed;

/** Initial selections of some layouts. */
public final class Settings {

	public static int primaryChoice;
	public static int secondaryChoice;
	public static boolean enabled = true;

	private Settings() {
	}
}
