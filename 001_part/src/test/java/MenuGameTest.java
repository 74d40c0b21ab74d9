/*
 * Checks each menu job against one emulator that is started once for the class. Most tests restart
 * the MIDlet through toMainMenu, so Game reads its saved flags again. Main-menu row numbers shift
 * by one between state 3 and state 0, which Game.step picks while a run is saved. Several tests
 * set Game statics by hand without saving, to reach a case or to prove that a restart brings back
 * the saved value.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the menu game, each through MenuGame as MicroEmulator starts it, and the rules they
 * rest on.
 */
public class MenuGameTest extends MenuDriver {

  /**
   * The emulator and its record store outlive each test, so a test must not rely on the money,
   * level or options that an earlier test left saved.
   */
  @BeforeClass
  public static void startEmulator() {
    start();
  }

  @Test
  public void launchRevealsTheSoundPromptRowByRowThenTheMainMenu() throws Exception {
    restart();
    assertEquals(15, Game.state);
    waitFor(() -> MenuScreen.revealRow == 1);
    // key() calls idle() first, so this press is sent directly, to land while revealRow is still
    // 1.
    game.keyPressed(FIRE);
    game.keyReleased(FIRE);
    Thread.sleep(100);
    assertEquals("select waits for the reveal", 15, Game.state);
    waitFor(() -> MenuScreen.revealRow == 2);
    // The second prompt row must leave sound off.
    key(DOWN);
    key(FIRE);
    waitFor(() -> Game.state == 0 || Game.state == 3);
    assertFalse(Game.soundOn);
  }

  @Test
  public void optionsToggleVibrationAndSoundAndKeepThemAfterARestart() throws Exception {
    toMainMenu();
    selectRow(Game.state == 3 ? 2 : 3);
    waitFor(() -> Game.state == 2);
    // FIRE toggles the selected option, so it is pressed until vibration reads off, whatever value
    // was saved.
    while (Game.vibrationOn) {
      key(FIRE);
    }

    key(DOWN);
    key(FIRE);
    assertFalse(Game.soundOn);
    // This change is not saved, so the restart must read false back from Storage.flags[1].
    Game.vibrationOn = true;
    toMainMenu();
    assertFalse("restored", Game.vibrationOn);
    assertTrue("the launch prompt sets the sound", Game.soundOn);
  }

  @Test
  public void newGameAsksThenOpensTheShopWithANewRun() throws Exception {
    toMainMenu();
    newRun();
    key(RIGHT_SOFT);
    waitFor(() -> Game.state == 0);
    // New game calls openShop, which must overwrite these: money goes back to START_MONEY, level
    // to 0 and each equipped slot to -1.
    Game.money = 77;
    Game.level = 4;
    selectRow(0);
    waitFor(() -> Game.state == 8);
    key(FIRE);
    waitFor(() -> Game.state == 4);
    assertEquals(Game.START_MONEY, Game.money);
    assertEquals(0, Game.level);
    assertEquals(-1, Game.equipped[1]);
  }

  @Test
  public void shopBuysSwapsAndSellsAndKeepsMoneyAndEquipmentAfterARestart() throws Exception {
    toMainMenu();
    newRun();
    // FIRE buys id 0 of category 0 for 100, so 500 becomes 400, and the id goes in equipped[1]
    // because [n] holds category n-1.
    key(FIRE);
    assertEquals(400, Game.money);
    assertEquals(0, Game.equipped[1]);
    key(DOWN);
    key(FIRE);
    assertEquals("400 + 100 back - 250", 250, Game.money);
    assertEquals(1, Game.equipped[1]);
    Game.money = -5;
    toMainMenu();
    assertEquals(250, Game.money);
    assertEquals(1, Game.equipped[1]);
    selectRow(1);
    waitFor(() -> Game.state == 4);
    key(DOWN);
    key(FIRE);
    assertEquals("selling refunds", 500, Game.money);
    Game.money = -5;
    toMainMenu();
    assertEquals(500, Game.money);
    assertEquals(-1, Game.equipped[1]);
    selectRow(1);
    waitFor(() -> Game.state == 4);
    // Game.tap maps an x at or past 240 minus the width of label 5 minus 3 to slot 2 and selects
    // it.
    tap(235, 395);
    waitFor(() -> Game.state == 0);
    selectRow(1);
    waitFor(() -> Game.state == 4);
    // An x of 5 is left of the width of label 3 plus 2, so this is slot 0.
    tap(5, 395);
    waitFor(() -> Game.state == 7);
  }

