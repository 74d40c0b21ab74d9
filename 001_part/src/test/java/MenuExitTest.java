/*
 * Drives the main menu from launch to exit in one test: a held key, a single key and a pointer
 * press move the selection, and choosing row 5 raises the exit prompt. A right-side tap must
 * dismiss it and keep state 3; only the left soft key, pressed while the prompt is up, must end
 * the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Navigating the main menu and leaving the game from it.
 */
public class MenuExitTest extends MenuDriver {

  @Test
  public void mainMenuMovesByKeysWithRepeatAndPointerAndExitsOnlyOnConfirm() throws Exception {
    start();
    MenuGame midlet = (MenuGame) MIDletBridge.getCurrentMIDlet();
    key(FIRE);
    waitFor(() -> Game.state == 3);
    idle();
    // With the key still held and nothing queued, Game.step calls move with heldKey on each tick,
    // so the selection walks down until row 3.
    game.keyPressed(DOWN);
    waitFor(() -> MenuScreen.selectedItem == 3);
    game.keyReleased(DOWN);
    int row = MenuScreen.selectedItem;
    key(UP);
    assertEquals(row - 1, MenuScreen.selectedItem);
    game.pointerPressed(100, 300);
    waitFor(() -> MenuScreen.selectedItem == row);
    game.pointerReleased(100, 300);
    selectRow(5);
    assertTrue(game.exitRequested);
    // Any y of 395 is in the bottom bar and x 230 is past 120, so Game.tap calls softKey(false),
    // which calls MenuScreen.back while exitRequested is set.
    tap(230, 395);
    assertFalse(game.exitRequested);
    assertEquals(3, Game.state);
    key(FIRE);
    assertTrue(game.exitRequested);
    // LEFT_SOFT is -6, so softKey(true) calls quit, which calls notifyDestroyed.
    key(LEFT_SOFT);
    waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
