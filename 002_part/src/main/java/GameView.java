/*
 * Draws the board and turns touch gestures into game moves. Columns are drawn as horizontal rows,
 * each card 10 pixels left of the one below it, with free cells and foundations in a strip at x
 * 175. Pressing a region picks up a card, dragging moves it with the pointer, and releasing drops
 * it on the region under the pointer; a card no region accepts goes back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameView extends Canvas {
  private Image bg;
  private Image king;
  private Image king2;
  private int pointerX;
  private int pointerY;
  FreeCellGame game;
  /**
   * Chooses which king picture is drawn; true when the pointer was last at y 200 or more.
   */
  private boolean side;

  public GameView(Midlet midlet) {
    this.side = true;

    try {
      this.bg = Image.createImage("/Images/bg.png");
      this.king = Image.createImage("/Images/king.png");
      this.king2 = Image.createImage("/Images/king2.png");
      this.game = new FreeCellGame(midlet);
      // Restores the saved game, or deals a new one when none can be read.
      this.game.loadGame();
    } catch (Exception e) {
    	e.printStackTrace();
    }

  }

  public final void paint(Graphics g) {
    // Anchor 20 is Graphics.TOP | LEFT, so coordinates name each image's top-left corner.
    g.drawImage(this.bg, 0, 0, 20);
    g.drawImage(this.side ? this.king : this.king2, 192, 183, 20);

    int i;
    int j;
    for (i = 0; i < 8; ++i) {
      for (j = 0; j < this.game.columns[i].size; ++j) {
        // Card j of column i sits at x 106 - 10j, y 6 + 50i; column 2's third card is at 86, 106.
        g.drawImage(this.game.columns[i].cards[j].image, 106 - j * 10, 6 + i * 50, 20);
      }
    }

    for (i = 0; i < 4; ++i) {
      if (this.game.freeCells[i] != null) {
        g.drawImage(this.game.freeCells[i].image, 175, 1 + i * 42, 20);
      }
    }

    for (i = 0; i < 4; ++i) {
      if (this.game.foundations[i].size != 0) {
        g.drawImage(this.game.foundations[i].cards[this.game.foundations[i].size - 1].image, 175, 231 + i * 42, 20);
      }
    }

    if (this.game.heldCard != null) {
      // Offsets of 31 and 20 are about half the 63 by 41 card, centring it on the pointer.
      g.drawImage(this.game.heldCard.image, this.pointerX - 31, this.pointerY - 20, 20);
    }

  }

  protected final void keyRepeated(int keyCode) {
    // Holding the key with code -7 deals a new game, discarding the current one.
    if (keyCode == -7) {
      this.game.newGame();
    }

    this.repaint();
  }

  public final void keyPressed(int keyCode) {
    if (keyCode == -10) {
      this.game.undoMove();
    }

    this.repaint();
  }

  protected final void pointerDragged(int x, int y) {
    this.pointerX = x;
    this.pointerY = y;
    this.side = this.pointerY >= 200;
    this.repaint();
  }

  /**
   * Any card still held is sent back first, so a pick never overwrites it. Hit bands are disjoint
   * with small gaps, so at most one pick runs; for example y 42 beside the cells picks nothing,
   * and x 168 to 175 is dead space.
   */
  protected final void pointerPressed(int x, int y) {
    this.pointerX = x;
    this.pointerY = y;
    this.side = this.pointerY >= 200;
    this.game.dropHeldCard();
    if (this.pointerX > 175 && this.pointerY < 41) {
      this.game.pickFromFreeCell(0);
    }

    if (this.pointerX > 175 && this.pointerY > 43 && this.pointerY < 83) {
      this.game.pickFromFreeCell(1);
    }

    if (this.pointerX > 175 && this.pointerY > 84 && this.pointerY < 125) {
      this.game.pickFromFreeCell(2);
    }

    if (this.pointerX > 175 && this.pointerY > 127 && this.pointerY < 167) {
      this.game.pickFromFreeCell(3);
    }

    if (this.pointerX > 175 && this.pointerY > 231 && this.pointerY < 271) {
      this.game.pickFromFoundation(0);
    }

    if (this.pointerX > 175 && this.pointerY > 273 && this.pointerY < 313) {
      this.game.pickFromFoundation(1);
    }

    if (this.pointerX > 175 && this.pointerY > 315 && this.pointerY < 355) {
      this.game.pickFromFoundation(2);
    }

    if (this.pointerX > 175 && this.pointerY > 357 && this.pointerY < 397) {
      this.game.pickFromFoundation(3);
    }

    if (this.pointerX < 168 && this.pointerY < 50) {
      this.game.pickFromColumn(0);
    }

    if (this.pointerX < 168 && this.pointerY > 51 && this.pointerY < 100) {
      this.game.pickFromColumn(1);
    }

    if (this.pointerX < 168 && this.pointerY > 101 && this.pointerY < 150) {
      this.game.pickFromColumn(2);
    }

    if (this.pointerX < 168 && this.pointerY > 151 && this.pointerY < 200) {
      this.game.pickFromColumn(3);
    }

    if (this.pointerX < 168 && this.pointerY > 201 && this.pointerY < 250) {
      this.game.pickFromColumn(4);
    }

    if (this.pointerX < 168 && this.pointerY > 251 && this.pointerY < 300) {
      this.game.pickFromColumn(5);
    }

    if (this.pointerX < 168 && this.pointerY > 301 && this.pointerY < 350) {
      this.game.pickFromColumn(6);
    }

    if (this.pointerX < 168 && this.pointerY > 351) {
      this.game.pickFromColumn(7);
    }

    // Tapping the king picture runs autoPlay; no card is held here because of the earlier
    // dropHeldCard.
    if (this.pointerX < 224 && this.pointerX > 192 && this.pointerY > 183 && this.pointerY < 215) {
      this.game.autoPlay();
    }

    this.repaint();
  }

  /**
   * Drop bands mirror the pick bands, except that the foundations form one band from y 232 to 396,
   * since dropOnFoundation picks the pile by suit. At most one drop runs, then dropHeldCard
   * returns anything still held. With nothing held only pointerY and side change.
   */
  protected final void pointerReleased(int x, int y) {
    this.pointerY = y;
    this.side = this.pointerY >= 200;
    if (this.game.heldCard != null) {
      if (x > 175 && this.pointerY < 41) {
        this.game.dropOnFreeCell(0);
      }

      if (x > 175 && this.pointerY > 43 && this.pointerY < 83) {
        this.game.dropOnFreeCell(1);
      }

      if (x > 175 && this.pointerY > 84 && this.pointerY < 125) {
        this.game.dropOnFreeCell(2);
      }

      if (x > 175 && this.pointerY > 127 && this.pointerY < 167) {
        this.game.dropOnFreeCell(3);
      }

      if (x < 168 && this.pointerY < 50) {
        this.game.dropOnColumn(0);
      }

      if (x < 168 && this.pointerY > 51 && this.pointerY < 100) {
        this.game.dropOnColumn(1);
      }

      if (x < 168 && this.pointerY > 101 && this.pointerY < 150) {
        this.game.dropOnColumn(2);
      }

      if (x < 168 && this.pointerY > 151 && this.pointerY < 200) {
        this.game.dropOnColumn(3);
      }

      if (x < 168 && this.pointerY > 201 && this.pointerY < 250) {
        this.game.dropOnColumn(4);
      }

      if (x < 168 && this.pointerY > 251 && this.pointerY < 300) {
        this.game.dropOnColumn(5);
      }

      if (x < 168 && this.pointerY > 301 && this.pointerY < 350) {
        this.game.dropOnColumn(6);
      }

      if (x < 168 && this.pointerY > 351) {
        this.game.dropOnColumn(7);
      }

      if (x > 175 && this.pointerY > 231 && this.pointerY < 397) {
        this.game.dropOnFoundation();
      }

      this.game.dropHeldCard();
      this.repaint();
    }

  }
}
