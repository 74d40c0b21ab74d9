package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** Loading step by step, texts built from ids, and the pulsing frame drawn around lists. */
public final class Decorator {

	private static final int STEPS = 2;
	private static int loaded;
	private static int[] pulse;
	private static int phase;

	private Decorator() {
	}

	public static boolean isDone() {
		return loaded == STEPS;
	}

	public static int getRemaining() {
		return STEPS - loaded;
	}

	/** Loads the next step: the text table, then the pulse colours. True if nothing was left. */
	public static boolean step() {
		if (isDone()) {
			return true;
		}
		if (loaded == 0) {
			try {
				Strings.load();
			} catch (IOException e) {
				throw new RuntimeException(e.toString());
			}
		} else {
			pulse = new int[16];
			for (int i = 0; i < pulse.length; ++i) {
				int v = 0x40 + 0x80 * (i < 8 ? i : 15 - i) / 7;
				pulse[i] = v << 16 | v << 8 | 0xFF;
			}
		}
		++loaded;
		return false;
	}

	/** The template with each %s filled by the text of an id. */
	public static char[] buildText(int textId, int[] textIds) {
		return Strings.format(textId, textIds);
	}

	public static void update() {
		phase = (phase + 1) % 16;
	}

	/** A frame along the edge of the clip. */
	public static void paint(Graphics g) {
		g.setColor(pulse[phase]);
		g.drawRect(g.getClipX(), g.getClipY(), g.getClipWidth() - 1, g.getClipHeight() - 1);
	}
}
