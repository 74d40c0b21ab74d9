/*
 * Loads the id-to-text table once, when the class is first used, and answers lookups from it.
 * lines() turns a UTF-8 resource into trimmed lines without blanks or those starting with "#". The
 * static block splits each line at its first "=" into a numeric id and its text, and get() looks
 * an id up, optionally filling {0}, {1} ... placeholders.
 */
package garmelix.util;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The text table, read from /garmelix/strings.txt: one "id=text" a line.
 */
public final class Strings {

    private static final Hashtable TEXTS = new Hashtable();

    static {
        final Vector lines = lines("/garmelix/strings.txt");
        for (int i = 0; i < lines.size(); i++) {
            final String line = (String) lines.elementAt(i);
            final int eq = line.indexOf('=');
            // A line with no "=", or with "=" first, is skipped. The id must be a decimal integer,
            // or parseInt throws during class initialisation. A repeated id keeps the later text.
            if (eq > 0) TEXTS.put(new Integer(Integer.parseInt(line.substring(0, eq))), line.substring(eq + 1));
        }
    }

    private Strings() {
    }

    /** The text of the id, or "" for an id the table lacks. */
    public static String get(final int id) {
        final String text = (String) TEXTS.get(new Integer(id));
        return text == null ? "" : text;
    }

    /** The text of the id with {0}, {1} ... replaced by the args. */
    public static String get(final int id, final String[] args) {
        final StringBuffer sb = new StringBuffer(get(id));
        // Each placeholder is searched in the buffer as changed so far, and only its first
        // occurrence is replaced: "{0} of {1}" with "a" and "b" gives "a of b".
        for (int i = 0; i < args.length; i++) {
            final String key = "{" + i + "}";
            final int at = sb.toString().indexOf(key);
            if (at >= 0) {
                sb.delete(at, at + key.length());
                sb.insert(at, args[i]);
            }
        }
        return sb.toString();
    }

    /** The lines of a UTF-8 text resource, without blank lines and "#" comments. */
    public static Vector lines(final String resource) {
        final Vector lines = new Vector();
        // On any failure, a missing resource with its null stream included, the error is printed
        // and the result stays empty, since lines are added only after the whole text is decoded.
        try {
            final InputStream in = Strings.class.getResourceAsStream(resource);
            final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) bytes.write(b);
            in.close();
            final String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) end = text.length();
                final String line = text.substring(start, end).trim();
                if (line.length() > 0 && line.charAt(0) != '#') lines.addElement(line);
                start = end + 1;
            }
        } catch (final Exception e) {
            System.out.println("lines " + resource + " " + e);
        }
        return lines;
    }
}
