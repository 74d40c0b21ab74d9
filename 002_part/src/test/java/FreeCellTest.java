/*
 * Starts FreeCell in a headless emulator before each test and drives GameView as a user would,
 * with presses, drags and releases at fixed screen spots and with raw key codes. Most tests first
 * replace the deal through lay with hand-made cards. They then read the columns, free cells and
 * foundations of FreeCellGame directly. Other tests restart the MIDlet to check the saved record,
 * plant a short record, or swap the sound players by reflection.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import emulator.Emulator;

/**
 * FreeCell as MicroEmulator starts it: the pointer and key handlers of GameView, destroyApp and the
 * record it leaves. Boards are laid out by hand where a job needs known cards.
 */
public class FreeCellTest {
  // Pointer spots inside the bands that GameView hit-tests.
  private static final int COLUMN_X = 100;
  /**
   * With y 20, 60 and 100 this x reaches free cells 0, 1 and 2 in the tests below.
   */
  private static final int CELL_X = 200;
  private static final int FOUNDATION_Y = 250;

  private Midlet midlet;
  private GameView view;
  private FreeCellGame game;
  private Image sheet;
  private final List<String> sounds = new ArrayList<String>();

  @Before
  public void start() throws InterruptedException {
    use((Midlet) Emulator.start("Midlet"));
  }

  /** Takes the started MIDlet once the emulator has shown its view (setCurrent is queued). */
  private void use(Midlet started) throws InterruptedException {
    midlet = started;
    view = midlet.gui;
    game = view.game;
    // One blank image shared by every hand-made card, since the tests check ranks, suits and
    // identity, not pictures.
    sheet = Image.createImage(252, 533);
    // Waits at most 100 × 20 ms, about two seconds, and goes on without failing if the view never
    // becomes current.
    for (int i = 0; i < 100 && midlet.dis.getCurrent() != view; i++) {
      Thread.sleep(20);
    }
  }

  private Card card(int rank, int suit) {
    return new Card(rank, suit, sheet);
  }

  /** Empties the board; each column then gets the given cards, bottom first. */
  private void lay(Card[]... columns) {
    // All eight columns are replaced, so columns past the given arrays end up empty: lay(a, b)
    // leaves columns 2 to 7 bare.
    for (int i = 0; i < 8; i++) {
      game.columns[i] = new CardStack();
      for (int j = 0; i < columns.length && j < columns[i].length; j++) {
        game.columns[i].push(columns[i][j]);
      }
    }
    for (int i = 0; i < 4; i++) {
      game.foundations[i] = new CardStack();
      game.freeCells[i] = null;
    }
  }

  /**
   * GameView tells columns apart by y, so column 0 is hit at 25 and column 5 at 275.
   */
  private static int columnY(int column) {
    return 25 + column * 50;
  }

  private void drag(int x, int y, int toX, int toY) {
    view.pointerPressed(x, y);
    view.pointerDragged(toX, toY);
    view.pointerReleased(toX, toY);
  }

  private Card top(CardStack stack) {
    return stack.size == 0 ? null : stack.cards[stack.size - 1];
  }

  private void assertSizes(int[] expected) {
    int[] sizes = new int[8];
    for (int i = 0; i < 8; i++) {
      sizes[i] = game.columns[i].size;
    }
    assertArrayEquals(expected, sizes);
  }

  private static final int[] NEW_DEAL = {7, 7, 7, 7, 6, 6, 6, 6};

  @Test
  public void startWithoutSavedBoardDealsAllCards() {
    assertSizes(NEW_DEAL);
    Set<String> cards = new HashSet<String>();
    for (int i = 0; i < 8; i++) {
      for (int j = 0; j < game.columns[i].size; j++) {
        cards.add(game.columns[i].cards[j].suit + "/" + game.columns[i].cards[j].rank);
      }
    }
    assertEquals(52, cards.size());
  }

  /**
   * Restart runs destroyApp, which must write this board, and the new instance must read back each
   * placed card.
   */
  @Test
  public void exitSavesTheBoardAndTheNextStartRestoresIt() throws Exception {
    Card seven = card(7, 2);
    lay(new Card[] {card(9, 1), card(8, 4)}, new Card[] {card(13, 3)});
    game.freeCells[2] = seven;
    game.foundations[1].push(card(1, 1));

    use((Midlet) Emulator.restart());

    assertSizes(new int[] {2, 1, 0, 0, 0, 0, 0, 0});
    assertEquals(8, game.columns[0].cards[1].rank);
    assertEquals(4, game.columns[0].cards[1].suit);
    assertEquals(13, game.columns[1].cards[0].rank);
    assertEquals(7, game.freeCells[2].rank);
    assertEquals(2, game.freeCells[2].suit);
    assertNull(game.freeCells[0]);
    assertEquals(1, game.foundations[1].size);
  }

