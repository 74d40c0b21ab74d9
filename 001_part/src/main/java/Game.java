import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game's canvas. It holds the current MenuScreen and builds a new one with that state's
 * entries whenever the state, the shown message or the pause menu changes; one thread feeds it
 * keys and the pointer and repaints it steadily, so each animation steps once per paint. Settings,
 * money, equipment and level progress are kept in Storage.flags.
 * Play itself is not in this fragment: state 1 without the pause menu is a stand-in view that can
 * only pause and end the level as won or lost.
 */
class Game extends FullScreenCanvas implements Runnable {
  static final int START_MONEY = 500;
  /**
   * Each sprite's {x, y, width, height} in /menu/sprites.png.
   */
  static short[][] spriteSizes = {
    {0, 0, 20, 40}, {0, 0, 20, 40}, {0, 0, 80, 40}, {0, 0, 40, 16}, {0, 0, 16, 10}, {0, 0, 16, 10},
    {0, 0, 12, 24}, {0, 0, 40, 30}, {0, 0, 40, 30}, {0, 0, 40, 30}, {0, 0, 0, 0}, {0, 0, 0, 0},
    {0, 0, 0, 0}, {0, 0, 40, 30}, {0, 0, 40, 30}, {0, 0, 40, 30}, {0, 0, 0, 0}, {0, 0, 0, 0},
    {0, 0, 12, 12}};
  static byte state;
  static int stateTimer;
  static BitmapFont mainFont;
  static Unit[] units = {new Unit()};
  static boolean paused;
  static boolean pauseMenu;
  static int resumeDelay;
  static boolean soundOn;
  static boolean effectsOn = true;
  static boolean vibrationOn = true;
  static byte level;
  static byte maxLevel = 1;
  static int viewX;
  static int viewY;
  static int viewLayer;
  static byte difficulty;
  /**
   * The item id equipped in shop category n-1 at [n], -1 for none; [0] is not used.
   */
  static byte[] equipped = {-1, -1, -1, -1};
  static int money = START_MONEY;
  static int moneyDelta;
  static int moneyStep;
  static boolean canContinue;
  static boolean cheatActive;
  static boolean levelsUnlocked;
  static boolean moneyCheat;
  static int keyRepeatTimer;
  static boolean pointerDown;
  static boolean pointerTapped;
  static int pointerY;
  /**
   * The message box fill {x, y, width, height, rgb, alpha} set by startEffect.
   */
  static int[] effect;

