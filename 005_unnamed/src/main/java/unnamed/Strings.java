package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The text table, read from /unnamed/texts.txt (line n is text n), and the text helpers. In a
 * format string %d takes a number argument and %s the text whose id is the argument.
 */
public final class Strings {

	public static final Font font = Font.getDefaultFont();
	public static int rowHeight = font.getHeight();

	private static final char[][] table = new char[319][];

	private Strings() {
	}

	static void load() throws IOException {
		Reader in = new InputStreamReader(Strings.class.getResourceAsStream("/unnamed/texts.txt"), "UTF-8");
		StringBuffer line = new StringBuffer();
		int id = 0;
		for (int c = in.read(); c != -1 && id < table.length; c = in.read()) {
			if (c == '\n') {
				table[id++] = line.toString().toCharArray();
				line.setLength(0);
			} else {
				line.append((char) c);
			}
		}
		in.close();
	}

	public static char[] text(int id) {
		return table[id] != null ? table[id] : new char[0];
	}

	public static char[] format(int id, int[] args) {
		char[] f = text(id);
		StringBuffer out = new StringBuffer();
		int arg = 0;
		for (int i = 0; i < f.length; ++i) {
			if (f[i] == '%' && i + 1 < f.length && (f[i + 1] == 'd' || f[i + 1] == 's')) {
				if (f[++i] == 'd') {
					out.append(args[arg++]);
				} else {
					out.append(text(args[arg++]));
				}
			} else {
				out.append(f[i]);
			}
		}
		return out.toString().toCharArray();
	}

	/** Splits the text into lines no wider than width (0: no limit), at spaces and new lines. */
	static String[] wrap(char[] t, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start < t.length) {
			int end = start;
			int space = -1;
			while (end < t.length && t[end] != '\n' && (width <= 0 || end == start || font.charsWidth(t, start, end - start + 1) <= width)) {
				if (t[end] == ' ') {
					space = end;
				}
				++end;
			}
			if (end < t.length && t[end] != '\n' && space > start) {
				end = space;
			}
			lines.addElement(new String(t, start, end - start));
			start = end < t.length && (t[end] == ' ' || t[end] == '\n') ? end + 1 : end;
		}
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	/** Draws lines of text from the top, aligned to the left, centre or right of x by anchor. */
	static void draw(javax.microedition.lcdui.Graphics g, String[] lines, int x, int y, int anchor) {
		g.setFont(font);
		for (int i = 0; i < lines.length; ++i) {
			g.drawString(lines[i], x, y + i * rowHeight, anchor);
		}
	}
}