  @Test
  public void shopTradesInTheEquippedItemAndRefusesWhatMoneyAndTradeInDoNotCover() throws Exception {
    toMainMenu();
    newRun();
    Game.money = 600;
    // Nine steps pass the three items of each of the first two categories and three of the third,
    // landing on id 9 at 600.
    for (int i = 0; i < 9; i++) {
      key(DOWN);
    }

    key(FIRE);
    assertEquals("buying at exactly the price", 0, Game.money);
    assertEquals(9, Game.equipped[3]);
    key(UP);
    key(FIRE);
    assertEquals("0 + 600 back - 360", 240, Game.money);
    key(DOWN);
    key(FIRE);
    assertEquals("a price equal to money and trade-in", 0, Game.money);
    assertEquals(9, Game.equipped[3]);
    // With money at 0, making id 6 (120) the trade-in leaves 120 against the price of 600.
    Game.equipped[3] = 6;
    key(FIRE);
    assertEquals("600 > 0 + 120 is refused", 6, Game.equipped[3]);
    Game.equipped[3] = -1;
    key(FIRE);
    assertEquals("no money and nothing to trade in", -1, Game.equipped[3]);
    assertEquals(0, Game.money);
  }

  @Test
  public void difficultyStartsPlayAtTheFirstLevel() throws Exception {
    toMainMenu();
    newRun();
    // newRun leaves slot 1 selected, so LEFT moves to slot 0.
    key(LEFT);
    key(FIRE);
    waitFor(() -> Game.state == 7);
    selectRow(2);
    waitFor(() -> Game.state == 1);
    assertEquals(1, Game.level);
    assertEquals(2, Game.difficulty);
    assertFalse(Game.pauseMenu);
  }

  @Test
  public void levelEndMessageScrollsAndAWinPaysAndAdvances() throws Exception {
    toMainMenu();
    playFirstLevel();
    // In play without the pause menu, FIRE reaches softKey(true), which calls endLevel(true).
    key(FIRE);
    waitFor(() -> Game.state == 13);
    idle();
    assertTrue("wrapped", MenuScreen.itemCount > MenuScreen.visibleCount);
    key(DOWN);
    assertEquals(1, MenuScreen.firstVisible);
    // endLevel set levelReward to 100 times level 1, which closing the message must add.
    int money = Game.money;
    key(FIRE);
    waitFor(() -> Game.state == 1 && Game.level == 2);
    assertEquals(money + 100, Game.money);
    assertEquals(2, Storage.flags[11]);
  }

  @Test
  public void levelAdvanceReplaysALossOpensTheShopBeforeLevel3AndTheEndingThenTheCreditsAfterLevel10() throws Exception {
    toMainMenu();
    playFirstLevel();
    // '0' equals KEY_NUM0, which in play calls endLevel(false).
    endLevel(false);
    waitFor(() -> Game.state == 1);
    assertEquals("a loss replays the level", 1, Game.level);
    Game.level = 2;
    Game.equipped[2] = 4;
    endLevel(true);
    waitFor(() -> Game.state == 4);
    assertEquals(1, game.shopPending);
    assertEquals(-1, Game.equipped[2]);
    assertEquals(1, Storage.flags[14]);
    tap(5, 395);
    selectRow(0);
    waitFor(() -> Game.state == 1);
    assertEquals(3, Game.level);
    // At level 10 with flag 13 still clear, endLevel picks message 17.
    Game.level = 10;
    key(FIRE);
    waitFor(() -> Game.state == 13);
    assertEquals("the ending", 17, game.messageId);
    waitFor(() -> Storage.flags[13] == 1);
    key(FIRE);
    waitFor(() -> Game.state == 1);
    // Flag 13 is now set, so this win is not the ending again.
    endLevel(true);
    waitFor(() -> Game.state == 11);
    assertEquals(0, Game.level);
    assertEquals(10, Game.maxLevel);
    // from now on, and after a restart, the main menu has Extras
    restart();
    // With flag 13 saved, step turns state 3 into 16, and row 2 there must open state 18.
    key(FIRE);
    waitFor(() -> Game.state == 16);
    selectRow(2);
    waitFor(() -> Game.state == 18);
    int from = MenuScreen.scrollPos;
    waitFor(() -> MenuScreen.scrollPos > from + 5);
    // the other tests of this emulator expect the menus without Extras
    Storage.flags[13] = 0;
    Game.saveSettings();
  }

  @Test
  public void levelSelectListsReachedLevelsAndPlaysThePickedOne() throws Exception {
    toMainMenu();
    // For state 12, entries lists maxLevel level rows plus Back, so a maxLevel of 3 gives four
    // items.
    Game.maxLevel = 3;
    selectRow(Game.state == 3 ? 1 : 2);
    waitFor(() -> Game.state == 12);
    assertEquals("three levels and Back", 4, MenuScreen.itemCount);
    selectRow(1);
    waitFor(() -> Game.state == 1);
    assertEquals(2, Game.level);
  }

