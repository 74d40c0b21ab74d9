package unnamed;

/** Colours by style index, and the styles still to load. */
public final class Styles {

	public static int loadCounter = 1;
	static final int[] palette = {
		0xFFFFFF, 0xE0C040, 0x80C0FF, 0x60D060, 0xFF8040, 0xC060E0,
		0x40D0D0, 0xFF6080, 0xA0A0A0, 0x8080FF, 0x406040, 0xFFD0A0,
	};

	private Styles() {
	}

	/** After a panel is chosen the soft keys are worked out again. */
	public static void refresh() {
		UiNode.layoutChanged = true;
	}
}
