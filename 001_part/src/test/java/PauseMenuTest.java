/*
 * Plays one session through MenuDriver's key, tap and row helpers and checks Game's static flags
 * after each step: opening and closing the pause menu, restart, the sound and effects toggles,
 * state 0 and back, and the state 9 prompt, first declined and then confirmed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The pause menu of play, ending with the quit that state 9 confirms.
 */
public class PauseMenuTest extends MenuDriver {

  @Test
  public void pauseMenuResumesTogglesLeavesAndQuitsAfterConfirmation() throws Exception {
    start();
    // Kept so the last wait can tell the quit went through: it waits until the current MIDlet is
    // no longer this one.
    Object midlet = MIDletBridge.getCurrentMIDlet();
    key(FIRE);
    playFirstLevel();
    key(RIGHT_SOFT);
    assertTrue(Game.pauseMenu);
    key(FIRE);
    assertFalse(Game.pauseMenu);
    tap(230, 395);
    assertTrue(Game.paused && Game.pauseMenu);
    selectRow(1);
    waitFor(() -> Game.state == 1 && !Game.paused && !Game.pauseMenu);
    assertEquals("restart plays the same level", 1, Game.level);
    key(RIGHT_SOFT);
    selectRow(2);
    assertFalse(Game.soundOn);
    selectRow(4);
    assertFalse(Game.effectsOn);
    selectRow(5);
    waitFor(() -> Game.state == 0);
    selectRow(1);
    waitFor(() -> Game.state == 1);
    key(RIGHT_SOFT);
    selectRow(6);
    waitFor(() -> Game.state == 9);
    selectRow(1);
    waitFor(() -> Game.state == 1 && Game.pauseMenu);
    selectRow(6);
    selectRow(0);
    waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
  }
}
