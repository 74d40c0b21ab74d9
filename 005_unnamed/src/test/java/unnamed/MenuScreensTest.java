/*
 * Opens rows of the start list through UiTest's open and back, and checks the first text of each
 * screen and that its rows run down the screen. It then checks a slider, the screens of rows 9 to
 * 12, and the intro rows 0 and 1. Last it checks scrolling of row 6 by keys, drags and the arrow
 * taps. Node reads go through held so the frames cannot move nodes mid-check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuScreensTest extends UiTest {

	/** Row of the start list, and the first text of the screen it opens. */
	private static final Object[][] SCREENS = {
		{ 2, "Item 3" }, { 3, "Timer 4" }, { 4, "The story of item 5." }, { 5, "Enter your name" },
		{ 7, "Your rank" }, { 8, "Score 1250" }, { 13, "" }, { 14, "Award 15" },
	};

	/**
	 * Fails with ClassCastException when the node is not an Overlay, which also catches a screen
	 * whose first child is of another kind.
	 */
	private static String text(UiNode node) {
		return new String(((Overlay) node).text);
	}

	@Test
	public void screensBuildPerModeAndScroll() throws Exception {
		for (Object[] s : SCREENS) {
			ScrollMenuScreen screen = open((Integer) s[0]);
			held(() -> {
				assertEquals(s[1], text(screen.firstChild));
				// rows go down the screen
				UiNode c = screen.firstChild;
				for (; c.nextSibling != null; c = c.nextSibling) {
					assertTrue(c.nextSibling.r_y >= c.r_y);
				}
				// After the loop c is the last row, so a single-row screen passes and any longer
				// one must end lower than it starts.
				assertTrue(c == screen.firstChild || c.r_y > screen.firstChild.r_y);
				return null;
			});
			back();
		}
		ScrollMenuScreen item = open(2);
		assertEquals("Gold: 700", held(() -> text(item.firstChild.nextSibling.nextSibling.nextSibling)));
		back();
		ScrollMenuScreen speed = open(13);
		Slider slider = (Slider) held(() -> speed.findChild(4, 0));
		// its lower half too, above the label
		screen.pointerPressed(slider.x + slider.w - 1, slider.y + slider.h - 2);
		assertEquals("x6", held(() -> text(speed.findChild(7, 13))));
		back();
		for (int row = 9; row <= 12; ++row) {
			ScrollMenuScreen screen = open(row);
			assertNotNull(held(() -> screen.findChild(2, 38)));
			assertNotNull(held(() -> screen.findChild(2, 24 + screen.mode)));
			back();
		}
		for (int row = 0; row <= 1; ++row) {
			open(row);
			// the intro's effects run to their end, then its panel leaves
			waitFor(() -> front() == GameScreen.listPanel);
		}

		ScrollMenuScreen counts = open(6);
		int row = Strings.rowHeight;
		keys(-2);
		assertEquals(row, (int) held(() -> counts.scrollOffset));
		keys(-1);
		assertEquals(0, (int) held(() -> counts.scrollOffset));
		int x = counts.x + counts.w / 2;
		// An 8-pixel drag in two steps must leave the offset at 0, while 12 pixels in one step
		// moves it by the full 12.
		drag(x, counts.y + 60, 0, -8, 2);
		assertEquals(0, (int) held(() -> counts.scrollOffset));
		drag(x, counts.y + 60, 0, -12, 1);
		assertEquals(12, (int) held(() -> counts.scrollOffset));
		// the arrows above and below the view
		screen.pointerPressed(x, counts.y - ScrollArrows.size() / 2);
		assertEquals(0, (int) held(() -> counts.scrollOffset));
		screen.pointerPressed(x, counts.y + counts.h + ScrollArrows.size() / 2);
		assertEquals(row, (int) held(() -> counts.scrollOffset));
	}
}
