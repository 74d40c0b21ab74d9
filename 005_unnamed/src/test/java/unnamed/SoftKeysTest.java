/*
 * Checks the soft keys of the start list, of the row 7 screen and of the dialog from row 15 (-1
 * means no key), and that going back restores the list's keys.
 */
package unnamed;

import org.junit.Test;

public class SoftKeysTest extends UiTest {

	@Test
	public void softKeysFollowTheFocusedNode() throws Exception {
		waitFor(() -> GameScreen.getLeftSelection() == -1 && GameScreen.getRightSelection() == UiNode.SELECT);
		open(7);
		waitFor(() -> GameScreen.getLeftSelection() == UiNode.BACK && GameScreen.getRightSelection() == -1);
		back();
		fire(15);
		waitFor(() -> front() == GameScreen.dialog);
		waitFor(() -> GameScreen.getLeftSelection() == UiNode.BACK && GameScreen.getRightSelection() == UiNode.INFO);
		back();
		waitFor(() -> GameScreen.getLeftSelection() == -1 && GameScreen.getRightSelection() == UiNode.SELECT);
	}
}