  @Test
  public void shortRecordFallsBackToANewDeal() throws Exception {
    // Three bytes are too few for a board, so loadGame must deal afresh rather than keep part of
    // it.
    RecordStore store = RecordStore.openRecordStore("FreeCell", true);
    store.addRecord(new byte[] {-1, -1, 3}, 0, 3);
    store.closeRecordStore();

    game.loadGame();

    assertSizes(NEW_DEAL);
  }

  @Test
  public void pointerMovesACardOntoAColumnOfOtherParityOneRankHigher() {
    Card eight = card(8, 2);
    lay(new Card[] {card(9, 1)}, new Card[] {card(4, 4), eight});

    drag(COLUMN_X, columnY(1), COLUMN_X, columnY(0));

    assertSame(eight, top(game.columns[0]));
    assertEquals(1, game.columns[1].size);
    assertNull(game.heldCard);
  }

  /**
   * Suits 3 and 1 share parity, and 7 is two under 9, so both drops are refused and each card
   * returns to its column.
   */
  @Test
  public void columnRefusesSameParityOrWrongRankAndTheCardGoesBack() {
    Card sameParity = card(8, 3);
    Card twoLower = card(7, 2);
    lay(new Card[] {card(9, 1)}, new Card[] {sameParity}, new Card[] {twoLower});

    drag(COLUMN_X, columnY(1), COLUMN_X, columnY(0));
    drag(COLUMN_X, columnY(2), COLUMN_X, columnY(0));

    assertEquals(1, game.columns[0].size);
    assertSame(sameParity, top(game.columns[1]));
    assertSame(twoLower, top(game.columns[2]));
  }

  /**
   * Empty column 5 takes the five, and y 20 puts the king in empty free cell 0. The drop at y 60
   * hits cell 1, which holds the six, so the two stays in column 0.
   */
  @Test
  public void emptyColumnAndEmptyFreeCellTakeAnyCard() {
    Card king = card(13, 1);
    Card five = card(5, 2);
    lay(new Card[] {card(2, 3), king, five});
    game.freeCells[1] = card(6, 4);

    drag(COLUMN_X, columnY(0), COLUMN_X, columnY(5));
    drag(COLUMN_X, columnY(0), CELL_X, 20);
    drag(COLUMN_X, columnY(0), CELL_X, 60);

    assertSame(five, top(game.columns[5]));
    assertSame(king, game.freeCells[0]);
    assertEquals(6, game.freeCells[1].rank);
    assertEquals(1, game.columns[0].size);
  }

  /**
   * The five of suit 2 is refused while its foundation is empty, and the ace of suit 3 goes home.
   * The two of suit 1 is refused without its ace, and then the two of suit 3 follows its ace.
   */
  @Test
  public void foundationTakesItsSuitsAceThenTheNextRankOfThatSuit() {
    Card ace = card(1, 3);
    Card two = card(2, 3);
    Card otherTwo = card(2, 1);
    Card three = card(3, 3);
    lay(new Card[] {three, two, ace}, new Card[] {otherTwo}, new Card[] {card(4, 2), card(5, 2)});

    drag(COLUMN_X, columnY(2), CELL_X, FOUNDATION_Y);
    assertEquals(2, game.columns[2].size);
    drag(COLUMN_X, columnY(0), CELL_X, FOUNDATION_Y);
    drag(COLUMN_X, columnY(1), CELL_X, FOUNDATION_Y);
    drag(COLUMN_X, columnY(0), CELL_X, FOUNDATION_Y);

    // Suit 3 has foundation 3, whatever band the card was dropped on.
    assertSame(two, top(game.foundations[3]));
    assertSame(otherTwo, top(game.columns[1]));
    assertSame(three, top(game.columns[0]));
  }

  /**
   * The press sends the ace in column 2 and then the two in column 0 to foundation 1. The three
   * stays under the nine, and the exposed five has no ace.
   */
  @Test
  public void tapOnTheKingPlaysEveryCardThatCanGoHome() {
    Card ace = card(1, 1);
    Card two = card(2, 1);
    Card three = card(3, 1);
    Card blocked = card(5, 2);
    lay(new Card[] {blocked, two}, new Card[] {three, card(9, 4)}, new Card[] {ace});
    game.freeCells[3] = card(12, 4);

    view.pointerPressed(200, 190);

    assertEquals(2, game.foundations[1].size);
    assertSame(two, top(game.foundations[1]));
    assertSame(blocked, top(game.columns[0]));
    assertEquals(2, game.columns[1].size);
    assertEquals(0, game.foundations[0].size);
  }

