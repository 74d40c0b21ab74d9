package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueueRulesTest extends UiTest {

	@Test
	public void messageBoxesShowOneAtATime() throws Exception {
		MessageBox[] box = held(() -> {
			root.handleKey(1, 0);
			MessageBox first = (MessageBox) root.findChild(6, 5);
			root.handleKey(2, 0);
			MessageBox second = (MessageBox) first.nextSibling;
			assertTrue(first.isVisible());
			assertFalse(second.isVisible());
			return new MessageBox[] { first, second };
		});
		waitFor(() -> box[0].parent == null);
		held(() -> {
			assertTrue(box[1].isVisible());
			return null;
		});
		waitFor(() -> box[1].parent == null);
		assertNull(held(() -> root.findChild(6, 5)));
	}

	@Test
	public void chooseItemQueuesPanels() throws Exception {
		ItemPanel list = GameScreen.listPanel;
		ItemPanel info = GameScreen.infoPanel;
		ItemPanel grid = GameScreen.gridPanel;
		held(() -> {
			root.chooseItem(3, 8, true);
			assertEquals(3, info.order);
			assertEquals(2, list.order);
			return null;
		});
		waitFor(() -> info.order == 1);
		held(() -> {
			// the panel left behind waits at 2
			assertEquals(2, list.order);
			root.chooseItem(4, 0, false);
			// chosen without focus: slotted right behind the front, the others move back
			assertEquals(1, info.order);
			assertEquals(2, grid.order);
			assertEquals(3, list.order);
			info.deactivate(0);
			// the highest waiting one comes to the front
			assertEquals(1, list.order);
			assertEquals(0, info.order);
			grid.order = 0;
			list.deactivate(0);
			// with no panel in front the chosen one comes forward at once
			root.chooseItem(3, 8, true);
			assertEquals(1, info.order);
			return null;
		});
	}
}
