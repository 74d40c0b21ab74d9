package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScrollListsTest extends UiTest {

	private static int selected(ScrollLayout list) throws Exception {
		return held(() -> list.getSelected() == null ? -1 : list.getSelected().index);
	}

	@Test
	public void listsMoveGlideRingDragTapAndBounce() throws Exception {
		ScrollLayout start = (ScrollLayout) GameScreen.listPanel.firstChild;
		assertEquals(Config.current.itemCount, start.childCount);
		keys(-1);
		assertEquals(15, selected(start));
		keys(-2);
		assertEquals(0, selected(start));

		ScrollMenuScreen screen = open(10);
		ScrollLayout bar = (ScrollLayout) held(() -> screen.findChild(2, 34));
		ScrollLayout list38 = (ScrollLayout) held(() -> screen.findChild(2, 38));
		assertEquals(10, bar.childCount);
		assertEquals(5, list38.childCount);
		int bounce = held(() -> list38.bounceOffset);
		keys(-4);
		// it glides for 333 ms before the next item is selected
		Thread.sleep(250);
		assertEquals(0, selected(bar));
		waitFor(() -> bar.getSelected() != null && bar.getSelected().index == 1);
		// the selection sits in the middle, its neighbours on either side, the last one wrapped left
		waitFor(() -> bar.getSelected().x + bar.getSelected().w / 2 == bar.x + bar.w / 2);
		held(() -> {
			int pitch = ListItem.minSize(95) + 5;
			assertEquals(bar.getSelected().r_x + pitch, ((ListItem) bar.getSelected().nextSibling).r_x);
			assertEquals(bar.getSelected().r_x - pitch, ((ListItem) bar.firstChild).r_x);
			assertEquals(bar.getSelected().r_x - 2 * pitch, lastOf(bar).r_x);
			return null;
		});
		drag(bar.x + bar.w / 2, bar.y + bar.h / 2, -40, 0, 4);
		// it glides on, slows down and snaps to an item
		waitFor(() -> bar.getSelected() != null && bar.getSelected().hasFocus() && bar.scrollOffset == 0);
		assertTrue(selected(bar) > 1);
		assertTrue(held(() -> list38.bounceOffset) > bounce);
		back();

		// a tap on the selected row fires it
		ListItem row = held(() -> start.getSelected());
		tap(row);
		waitFor(() -> front() == GameScreen.infoPanel);
	}

	private static ListItem lastOf(ScrollLayout bar) {
		UiNode c = bar.firstChild;
		while (c.nextSibling != null) {
			c = c.nextSibling;
		}
		return (ListItem) c;
	}
}
