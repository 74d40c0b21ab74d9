import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The menu font. Its glyph images are not in this fragment, so it draws with the device's small
 * proportional font. It always draws in its own colour and leaves the caller's colour and clip as
 * they were.
 */
final class BitmapFont {
  private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  private final int color;

  BitmapFont(int color) {
    this.color = color;
  }

  int height() {
    return this.font.getHeight();
  }

  int stringWidth(String text) {
    return this.font.stringWidth(text);
  }

  int substringWidth(String text, int offset, int length) {
    return this.font.substringWidth(text, offset, length);
  }

  void drawString(Graphics graphics, String text, int x, int y, int anchor) {
    this.drawSubstring(graphics, text, 0, text.length(), x, y, anchor);
  }

  void drawSubstring(Graphics graphics, String text, int offset, int length, int x, int y, int anchor) {
    int oldColor = graphics.getColor();
    Font oldFont = graphics.getFont();
    graphics.setColor(this.color);
    graphics.setFont(this.font);
    graphics.drawSubstring(text, offset, length, x, y, anchor);
    graphics.setColor(oldColor);
    graphics.setFont(oldFont);
  }
}
