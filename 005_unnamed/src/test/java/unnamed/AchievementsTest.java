/*
 * Sends achievement events through the root's two-argument handleKey inside held(...) and checks
 * what they leave behind: the flags in UnlockState and DialogScreen.triggered, and the message
 * boxes (node type 6) among the root's direct children.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AchievementsTest extends UiTest {

	/**
	 * Counts only the root's direct children, so it sees message boxes that are still in the tree.
	 */
	private static int boxes() {
		int n = 0;
		for (UiNode c = root.firstChild; c != null; c = c.nextSibling) {
			n += c.kind == 6 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void eventsUnlockCompleteAndTriggerOnTheRunningRoot() throws Exception {
		held(() -> {
			root.handleKey(3, 0);
			MessageBox box = (MessageBox) root.findChild(6, 5);
			assertTrue(UnlockState.isUnlocked(3) && box.isVisible());
			assertEquals("Achievement unlocked", box.lines[0]);
			assertEquals("Award 4", box.lines[1]);

			// With level index 2, event 7 with argument 1 is expected to complete 7, unlock 16 and
			// leave three boxes in total.
			GameState.levelIndex = 2;
			root.handleKey(7, 1);
			assertTrue(UnlockState.isCompleted(7) && UnlockState.isUnlocked(16));
			assertEquals(3, boxes());
			MessageBox last = null;
			for (UiNode c = root.firstChild; c != null; c = c.nextSibling) {
				last = c.kind == 6 ? (MessageBox) c : last;
			}
			assertEquals("Completed: Challenge 7 done", String.join(" ", last.lines));

			DialogScreen.state = 4;
			root.handleKey(9, 3);
			DialogScreen.state = 0;
			root.handleKey(10, 3);
			assertTrue(DialogScreen.triggered[9]);
			assertFalse(DialogScreen.triggered[10]);

			// Events 5 and 6 are sent while the session is blocked or the device state is 1, and
			// must leave no unlock. Event 13, sent under the same device state, must still unlock.
			Session.blocked = true;
			root.handleKey(5, 0);
			Session.blocked = false;
			Device.state = 1;
			root.handleKey(6, 0);
			root.handleKey(13, 0);
			Device.state = 0;
			assertFalse(UnlockState.isUnlocked(5) || UnlockState.isUnlocked(6));
			assertTrue(UnlockState.isUnlocked(13));
			// ids past the table are dropped
			int shown = boxes();
			// Id 21 is one past the 21-entry achievement tables.
			root.handleKey(21, 0);
			assertEquals(shown, boxes());
			return null;
		});
	}
}
