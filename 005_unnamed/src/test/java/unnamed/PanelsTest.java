/*
 * Opening row 2 puts its screen under the info panel, with the same owner, and queues the list
 * panel at order 2. Firing row 15 queues the dialog at 2 and leaves the list in front until the
 * dialog comes forward. Key -5 on the dialog brings the info panel to the front with the dialog
 * waiting at 2, and key -6 returns to the dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PanelsTest extends UiTest {

	@Test
	public void entriesBringPanelsToTheFrontAndQueueOthersBehind() throws Exception {
		ScrollMenuScreen screen = open(2);
		held(() -> {
			assertSame(GameScreen.infoPanel, screen.parent);
			assertSame(GameScreen.infoPanel.owner, screen.owner);
			assertEquals(2, GameScreen.listPanel.order);
			return null;
		});
		back();
		fire(15);
		held(() -> {
			assertEquals(2, GameScreen.dialog.order);
			assertEquals(1, GameScreen.listPanel.order);
			return null;
		});
		waitFor(() -> front() == GameScreen.dialog);
		waitFor(() -> GameScreen.getRightSelection() == UiNode.INFO);
		keys(-5);
		waitFor(() -> front() == GameScreen.infoPanel);
		held(() -> {
			assertNotNull(GameScreen.infoPanel.findChild(11, 14));
			assertEquals(2, GameScreen.dialog.order);
			return null;
		});
		keys(-6);
		waitFor(() -> front() == GameScreen.dialog);
	}
}
