package unnamed;

/** Effect parameter of new scroll lists. */
public final class UiDefaults {

	public static int styleMode;

	private UiDefaults() {
	}
}
