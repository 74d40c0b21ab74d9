package unnamed;

/** State of the game that the screens read; game logic outside this part sets it. */
public final class GameState {

	public static int levelIndex;
	public static int total = 5;
	private static int spent = 1;
	private static int style = 3;

	private GameState() {
	}

	public static int spent() {
		return spent;
	}

	/** Colour style of the current game. */
	public static int current() {
		return style;
	}
}
