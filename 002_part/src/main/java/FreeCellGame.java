/*
 * Holds a FreeCell position of eight columns, four free cells and four foundations, and applies
 * the moves the view asks for. A pick method lifts one card into heldCard and notes its source; a
 * drop method places it if the rules allow, and dropHeldCard returns a card still held. Each
 * placed card pushes a destination and source pair onto the history that undoMove walks back.
 * newGame deals a shuffled deck and loadGame restores a position saved by Midlet.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class FreeCellGame {
  public CardStack[] columns = new CardStack[8];
  public CardStack[] foundations = new CardStack[4];
  public Card[] freeCells = new Card[4];
  /**
   * Card lifted by a pick; it belongs to no pile until a drop places it or dropHeldCard sends it
   * back.
   */
  public Card heldCard;
  // Source of the held card: 0-7 column, 10-13 free cell, 20-23 foundation
  private byte heldSource;
  /**
   * Each entry is a two-byte array of destination then source, in the heldSource encoding.
   */
  private Stack movesStack;
  private Image win;
  /**
   * All 52 cards, built on the first deal and reshuffled in place for each later one.
   */
  private Card[] cardbank;
  private Midlet midlet;

  public FreeCellGame(Midlet midlet) {
    this.midlet = midlet;

    try {
      this.win = Image.createImage("/Images/win.png");
    } catch (IOException e) {
    	e.printStackTrace();
    }

  }

  /**
   * Returns any held card, then lifts the card from the last move's destination and sends it back
   * to that move's source through dropHeldCard. Example: entry {21, 3} pops foundation 1 and
   * pushes onto column 3.
   */
  public final void undoMove() {
    this.dropHeldCard();
    if (!this.movesStack.empty()) {
      byte[] move = (byte[]) this.movesStack.pop();
      this.heldSource = move[1];
      if (move[0] < 8) {
        this.heldCard = this.columns[move[0]].pop();
      } else if (move[0] < 15) {
        this.heldCard = this.freeCells[move[0] - 10];
        this.freeCells[move[0] - 10] = null;
      } else {
        this.heldCard = this.foundations[move[0] - 20].pop();
      }
    }

    this.dropHeldCard();
  }

  /**
   * Sends the held card back to heldSource and plays the wrong sound; records no move. With
   * nothing held it only clears heldCard.
   */
  public final void dropHeldCard() {
    if (this.heldCard != null) {
      if (this.heldSource < 8) {
        this.columns[this.heldSource].push(this.heldCard);
      } else if (this.heldSource < 15) {
        this.freeCells[this.heldSource - 10] = this.heldCard;
      } else {
        this.foundations[this.heldSource - 20].push(this.heldCard);
      }

      this.midlet.audio.playWrong();
    }

    this.heldCard = null;
  }

  /**
   * Four piles of 13 hold all 52 cards; the alert then returns to the game view and a new deal
   * starts.
   */
  private void checkWin() {
    if (this.foundations[0].size == 13 && this.foundations[1].size == 13 && this.foundations[2].size == 13 && this.foundations[3].size == 13) {
      this.midlet.dis.setCurrent(new Alert("Koniec", null, this.win, AlertType.INFO), this.midlet.gui);
      this.newGame();
    }

  }

  /**
   * heldCard must be non-null. An empty column takes any card.
   */
  public final void dropOnColumn(int target) {
    if (this.columns[target].size == 0) {
      this.columns[target].push(this.heldCard);
      this.heldCard = null;
      this.movesStack.push(new byte[]{(byte) target, this.heldSource});
      this.checkWin();
      this.midlet.audio.playPut();
    } else {
      Card top = this.columns[target].cards[this.columns[target].size - 1];
      // Suits of opposite parity count as opposite colours and the card must be one rank lower:
      // top suit 1 rank 7 takes suit 2 rank 6, as 1 + 2 is odd. A refused card stays held.
      if ((top.suit + this.heldCard.suit) % 2 != 0 && top.rank - this.heldCard.rank == 1) {
        this.columns[target].push(this.heldCard);
        this.heldCard = null;
        this.movesStack.push(new byte[]{(byte) target, this.heldSource});
        this.checkWin();
        this.midlet.audio.playPut();
      }
    }

  }

  public final void dropOnFreeCell(int target) {
    if (this.freeCells[target] == null) {
      this.freeCells[target] = this.heldCard;
      this.heldCard = null;
      this.movesStack.push(new byte[]{(byte) (target + 10), this.heldSource});
      this.checkWin();
      this.midlet.audio.playPut();
    }

  }

  /**
   * Needs a held card. The pile comes from the card's suit, not the drop point: an ace needs its
   * empty pile, and any other card must follow the top of the same suit.
   */
  public final void dropOnFoundation() {
    byte pile = this.heldCard.getFoundationIndex();
    if (this.foundations[pile].size == 0 && this.heldCard.rank == 1) {
      this.foundations[pile].push(this.heldCard);
      this.heldCard = null;
      this.movesStack.push(new byte[]{(byte) (pile + 20), this.heldSource});
      this.midlet.audio.playToHome();
    } else if (this.foundations[pile].size != 0 && this.foundations[pile].cards[this.foundations[pile].size - 1].isSameSuitSuccessor(this.heldCard)) {
      this.foundations[pile].push(this.heldCard);
      this.heldCard = null;
      this.movesStack.push(new byte[]{(byte) (pile + 20), this.heldSource});
      this.midlet.audio.playToHome();
    }

    this.checkWin();
  }

  /**
   * Lifts only the top card; a pick overwrites heldCard, so callers return a held card first.
   */
  public final void pickFromColumn(int source) {
    if (this.columns[source].size != 0) {
      this.midlet.audio.playGet();
      this.heldCard = this.columns[source].pop();
      this.heldSource = (byte) source;
    }

  }

  public final void pickFromFreeCell(int source) {
    if (this.freeCells[source] != null) {
      this.midlet.audio.playGet();
      this.heldCard = this.freeCells[source];
      this.freeCells[source] = null;
      this.heldSource = (byte) (source + 10);
    }

  }

  public final void pickFromFoundation(int source) {
    if (this.foundations[source].size != 0) {
      this.midlet.audio.playGet();
      this.heldCard = this.foundations[source].pop();
      this.heldSource = (byte) (source + 20);
    }

  }

  /**
   * Moves cards from free cells and column tops onto foundations, repeating passes until one moves
   * nothing, since each move can free another card. Each move is recorded, so undo steps back one
   * card at a time.
   */
  public final void autoPlay() {
    boolean moved = false;

    do {
      moved = false;

      int f;
      for (f = 0; f < 4; ++f) {
        if (this.freeCells[f] != null) {
          Card card = this.freeCells[f];

          for (int i = 0; i < 4; ++i) {
            CardStack foundation = this.foundations[i];
            if (foundation.size == 0 && card.getFoundationIndex() == i && card.rank == 1) {
              foundation.push(card);
              this.freeCells[f] = null;
              this.movesStack.push(new byte[]{(byte) (i + 20), (byte) (f + 10)});
              moved = true;
            } else if (foundation.size != 0 && foundation.cards[foundation.size - 1].isSameSuitSuccessor(card)) {
              foundation.push(card);
              this.freeCells[f] = null;
              this.movesStack.push(new byte[]{(byte) (i + 20), (byte) (f + 10)});
              moved = true;
            }
          }
        }
      }

      for (f = 0; f < 8; ++f) {
        if (this.columns[f].size != 0) {
          // The top card is popped to test it and pushed back if no pile takes it; nulling card
          // stops later piles taking it too.
          Card card = this.columns[f].pop();

          for (int j = 0; j < 4; ++j) {
            CardStack foundation = this.foundations[j];
            if (card != null && foundation.size == 0 && card.getFoundationIndex() == j && card.rank == 1) {
              foundation.push(card);
              card = null;
              this.movesStack.push(new byte[]{(byte) (j + 20), (byte) f});
              moved = true;
            } else if (card != null && foundation.size != 0 && foundation.cards[foundation.size - 1].isSameSuitSuccessor(card)) {
              foundation.push(card);
              card = null;
              this.movesStack.push(new byte[]{(byte) (j + 20), (byte) f});
              moved = true;
            }
          }

          if (card != null) {
            this.columns[f].push(card);
          }
        }
      }
    } while(moved);
    this.checkWin();
  }

  public final void newGame() {
    int ra;
    // Cards and their pictures are built once; later deals reuse the same Card objects.
    if (this.cardbank == null) {
      this.cardbank = new Card[52];
      Image sheet = null;
      try {
        sheet = Image.createImage("/Images/talia.png");
      } catch (Exception e) {
    	  e.printStackTrace();
      }
      ra = 0;

      for (int suit = 1; suit < 5; ++suit) {
        for (int rank = 1; rank < 14; ++rank) {
          this.cardbank[ra++] = new Card(rank, suit, sheet);
        }
      }
    }

    Card[] deck = this.cardbank;
    // 500 swaps of two random positions, which may coincide. deck is cardbank itself, so the deal
    // reads the shuffled order.
    ra = 500;

    for (Random rnd = new Random(); ra > 0; --ra) {
      int n = rnd.nextInt(52);
      int m = rnd.nextInt(52);
      Card temp = deck[n];
      deck[n] = deck[m];
      deck[m] = temp;
    }

    int idx;
    for (idx = 0; idx < 4; ++idx) {
      this.foundations[idx] = new CardStack();
      this.freeCells[idx] = null;
    }

    for (idx = 0; idx < 8; ++idx) {
      this.columns[idx] = new CardStack();
    }

    idx = 0;

    // Card k goes to column k mod 8, so columns 0-3 get 7 cards and 4-7 get 6.
    for (ra = 0; ra < 52; ++ra) {
      this.columns[idx++].push(this.cardbank[ra]);
      if (idx == 8) {
        idx = 0;
      }
    }

    this.movesStack = new Stack<>();
  }

  /**
   * Reads the first record of the FreeCell store in the layout Midlet.destroyApp writes. Any
   * failure, such as no store or a short record, closes the store and deals afresh; the history is
   * always reset.
   */
  public final void loadGame() {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore("FreeCell", false);
      RecordEnumeration re = store.enumerateRecords(null, null, false);
      DataInputStream dis = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
      Image src = Image.createImage("/Images/talia.png");

      int i;
      byte dua;
      byte tig;
      byte suit;
      for (i = 0; i < 4; ++i) {
        this.foundations[i] = new CardStack();
      }

      for (i = 0; i < 8; ++i) {
        this.columns[i] = new CardStack();
      }

      for (i = 0; i < 4; ++i) {
        dua = dis.readByte();
        tig = dis.readByte();
        // Suit byte then rank byte, with suit -1 marking an empty cell; Card takes rank first,
        // hence the swap.
        this.freeCells[i] = dua == -1 ? null : new Card(tig, dua, src);
      }

      for (i = 0; i < 8; ++i) {
        dua = dis.readByte();
        // Each pile is a count then that many suit and rank pairs, bottom first; size is set
        // directly rather than pushed.
        this.columns[i].size = dua;

        for (tig = 0; tig < dua; ++tig) {
          suit = dis.readByte();
          byte rank = dis.readByte();
          this.columns[i].cards[tig] = new Card(rank, suit, src);
        }
      }

      for (i = 0; i < 4; ++i) {
        dua = dis.readByte();
        this.foundations[i].size = dua;

        for (tig = 0; tig < dua; ++tig) {
          suit = dis.readByte();
          byte rank = dis.readByte();
          this.foundations[i].cards[tig] = new Card(rank, suit, src);
        }
      }

      store.closeRecordStore();
    } catch (Exception e) {
      try {
        if (store != null) {
          store.closeRecordStore();
        }
      } catch (Exception ignored) {
      }
      this.newGame();
    }

    this.movesStack = new Stack<>();
  }
}
