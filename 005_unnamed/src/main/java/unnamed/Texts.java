package unnamed;

/** Names and labels of the entries of list 38 and the carousels (placeholders). */
public final class Texts {

	private static final String[] TITLES = { "Alder", "Birch", "Cedar", "Daisy", "Elm", "Fern", "Gorse", "Hazel", "Iris", "Juniper" };
	private static final String[] LABELS = { "No. 1", "No. 2", "No. 3", "No. 4", "No. 5", "No. 6", "No. 7", "No. 8", "No. 9", "No. 10" };

	private Texts() {
	}

	public static char[] titleChars(int i) {
		return TITLES[i].toCharArray();
	}

	public static char[] labelChars(int i) {
		return LABELS[i].toCharArray();
	}
}
