/**
 * Array-backed stack with 20 slots; popping when empty keeps size at 0 and returns slot 0.
 */
public final class CardStack {
  public Card[] cards = new Card[20];
  public byte size = 0;

  public final void push(Card card) {
    this.cards[this.size++] = card;
  }

  public final Card pop() {
    if (--this.size == -1) {
      this.size = 0;
    }

    Card result = this.cards[this.size];
    this.cards[this.size] = null;
    return result;
  }
}
