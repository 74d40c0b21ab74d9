import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Text tables read from a UTF-8 resource. Each line of it is one row: the table's name, then the
 * row's parts, all separated by tabs. Rows keep the order of the lines.
 */
final class Texts {
  private final Hashtable tables = new Hashtable();

  static Texts load(String resource) {
    Texts texts = new Texts();
    try {
      InputStream in = Texts.class.getResourceAsStream(resource);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
        out.write(buffer, 0, count);
      }

      in.close();
      String[] lines = split(new String(out.toByteArray(), "UTF-8"), '\n');
      for (int i = 0; i < lines.length; i++) {
        if (lines[i].length() == 0) {
          continue;
        }

        String[] fields = split(lines[i], '\t');
        Vector rows = (Vector) texts.tables.get(fields[0]);
        if (rows == null) {
          rows = new Vector();
          texts.tables.put(fields[0], rows);
        }

        String[] parts = new String[fields.length - 1];
        System.arraycopy(fields, 1, parts, 0, parts.length);
        rows.addElement(parts);
      }
    } catch (IOException e) {
      throw new RuntimeException(e.toString());
    }

    return texts;
  }

  private static String[] split(String text, char separator) {
    Vector parts = new Vector();
    int start = 0;
    for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
      parts.addElement(text.substring(start, end));
      start = end + 1;
    }

    parts.addElement(text.substring(start));
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  /**
   * A new array of the table's rows, so a caller may replace rows without changing the table.
   */
  String[][] getTable(String id) {
    Vector rows = (Vector) this.tables.get(id);
    String[][] table = new String[rows.size()][];
    rows.copyInto(table);
    return table;
  }

  /**
   * Breaks text at each '\r', then between words so that no line is wider than width pixels; a
   * word wider than that is cut. A part that starts with '|' (centred) keeps the mark on each of its
   * lines. Empty lines are left out. Callers always pass true for words.
   */
  String[] wrap(String text, BitmapFont font, int width, boolean words) {
    Vector lines = new Vector();
    String[] parts = split(text, '\r');
    for (int i = 0; i < parts.length; i++) {
      String mark = parts[i].startsWith("|") ? "|" : "";
      String rest = parts[i].substring(mark.length()).trim();
      while (rest.length() > 0) {
        int cut = rest.length();
        while (cut > 1 && font.stringWidth(rest.substring(0, cut)) > width) {
          int space = rest.lastIndexOf(' ', cut - 1);
          cut = space > 0 ? space : cut - 1;
        }

        lines.addElement(mark + rest.substring(0, cut));
        rest = rest.substring(cut).trim();
      }
    }

    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }
}