  /**
   * The press sends both cards of suit 4 home and the drag parks the jack in free cell 2. Each -10
   * then undoes one card, newest first, and a fourth -10 leaves the ace where it is.
   */
  @Test
  public void undoTakesBackMovesOneCardAtATimeLastFirst() {
    Card ace = card(1, 4);
    Card two = card(2, 4);
    Card jack = card(11, 1);
    lay(new Card[] {two, ace}, new Card[] {jack});

    view.pointerPressed(200, 190);
    drag(COLUMN_X, columnY(1), CELL_X, 100);
    assertEquals(2, game.foundations[2].size);

    view.keyPressed(-10);
    assertSame(jack, top(game.columns[1]));
    assertNull(game.freeCells[2]);
    view.keyPressed(-10);
    assertSame(two, top(game.columns[0]));
    assertSame(ace, top(game.foundations[2]));
    view.keyPressed(-10);
    assertSame(ace, top(game.columns[0]));
    assertEquals(0, game.foundations[2].size);
    view.keyPressed(-10);
    assertSame(ace, top(game.columns[0]));
  }

  /**
   * A single press of -7 keeps the laid board, and only the repeat event deals again.
   */
  @Test
  public void holdingKeyMinus7DealsAgain() {
    lay(new Card[] {card(5, 1)});

    view.keyPressed(-7);
    assertSizes(new int[] {1, 0, 0, 0, 0, 0, 0, 0});
    view.keyRepeated(-7);
    assertSizes(NEW_DEAL);
  }

  /**
   * Suits 1 to 3 get all 13 ranks and suit 4 stops at 12, so dropping its king completes all four
   * foundations.
   */
  @Test
  public void fourFullFoundationsShowKoniecAndDealAgain() {
    Card king = card(13, 4);
    lay(new Card[] {king});
    for (int suit = 1; suit <= 4; suit++) {
      CardStack pile = game.foundations[card(1, suit).getFoundationIndex()];
      for (int rank = 1; rank <= (suit == 4 ? 12 : 13); rank++) {
        pile.push(card(rank, suit));
      }
    }

    drag(COLUMN_X, columnY(0), CELL_X, FOUNDATION_Y);

    Alert alert = (Alert) midlet.dis.getCurrent();
    assertEquals("Koniec", alert.getTitle());
    assertNotNull(alert.getImage());
    assertSizes(NEW_DEAL);
  }

  /**
   * The 8 of suit 1 onto the 9 of suit 2 gives get and put, and the ace home gives get and toHome.
   * Last, the 8 now on column 1 is refused by a foundation holding only the ace, which gives get
   * and wrong.
   */
  @Test
  public void eachMovePlaysItsSound() throws Exception {
    recordSounds();
    lay(new Card[] {card(1, 1)}, new Card[] {card(9, 2)}, new Card[] {card(8, 1)});

    drag(COLUMN_X, columnY(2), COLUMN_X, columnY(1));
    drag(COLUMN_X, columnY(0), CELL_X, FOUNDATION_Y);
    drag(COLUMN_X, columnY(1), CELL_X, FOUNDATION_Y);

    assertEquals("[get, put, get, toHome, get, wrong]", sounds.toString());
  }

  @Test
  public void aMoveGoesOnWhenTheDeviceCouldNotCreateASoundsPlayer() throws Exception {
    // a failed load leaves that player and the later ones null
    for (String name : new String[] {"put", "toHome", "wrong"}) {
      Field field = SoundPlayer.class.getDeclaredField(name + "Sound");
      field.setAccessible(true);
      field.set(midlet.audio, null);
    }
    Card eight = card(8, 2);
    lay(new Card[] {card(9, 1)}, new Card[] {eight});

    drag(COLUMN_X, columnY(1), COLUMN_X, columnY(0));

    assertSame(eight, top(game.columns[0]));
  }

  /** Checks that the four players exist, then puts recording ones in their place. */
  private void recordSounds() throws Exception {
    // Each player must exist before it is replaced by a proxy whose start records its name; every
    // other call returns null.
    for (final String name : new String[] {"get", "put", "toHome", "wrong"}) {
      Field field = SoundPlayer.class.getDeclaredField(name + "Sound");
      field.setAccessible(true);
      assertNotNull(name, field.get(midlet.audio));
      field.set(midlet.audio, Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class[] {Player.class}, (proxy, method, args) -> {
            if (method.getName().equals("start")) {
              sounds.add(name);
            }
            return null;
          }));
    }
  }
}
