/*
 * Starts the falling-blocks MIDlet in MicroEmulator before each test and drives it the way a user
 * would: taps on the menu's buttons, touches on the canvas's buttons, key codes looked up by game
 * action, and tilt values passed through a system property. start() and reset() share the
 * user.home, locale and tilt properties and the static language, so every test begins from the
 * same settings. Most tests freeze a new game, place a known piece and filled cells, then step the
 * board with update() and check the map, the score and the screen.
 */
package selraVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;

import emulator.Emulator;

/**
 * The falling-blocks game as MicroEmulator starts it: the menu's buttons, the canvas's keys, touch
 * buttons and tilt, and the board's rules on rows laid out by hand. Where a test needs the board
 * still, it stops the game's timer (playing=false) and steps it with update().
 */
public class selraVoTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private selraVoMidlet midlet;
  private selraVoCanvas canvas;
  private String home;

  @Before
  public void start() throws Exception {
    // MicroEmulator's file system is the folder .microemulator/filesystem in user.home; mmc is a root.
    home = System.getProperty("user.home");
    // user.home has to change before Emulator.start, so that the emulated file system, and with it
    // the mmc root, is created under the temporary folder; the old value is kept so reset() can
    // put it back.
    System.setProperty("user.home", tmp.getRoot().getPath());
    new File(tmp.getRoot(), ".microemulator/filesystem/mmc").mkdirs();
    use((selraVoMidlet) Emulator.start("selraVo.selraVoMidlet"));
  }

  /**
   * selraVoRes.language is static, so without this reset a language chosen in one test would carry
   * over into the tests that follow.
   */
  @After
  public void reset() {
    System.setProperty("user.home", home);
    System.clearProperty("sensor.acceleration");
    System.clearProperty("microedition.locale");
    selraVoRes.language = 0;
  }

  private void use(selraVoMidlet started) {
    midlet = started;
    canvas = midlet.canvas;
  }

  /**
   * Finds a button by a linear search with equal(); a missing name fails the test with that name
   * instead of a NullPointerException.
   */
  private MenuView.GUIObject item(String name) {
    for (int i = 0; i < midlet.menu.guiobjs.size(); i++) {
      MenuView.GUIObject o = (MenuView.GUIObject) midlet.menu.guiobjs.elementAt(i);
      if (o.equal(name)) {
        return o;
      }
    }
    throw new AssertionError("no menu button " + name);
  }

  /** Taps a menu button as a finger would. */
  private void tap(String name) {
    MenuView.GUIObject o = item(name);
    midlet.menu.pointerPressed(o.x + 1, o.y + 1);
    midlet.menu.pointerReleased(o.x + 1, o.y + 1);
  }

  /** Taps a touch button of the game screen. */
  private void touch(String name) {
    // Presses the centre of every button with the name and never releases it; a name that matches
    // nothing does nothing and raises no error.
    for (int i = 0; i < canvas.btn.size(); i++) {
      selraVoCanvas.Button b = (selraVoCanvas.Button) canvas.btn.elementAt(i);
      if (b.name.equals(name)) {
        canvas.pointerPressed(b.x + b.w / 2, b.y + b.h / 2);
      }
    }
  }

  /**
   * Going through getKeyCode keeps the tests free of device-specific key codes.
   */
  private void key(int gameAction) {
    canvas.keyPressed(canvas.getKeyCode(gameAction));
  }

  /** A new game whose timer is stopped, with piece type (0 is I) at the top. */
  private selraVoObj stillGame(int type) throws Exception {
    tap("new");
    canvas.playing = false;
    Thread.sleep(100);
    // Replaces the random piece: init sets n from the shape, x=(cols-n)/2 and y=0, so an I (n 4)
    // spawns at x 4 on the default board.
    canvas.obj.init(type, midlet.res);
    return canvas.obj;
  }

  /** Drops the piece as DOWN does and steps the game until it lies. */
  private void drop() {
    // Stops as soon as the score changes, which is taken as the piece landing; the cap of 100
    // steps ends the loop if the piece never lands.
    int points = canvas.points;
    key(Canvas.DOWN);
    for (int i = 0; i < 100 && canvas.points == points; i++) {
      canvas.update();
    }
  }

  /**
   * Both ranges are inclusive, and every filled cell gets colour 7.
   */
  private void fill(int x0, int x1, int y0, int y1) {
    for (int y = y0; y <= y1; y++) {
      for (int x = x0; x <= x1; x++) {
        canvas.map.set(x, y, 7);
      }
    }
  }

  private Displayable current() {
    return Display.getDisplay(midlet).getCurrent();
  }

  /**
   * Polls every 20 ms for up to 250 rounds, about five seconds, then checks once more so that a
   * timeout fails the test.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
      Thread.sleep(20);
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * getCommands is not public, so reflection shows which commands are currently added to a
   * Displayable.
   */
  private static Vector commands(Displayable d) throws Exception {
    Method m = Displayable.class.getDeclaredMethod("getCommands");
    m.setAccessible(true);
    return (Vector) m.invoke(d);
  }

  @Test
  public void menuShowsTheChosenSettingsPressedAndNewGameUsesThem() throws Exception {
    // The current background is kept so the test can show that choosing bg2 replaced it.
    Image star = midlet.res.bg;
    tap("size0");
    tap("speed0");
    tap("button0");
    tap("bg2");
    tap("motion");
    assertTrue(item("size0").on && item("speed0").on && item("button0").on && item("bg2").on);
    assertFalse(item("size1").on || item("speed1").on || item("button1").on || item("bg0").on);
    assertFalse(item("motion").on || midlet.motion.on);
    assertNotSame(star, midlet.res.bg);
    tap("new");
    waitFor(() -> current() == canvas);
    assertEquals(10, midlet.res.cols);
    assertEquals(15, midlet.res.rows);
    assertEquals(2000, canvas.delay);
    assertEquals(1, canvas.btn.size()); // hidden controls: the menu button alone
    assertTrue(commands(midlet.menu).contains(midlet.game));
  }

  @Test
  public void pieceFallsKeysAndTouchMoveItAndTheMenuPausesAndQuits() throws Exception {
    tap("speed2");
    tap("new");
    int y = canvas.obj.y;
    // The piece must fall under the running timer at least once before the game is frozen.
    waitFor(() -> canvas.obj.y > y);
    selraVoObj obj = stillGame(0);
    assertEquals(4, obj.x);
    // A key press and a touch each move the piece one column: 4 to 2.
    key(Canvas.LEFT);
    touch("left");
    assertEquals(2, obj.x);
    key(Canvas.RIGHT);
    touch("right");
    assertEquals(4, obj.x);
    key(Canvas.UP);
    assertTrue(obj.cell[2] && obj.cell[14] && !obj.cell[4]); // upright in the box's third column
    // Only two of the eight presses move it; after that check sets bit 0 and the piece stays at x
    // -2, where box column 2 sits on board column 0.
    for (int i = 0; i < 8; i++) {
      key(Canvas.LEFT);
    }
    assertEquals(-2, obj.x); // against the left wall
    // Lying again at x -2, the row would cover columns -2 to 1, so the game shifts it right to x
    // 0.
    touch("rotate");
    assertEquals(0, obj.x); // lying, shifted back in
    assertEquals(0, obj.check(canvas.map, 0, 0));
    touch("down");
    assertEquals(1000, canvas.fastMove);
    drop();
    for (int x = 0; x < 4; x++) {
      assertEquals(1, canvas.map.get(x, midlet.res.rows - 1));
    }
    touch("menu");
    waitFor(() -> current() == midlet.menu);
    midlet.commandAction(midlet.game, midlet.menu);
    waitFor(() -> current() == canvas);
    assertTrue(canvas.playing);
    tap("new");
    assertEquals(0, canvas.points);
    midlet.commandAction(midlet.quit, midlet.menu);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }

  @Test
  public void fullRowsOfOneDropGoAndTheRowsAboveShiftDown() throws Exception {
    tap("size0");
    selraVoObj obj = stillGame(0);
    obj.rotateRight();
    // rotateRight moves the I's row 1 into box column 2, so x -2 puts it in board column 0.
    obj.x = -2; // upright in column 0
    fill(1, 9, 14, 14);
    fill(1, 8, 13, 13);
    fill(1, 9, 12, 12);
    fill(1, 3, 11, 11);
    drop();
    assertEquals(1 + 10 + 20, canvas.points);
    // Old row 13 drops by one to row 14 and old row 11 drops by two to row 13, which leaves row 12
    // empty.
    int[] row14 = {1, 7, 7, 7, 7, 7, 7, 7, 7, 0};
    int[] row13 = {1, 7, 7, 7, 0, 0, 0, 0, 0, 0};
    for (int x = 0; x < 10; x++) {
      assertEquals(row14[x], canvas.map.get(x, 14));
      assertEquals(row13[x], canvas.map.get(x, 13));
      assertEquals(0, canvas.map.get(x, 12));
    }
  }

  @Test
  public void gameEndsWhenANewPieceCannotBePlaced() throws Exception {
    stillGame(0);
    fill(0, 3, 0, 2); // top cells beside the spawn
    fill(0, 10, 3, 17);
    drop(); // the I lies on row 2; the next piece still fits
    assertFalse(canvas.gameover);
    drop(); // every piece has a block in column 5 of row 1, right above the I
    assertTrue(canvas.gameover);
    assertFalse(canvas.playing);
    assertEquals(-1, canvas.obj.type);
    assertFalse(commands(midlet.menu).contains(midlet.game));
    // The canvas is painted off screen and a 20-pixel band around its vertical middle is searched
    // for any pure white pixel.
    Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(screen.getGraphics());
    int[] band = new int[canvas.getWidth() * 20];
    screen.getRGB(band, 0, canvas.getWidth(), 0, canvas.getHeight() / 2 - 10, canvas.getWidth(), 20);
    boolean text = false;
    for (int c : band) {
      text |= (c & 0xffffff) == 0xffffff;
    }
    assertTrue("GAME OVER in white", text);
  }

  @Test
  public void tiltMovesRotatesAndDropsThePiece() throws Exception {
    tap("new");
    canvas.playing = false;
    Thread.sleep(100);
    selraVoObj obj = canvas.obj;
    obj.init(0, midlet.res);
    // Row 3 leaves the piece room to move and turn before it lands.
    obj.y = 3;
    canvas.playing = true;
    // The property holds x,y,z; here x -6 should move the piece left and x 6 right, z 0 stops the
    // sideways motion, y 6 turns the piece and y -6 drops it.
    System.setProperty("sensor.acceleration", "-6,0,9.8");
    waitFor(() -> obj.x < 4);
    System.setProperty("sensor.acceleration", "6,0,9.8");
    waitFor(() -> obj.x > 4);
    System.setProperty("sensor.acceleration", "0,0,9.8");
    waitFor(() -> midlet.motion.dx == 0);
    System.setProperty("sensor.acceleration", "0,6,9.8");
    waitFor(() -> obj.cell[2]); // upright
    System.setProperty("sensor.acceleration", "0,-6,9.8");
    waitFor(() -> canvas.points == 1);
  }

  @Test
  public void keyMinus10WritesTheScreenAsJpegToMmc() throws Exception {
    tap("new");
    canvas.keyPressed(-10);
    File jpg = new File(tmp.getRoot(), ".microemulator/filesystem/mmc/selraVo.jpg");
    waitFor(() -> jpg.length() > 0);
    // A non-zero length can show up before the whole file is written, so the test waits longer
    // before reading it.
    Thread.sleep(200);
    BufferedImage shot = ImageIO.read(jpg);
    assertEquals(240, shot.getWidth());
    assertEquals(400, shot.getHeight());
    assertEquals(0xd8, Files.readAllBytes(jpg.toPath())[1] & 0xff); // FF D8: JPEG
  }

  @Test
  public void aResumeAfterAPauseKeepsTheGame() throws Exception {
    tap("new");
    MIDletBridge.getMIDletAccess(midlet).pauseApp();
    MIDletBridge.getMIDletAccess(midlet).startApp();
    assertSame(canvas, midlet.canvas);
    assertTrue(commands(midlet.menu).contains(midlet.game));
  }

  @Test
  public void germanWordsWhenTheLocaleStartsWithDe() throws Exception {
    // Set before the restart so the restarted MIDlet reads the locale as it starts.
    System.setProperty("microedition.locale", "de-DE");
    use((selraVoMidlet) Emulator.restart());
    assertEquals("Beenden", midlet.quit.getLabel());
    assertEquals("Neues Spiel", item("new").text);
  }

  @Test
  public void imageHelpersSaveLoadScaleAndFade() throws Exception {
    // Opaque red, green, blue and white in a 2x2 ARGB image.
    int[] px = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff};
    Image img = Image.createRGBImage(px, 2, 2, true);
    assertTrue(Images.save(img, "/mmc/a.png"));
    int[] back = new int[4];
    Images.load("file:///mmc/a.png", null).getRGB(back, 0, 2, 0, 0, 2, 2);
    assertArrayEquals(px, back);
    assertTrue(Images.save(img, "/mmc/a.jpg"));
    assertEquals(2, ImageIO.read(new File(tmp.getRoot(), ".microemulator/filesystem/mmc/a.jpg")).getWidth());
    assertTrue(Images.save(img, "/mmc/a.raw"));
    // Three bytes per pixel in RGB order with alpha dropped: red is -1,0,0 and white is -1,-1,-1.
    assertArrayEquals(new byte[] {-1, 0, 0, 0, -1, 0, 0, 0, -1, -1, -1, -1},
        Files.readAllBytes(new File(tmp.getRoot(), ".microemulator/filesystem/mmc/a.raw").toPath()));
    // Reads Linux's /proc/self/fd to make sure no open descriptor still points at a saved file.
    for (File fd : new File("/proc/self/fd").listFiles()) {
      assertFalse("saved files are closed", fd.getCanonicalPath().contains("filesystem/mmc/a."));
    }
    assertEquals(56, Images.load("file:///mmc/none.png", "/btn_menu.png").getWidth());
    assertNull(Images.load("file:///mmc/none.png", null));
    int[] one = new int[1];
    // The four pixels average in each channel to (255+0+0+255)/4, which is 127 or 0x7f.
    Images.scaleDown(img).getRGB(one, 0, 1, 0, 0, 1, 1);
    assertEquals(0xff7f7f7f, one[0]);
    Images.scaleDownKeyed(img, 0x7f7f7f).getRGB(one, 0, 1, 0, 0, 1, 1);
    assertEquals(0, one[0] >>> 24); // the key colour comes out transparent
    Images.setOpacity(img, 0.5).getRGB(one, 0, 1, 0, 0, 1, 1);
    // Alpha 0xff times 0.5 gives 0x7f on the top-left red pixel, and the colour itself is kept.
    assertEquals(0x7fff0000, one[0]);
  }

  @Test
  public void checkSetsBit0AtTheLeftWallBit1AtTheRightAndBit2OnFloorOrBlocks() throws Exception {
    selraVoObj obj = stillGame(1); // O: columns 5 and 6, rows 0 and 1
    // The O covers columns 5 to 6 and rows 0 to 1; dx -6 moves them to columns -1 and 0, dx 6 to
    // columns 11 and 12, and dy 17 to rows 17 and 18.
    assertEquals(0, obj.check(canvas.map, 0, -1)); // above row 0 is free
    assertEquals(1, obj.check(canvas.map, -6, 0));
    assertEquals(2, obj.check(canvas.map, 6, 0));
    assertEquals(4, obj.check(canvas.map, 0, 17));
    canvas.map.set(6, 2, 3);
    assertEquals(4, obj.check(canvas.map, 0, 1));
    // Column -1 sets bit 0, while the blocks in column 0 at rows 17 to 18 hit the floor and set
    // bit 2, which gives 5.
    assertEquals(1 | 4, obj.check(canvas.map, -6, 17));
  }
}
