/*
 * Once UiTest's start has waited for the list panel, this checks in one held call that root has
 * nothing pending and that assets and arrows are ready. Both bars must hang from root and only the
 * list panel may be visible. Its list must hold one row per configured item, with row 0 selected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends UiTest {

	@Test
	public void rootLoadsStepByStepThenShowsBarsAndList() throws Exception {
		held(() -> {
			assertEquals(0, root.getPending());
			assertTrue(Decorator.isDone() && UiNode.assetsLoaded && ScrollArrows.isReady());
			assertEquals("Welcome", new String(Strings.text(21)));
			assertSame(root, GameScreen.leftBar.parent);
			assertSame(root, GameScreen.rightBar.parent);
			assertTrue(GameScreen.listPanel.isVisible());
			assertTrue(!GameScreen.infoPanel.isVisible() && !GameScreen.dialog.isVisible());
			ScrollLayout list = (ScrollLayout) GameScreen.listPanel.firstChild;
			assertEquals(Config.current.itemCount, list.childCount);
			assertEquals(0, list.getSelected().index);
			return null;
		});
	}
}