  @Test
  public void theFirstLevelBeforeAnyPlayOpensTheShopAtItsFirstItemAfterHelp() throws Exception {
    toMainMenu();
    int levels = Game.state == 3 ? 1 : 2;
    selectRow(levels + 2);
    waitFor(() -> Game.state == 10);
    Thread.sleep(200);
    key(RIGHT_SOFT);
    // With only level 1 reached and no level played, picking it must go to the shop instead of
    // play.
    Game.maxLevel = 1;
    Game.level = 0;
    selectRow(levels);
    selectRow(0);
    waitFor(() -> Game.state == 4);
    key(DOWN);
    waitFor(() -> MenuScreen.subIndex == 1);
  }

  @Test
  public void helpScrollsByItselfAtTheChosenSpeedAndStopsWhileHeld() throws Exception {
    toMainMenu();
    selectRow(Game.state == 3 ? 3 : 4);
    waitFor(() -> Game.state == 10);
    int from = MenuScreen.scrollPos;
    waitFor(() -> MenuScreen.scrollPos > from + 5);
    // RIGHT and LEFT reach MenuScreen.right and left through Game.key; on this screen each must
    // change the speed by one.
    MenuScreen.targetSpeed = 1;
    key(RIGHT);
    key(RIGHT);
    assertEquals(3, MenuScreen.targetSpeed);
    key(LEFT);
    assertEquals(2, MenuScreen.targetSpeed);
    // pointerPressed sets pointerDown without a release, and scrollPos must hold still while it
    // stays set.
    game.pointerPressed(100, 200);
    Thread.sleep(100);
    int held = MenuScreen.scrollPos;
    Thread.sleep(200);
    assertEquals(held, MenuScreen.scrollPos);
    game.pointerReleased(100, 200);
    key(RIGHT_SOFT);
    waitFor(() -> Game.state == 3 || Game.state == 0);
  }

  @Test
  public void aboutTakesTheThreeCodes() throws Exception {
    toMainMenu();
    int about = Game.state == 3 ? 4 : 5;
    selectRow(about);
    waitFor(() -> Game.state == 11);
    // In state 11 Game.key appends '#' and each digit to codeInput; the final '5' also maps to
    // FIRE and submits.
    typeKeys("#75");
    waitFor(() -> Game.cheatActive);
    selectRow(about);
    typeKeys("#25");
    waitFor(() -> Game.levelsUnlocked);
    assertEquals(10, Game.maxLevel);
    int money = Game.money;
    selectRow(about);
    typeKeys("#85");
    waitFor(() -> Game.money == money + 40000);
  }

  @Test
  public void codesOtherThanTheThreeChangeNothing() throws Exception {
    toMainMenu();
    Game.cheatActive = Game.levelsUnlocked = false;
    int money = Game.money;
    selectRow(Game.state == 3 ? 4 : 5);
    // Without its closing 5 the code stays open; "65" then completes a code that matches none of
    // the three.
    typeKeys("#7");
    key(RIGHT_SOFT);
    assertEquals("back waits for the code", 11, Game.state);
    typeKeys("65");
    waitFor(() -> Game.state == 3 || Game.state == 0);
    selectRow(Game.state == 3 ? 4 : 5);
    typeKeys("#5");
    waitFor(() -> Game.state == 3 || Game.state == 0);
    assertFalse(Game.cheatActive || Game.levelsUnlocked);
    assertEquals(money, Game.money);
  }

  @Test
  public void continueResumesTheSavedRunAfterARestart() throws Exception {
    toMainMenu();
    playFirstLevel();
    endLevel(true);
    waitFor(() -> Game.level == 2);
    // Set without saving, so Continue must resume at level 2 from flags[11].
    Game.level = 7;
    toMainMenu();
    // Level 2 is saved, so step shows state 0, where row 1 continues.
    assertEquals(0, Game.state);
    selectRow(1);
    waitFor(() -> Game.state == 1);
    assertEquals(2, Game.level);
  }

  @Test
  public void wrapBreaksAtReturnsAndWordsKeepsTheCentreMarkAndDropsEmptyLines() {
    Texts texts = Storage.texts;
    BitmapFont font = Game.mainFont;
    // The width is that of "aaa bbb", so the first part must break at the space before "ccc".
    int width = font.stringWidth("aaa bbb");
    // Traced through wrap: "|aaa bbb ccc" is cut back to the last space that fits, giving "|aaa
    // bbb" and then "|ccc", both with the mark. The empty part between the two '\r' gives no line,
    // " dd" is trimmed, and the run of x with no space loses one character at a time until it
    // fits.
    String[] lines = texts.wrap("|aaa bbb ccc\r\r dd\rxxxxxxxxxxxxxxxxxx", font, width, true);
    assertEquals("|aaa bbb", lines[0]);
    assertEquals("|ccc", lines[1]);
    assertEquals("dd", lines[2]);
    for (int i = 3; i < lines.length; i++) {
      assertTrue(lines[i].length() > 0 && font.stringWidth(lines[i]) <= width);
    }

    assertEquals("x", lines[lines.length - 1].substring(0, 1));
  }
}
