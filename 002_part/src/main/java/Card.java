/*
 * Playing card holding a suit, a rank and a 63 by 41 picture cropped from a sheet that has a
 * column per suit and a row per rank.
 */
import javax.microedition.lcdui.Image;

public final class Card {
  public final byte suit;
  public final byte rank;
  public final Image image;

  public Card(int rank, int suit, Image img) {
    this.suit = (byte) suit;
    this.rank = (byte) rank;
    // Suit 2, rank 3 crops from x 63, y 82.
    this.image = Image.createImage(img, (suit - 1) * 63, (rank - 1) * 41, 63, 41, 0);
  }

  public final byte getFoundationIndex() {
    switch (this.suit) {
      case 1:
        return 1;
      case 2:
        return 0;
      case 3:
        return 3;
      default:
        return 2;
    }
  }

  public final boolean isSameSuitSuccessor(Card next) {
    return next.suit == this.suit && next.rank - this.rank == 1;
  }
}