  /**
   * 1 while the run goes on in the shop: after a new game, and after levels 3, 6 and 8.
   */
  byte shopPending;
  boolean exitRequested;
  /**
   * Item ids per shop category; an id is a row of table t6 (row 10 is taken by the "not enough
   * money" text) and an index of itemImages.
   */
  byte[][] shopItems = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8, 9}};
  int[][] itemPrices = {{100, 250, 400}, {150, 300, 450}, {120, 240, 360, 600}};
  int messageId;
  int continueCount;
  int levelReward;
  boolean codeEntered;
  boolean inputClosed;
  String codeInput = "";
  int bonusMoney;
  String[] softLabels;
  int soundLevel = 1;
  byte upArrowOffset;
  byte downArrowOffset;
  byte upArrowStep = 1;
  byte downArrowStep = 1;
  int arrowBlink;
  int slotBlink;
  boolean endingPending;
  Image background;
  /**
   * No item pictures are shipped, so the shop shows the item names.
   */
  Image[] itemImages = new Image[11];
  short itemHeight = 64;
  short itemWidth = 240;

  private final MIDlet midlet;
  private final Image sprites;
  private final Vector events = new Vector();
  private volatile int heldKey;
  private volatile boolean running = true;
  private MenuScreen menu;
  private boolean rebuild = true;
  private int shownState;
  private int shownMessage;
  private boolean shownPause;

  Game(MIDlet midlet) throws IOException {
    this.midlet = midlet;
    this.sprites = Image.createImage("/menu/sprites.png");
    mainFont = new BitmapFont(0xFFFFFF);
    Storage.texts = Texts.load("/menu/texts.txt");
    this.softLabels = Storage.texts.getTable("t1")[0];
    state = 15;
    paused = pauseMenu = false;
    if (Storage.load()) {
      byte[] flags = Storage.flags;
      soundOn = flags[0] != 0;
      vibrationOn = flags[1] != 0;
      effectsOn = flags[2] != 0;
      money = flags[3] << 24 | (flags[4] & 255) << 16 | (flags[5] & 255) << 8 | flags[6] & 255;
      System.arraycopy(flags, 7, equipped, 0, 4);
      level = flags[11];
      maxLevel = flags[12];
      this.shopPending = flags[14];
    } else {
      this.saveProgress();
    }

    new Thread(this).start();
  }

  /**
   * Writes the options, money and equipment into Storage.flags and saves them.
   */
  static void saveSettings() {
    byte[] flags = Storage.flags;
    flags[0] = (byte) (soundOn ? 1 : 0);
    flags[1] = (byte) (vibrationOn ? 1 : 0);
    flags[2] = (byte) (effectsOn ? 1 : 0);
    for (int i = 0; i < 4; i++) {
      flags[3 + i] = (byte) (money >> 24 - 8 * i);
    }

    System.arraycopy(equipped, 0, flags, 7, 4);
    Storage.dirty = true;
    Storage.save();
  }

  /**
   * Saves the level, the highest level reached and shopPending along with the settings.
   */
  void saveProgress() {
    Storage.flags[11] = level;
    Storage.flags[12] = maxLevel;
    Storage.flags[14] = this.shopPending;
    saveSettings();
  }

  // Menu music and sound effects are not in this fragment.
  static void startMusic() {
  }

  static void stopMusic() {
  }

  static void playSound(int id) {
  }

  // Level data and the game view belong to play, which is not in this fragment.
  static void prepareLevel(byte number) {
  }

  static void loadLevelData(byte number) {
  }

  void resetExtras() {
  }

  void refreshView(int x, int y) {
  }

  void refreshLayer(int layer) {
  }

  /**
   * Starts the current level over in the play view, unpaused.
   */
  void restartLevel() {
    state = 1;
    paused = pauseMenu = false;
  }

  void finishGame() {
  }

  static void startEffect(int x, int y, int width, int height, int rgb, int alpha) {
    effect = new int[] {x, y, width, height, rgb, alpha};
  }

  /**
   * Enters play at the current level, or leaves it for the main menu.
   */
  void setPlaying(boolean playing) {
    state = (byte) (playing ? 1 : 3);
    paused = pauseMenu = false;
    if (playing) {
      this.shopPending = 0;
      this.restartLevel();
    }

    this.rebuild = true;
  }

  /**
   * Starts a new run, which goes on in the shop.
   */
  void openShop() {
    level = 0;
    this.shopPending = 1;
    money = START_MONEY;
    moneyDelta = 0;
    for (int i = 0; i < equipped.length; i++) {
      equipped[i] = -1;
    }

    this.saveProgress();
  }

  void closeMessage() {
    state = 1;
    paused = pauseMenu = false;
  }

  void continueGame() {
    this.closeMessage();
  }

  void showExtras() {
    state = 18;
  }

  void drawSprite(Graphics graphics, int id, int x, int y) {
    short[] size = spriteSizes[id];
    if (size[2] > 0) {
      graphics.drawRegion(this.sprites, size[0], size[1], size[2], size[3], 0, x, y, 20);
    }
  }

  void stop() {
    this.running = false;
  }

  public void run() {
    while (this.running) {
      this.step();
      this.repaint();
      this.serviceRepaints();
      try {
        Thread.sleep(50L);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /**
   * Handles one queued key or tap, or repeats a held key, then builds the screen the state needs.
   */
  private synchronized void step() {
    if (!this.events.isEmpty()) {
      Object event = this.events.elementAt(0);
      this.events.removeElementAt(0);
      if (event instanceof int[]) {
        this.tap(((int[]) event)[0], ((int[]) event)[1]);
      } else {
        // A new press is no repeat: it acts at once.
        keyRepeatTimer = 0;
        this.key(((Integer) event).intValue());
      }
    } else if (this.heldKey != 0 && this.menu != null) {
      this.move(this.getGameAction(this.heldKey));
    }

    if (this.exitRequested && state == 9) {
      this.quit();
    }

    if (this.bonusMoney != 0) {
      money += this.bonusMoney;
      this.bonusMoney = 0;
      saveSettings();
    }

    // The main menu offers New game and Continue while a run is saved, and Extras once the ending
    // was seen (flag 13).
    if (state == 3 && (level > 0 || this.shopPending == 1)) {
      state = 0;
    }

    if (Storage.flags[13] != 0 && (state == 3 || state == 0)) {
      state = (byte) (state == 3 ? 16 : 19);
    }

    if (this.rebuild || state != this.shownState || state == 13 && this.messageId != this.shownMessage || state == 1 && pauseMenu != this.shownPause) {
      this.rebuild = false;
      this.shownState = state;
      this.shownMessage = this.messageId;
      this.shownPause = pauseMenu;
      effect = null;
      if (state == 11) {
        this.inputClosed = true;
      }

      this.menu = state == 1 && !pauseMenu ? null : new MenuScreen(this, this.entries(state));
    }
  }

  private String[] entries(int screen) {
    String[][] menus = Storage.texts.getTable("t0");
    if (screen == 10 || screen == 11 || screen == 18) {
      String[][] table = Storage.texts.getTable(screen == 10 ? "t2" : screen == 11 ? "t3" : "t4");
      StringBuffer text = new StringBuffer();
      for (int row = 0; row < table.length; row++) {
        text.append(table[row][0]).append('\r');
      }

      return Storage.texts.wrap(text.toString(), mainFont, 200, true);
    }

    if (screen == 12) {
      String[] rows = new String[maxLevel + 1];
      for (int row = 0; row < maxLevel; row++) {
        rows[row] = menus[12][0] + " " + (row + 1);
      }

      rows[maxLevel] = menus[12][1];
      return rows;
    }

    return menus[screen];
  }

  private void key(int keyCode) {
    int action = keyCode == KEY_NUM5 ? FIRE : this.getGameAction(keyCode);
    // Codes are typed on the About screen; they end in 5, which also submits them.
    if (state == 11 && (keyCode == '#' || keyCode >= '0' && keyCode <= '9')) {
      this.codeInput += (char) keyCode;
      this.codeEntered = true;
      this.inputClosed = false;
    }

    if (keyCode == -6 || action == FIRE) {
      this.softKey(true);
    } else if (keyCode == -7) {
      this.softKey(false);
    } else if (state == 1 && !pauseMenu) {
      if (keyCode == KEY_NUM0) {
        this.endLevel(false);
      }
    } else if (action == LEFT) {
      MenuScreen.left();
    } else if (action == RIGHT) {
      MenuScreen.right();
    } else {
      this.move(action);
    }
  }

  private void move(int action) {
    if (action == UP) {
      MenuScreen.previous();
    } else if (action == DOWN) {
      MenuScreen.next();
    }
  }

  /**
   * A tap on the bottom bar works as the soft key on its side, or as the shop button under it; in
   * play the upper half wins the level and the lower half loses it.
   */
  private void tap(int x, int y) {
    if (y < 400 - mainFont.height() - 6) {
      if (state == 1 && !pauseMenu) {
        this.endLevel(y < 200);
      }
    } else if (state == 4) {
      int left = mainFont.stringWidth(this.menu.labels[3]) + 2;
      int right = 240 - mainFont.stringWidth(this.menu.labels[5]) - 3;
      MenuScreen.selectedSlot = x < left ? 0 : x >= right ? 2 : 1;
      MenuScreen.select();
    } else {
      this.softKey(x < 120);
    }
  }

  private void softKey(boolean left) {
    if (this.exitRequested) {
      if (left) {
        this.quit();
      } else {
        MenuScreen.back();
      }
    } else if (state == 1 && !pauseMenu) {
      if (left) {
        this.endLevel(true);
      } else {
        paused = pauseMenu = true;
      }
    } else if (left) {
      MenuScreen.select();
    } else {
      MenuScreen.back();
    }
  }

  private void endLevel(boolean won) {
    // The first win of the last level shows the ending, message 17.
    this.endingPending = won && level == 10 && Storage.flags[13] == 0;
    this.messageId = this.endingPending ? 17 : won ? 1 : 0;
    this.levelReward = 100 * level;
    paused = true;
    state = 13;
  }

  private void quit() {
    this.running = false;
    this.midlet.notifyDestroyed();
  }

  protected void keyPressed(int keyCode) {
    this.heldKey = keyCode;
    this.events.addElement(new Integer(keyCode));
  }

  protected void keyReleased(int keyCode) {
    this.heldKey = 0;
    keyRepeatTimer = 0;
  }

  protected void pointerPressed(int x, int y) {
    pointerDown = pointerTapped = true;
    pointerY = y;
    this.events.addElement(new int[] {x, y});
  }

  protected void pointerDragged(int x, int y) {
    pointerY = y;
  }

  protected void pointerReleased(int x, int y) {
    pointerDown = false;
    keyRepeatTimer = 0;
  }

  public synchronized void paint(Graphics graphics) {
    if (state == 1 || state == 9 || state == 13) {
      this.drawPlay(graphics);
    }

    if (state == 13 && effect != null) {
      int[] row = new int[effect[2]];
      for (int i = 0; i < row.length; i++) {
        row[i] = effect[5] << 24 | effect[4];
      }

      for (int i = 0; i < effect[3]; i++) {
        graphics.drawRGB(row, 0, row.length, effect[0], effect[1] + i, row.length, 1, true);
      }
    }

    if (this.menu != null) {
      this.menu.paint(graphics, state);
    }

    if (this.exitRequested) {
      int height = mainFont.height();
      graphics.setColor(0);
      graphics.fillRect(10, 170, 220, 60);
      graphics.fillRect(0, 394 - height, 240, height + 6);
      graphics.setColor(5751043);
      graphics.drawRect(10, 170, 220, 60);
      mainFont.drawString(graphics, this.softLabels[4], 120 - (mainFont.stringWidth(this.softLabels[4]) >> 1), 200 - (height >> 1), 20);
      mainFont.drawString(graphics, this.softLabels[5], 2, 397 - height, 20);
      mainFont.drawString(graphics, this.softLabels[6], 238 - mainFont.stringWidth(this.softLabels[6]), 397 - height, 20);
    }

    pointerTapped = false;
  }

  /**
   * The stand-in for the game view: the level and how to end it.
   */
  private void drawPlay(Graphics graphics) {
    String[] lines = Storage.texts.getTable("t5")[0];
    graphics.setColor(0x102810);
    graphics.fillRect(0, 0, 240, 400);
    mainFont.drawString(graphics, lines[0] + " " + level, 8, 8, 20);
    for (int i = 1; i < lines.length; i++) {
      mainFont.drawString(graphics, lines[i], 8, 20 + i * (mainFont.height() + 4), 20);
    }
  }
}
