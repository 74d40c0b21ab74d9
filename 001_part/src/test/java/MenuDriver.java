import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import emulator.Emulator;

/**
 * The base of the menu game's tests: drives Game through its key and pointer handlers while its own
 * thread runs it in MicroEmulator.
 */
abstract class MenuDriver {
  static final int UP = -1;
  static final int DOWN = -2;
  static final int LEFT = -3;
  static final int RIGHT = -4;
  static final int FIRE = -5;
  static final int LEFT_SOFT = -6;
  static final int RIGHT_SOFT = -7;
  static Game game;

  static Game start() {
    game = ((MenuGame) Emulator.start("MenuGame")).game;
    return game;
  }

  /**
   * Starts the MIDlet again and waits for its first screen; until then, MenuScreen's statics are the
   * last run's.
   */
  static void restart() throws Exception {
    game = ((MenuGame) Emulator.restart()).game;
    waitFor(() -> MenuScreen.game == game);
  }

  /** Starts the MIDlet again and answers the sound prompt with Yes. */
  static Game toMainMenu() throws Exception {
    restart();
    key(FIRE);
    waitFor(() -> Game.state == 0 || Game.state == 3);
    return game;
  }

  /** Waits for the screen's animation to end, then presses and releases the key. */
  static void key(int keyCode) throws InterruptedException {
    idle();
    game.keyPressed(keyCode);
    game.keyReleased(keyCode);
    Thread.sleep(150);
  }

  static void tap(int x, int y) throws InterruptedException {
    idle();
    game.pointerPressed(x, y);
    game.pointerReleased(x, y);
    Thread.sleep(150);
  }

  static void typeKeys(String keys) throws InterruptedException {
    for (int i = 0; i < keys.length(); i++) {
      key(keys.charAt(i));
    }
  }

  static void selectRow(int row) throws InterruptedException {
    while (MenuScreen.selectedItem != row) {
      key(DOWN);
    }

    key(FIRE);
  }

  /** Starts a new run from the main menu; it ends in the shop. */
  static void newRun() throws Exception {
    if (Game.state == 3) {
      selectRow(0);
    } else {
      selectRow(0);
      key(FIRE);
    }

    waitFor(() -> Game.state == 4);
    while (MenuScreen.selectedSlot != 1) {
      key(RIGHT);
    }
  }

  /** Wins or loses the level being played and closes its message. */
  static void endLevel(boolean won) throws Exception {
    key(won ? FIRE : '0');
    waitFor(() -> Game.state == 13);
    key(FIRE);
  }

  /** Starts a new run and plays its first level at the first difficulty. */
  static void playFirstLevel() throws Exception {
    newRun();
    tap(5, 395);
    selectRow(0);
    waitFor(() -> Game.state == 1);
  }

  static void idle() throws InterruptedException {
    waitFor(() -> {
      synchronized (game) {
        return !MenuScreen.animating;
      }
    });
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }
}
