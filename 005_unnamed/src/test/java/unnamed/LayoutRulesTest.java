/*
 * Checks how ScrollMenuScreen stacks its rows and how a ScrollLayout carousel handles keys, drags,
 * momentum and taps. The carousel helper hosts layout 34 in a 400-wide node and runs layout and
 * then one tick, so that place() fills in bar.x, y, w and h. The tests build their pointer
 * coordinates from those fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class LayoutRulesTest extends UiTest {

	private static Overlay box(int y, int h, int anchor) {
		return new Overlay(-1, 1, 0, y, 10, h, Graphics.LEFT | anchor, false, false);
	}

	/** A carousel (layout 34, ten slots) in a node of its own, laid out and placed; width 0 is its own. */
	private static ScrollLayout carousel(int width) {
		// The zero-ms tick moves no effect forward; it only places the bar inside the host.
		UiNode host = new UiNode(0, 0, 0, 0, 400, 100, Graphics.TOP | Graphics.LEFT);
		ScrollLayout bar = ScrollLayout.create(34, 120, 0, width, UiNode.barHeight, Graphics.TOP | Graphics.HCENTER);
		host.addChild(bar, false, true);
		host.layout();
		host.tick(0);
		return bar;
	}

	@Test
	public void layoutItemsStacksRowsAndMakesRoomForArrows() throws Exception {
		// mode 2 builds nothing; a height of 0 takes the content's
		ScrollMenuScreen screen = new ScrollMenuScreen(2, 0, 0, 240, 0, 20, true, true);
		Overlay a = box(0, 12, Graphics.TOP);
		// B is anchored at its bottom with y -1. The expected numbers are: a fills 0 to 12, b's
		// anchor point is 12, c starts at 16, and the screen ends at 16 + 10 = 26.
		Overlay b = box(-1, 8, Graphics.BOTTOM);
		Overlay c = box(4, 10, Graphics.TOP);
		screen.addChild(a, false, false);
		screen.addChild(b, false, false);
		screen.addChild(c, false, false);
		screen.layout();
		assertEquals(26, screen.height);
		assertArrayEquals(new int[] { 0, 12, 16 }, new int[] { a.r_y, b.r_y, c.r_y });

		// The content is 30 high but the given height is 20, so the height is expected to lose
		// room for one arrow above and one below.
		ScrollMenuScreen small = new ScrollMenuScreen(2, 0, 0, 240, 20, 20, true, true);
		small.addChild(box(0, 30, Graphics.TOP), false, false);
		small.layout();
		assertEquals(20 - 2 * ScrollArrows.size(), small.height);

		// The private COUNTS table is filled with 1s through reflection, so layout 13 builds one
		// row per count. The finally block copies the old values back so that later tests see the
		// real table.
		Field field = Config.class.getDeclaredField("COUNTS");
		field.setAccessible(true);
		int[] counts = (int[]) field.get(null);
		int[] kept = counts.clone();
		Arrays.fill(counts, 1);
		try {
			ScrollMenuScreen all = new ScrollMenuScreen(13, 0, 0, 240, 0, 20, true, true);
			all.buildIfNeeded();
			all.layout();
			// header, name and seventeen counts, each on a row of its own
			UiNode last = all.firstChild;
			for (int row = 1; row < 19; ++row) {
				assertTrue(last.nextSibling.r_y > last.r_y);
				last = last.nextSibling;
			}
		} finally {
			System.arraycopy(kept, 0, counts, 0, counts.length);
		}
	}

	@Test
	public void keysWrapAndTheSnapTakes333Ms() {
		ScrollLayout bar = carousel(0);
		// Key 16 steps back and wraps from 0 to 9, and key 18 wraps from 9 to 0. The snap lasts
		// 333 ms: at 332 ms the selection has not changed yet.
		assertEquals(UiNode.USED, bar.handleKey(16, 0, false));
		// swallowed while the snap runs
		assertEquals(UiNode.USED, bar.handleKey(16, 0, false));
		bar.updateScroll(332);
		assertEquals(0, bar.getSelected().index);
		bar.updateScroll(1);
		assertEquals(9, bar.getSelected().index);
		bar.handleKey(18, 0, false);
		bar.updateScroll(333);
		assertEquals(0, bar.getSelected().index);
	}

	/** Screen offset of slot 0. */
	private static int pos(ScrollLayout bar) {
		return bar.firstChild.r_x - bar.scrollOffset;
	}

	/** How far the slots moved left, the ring's wrap taken out. */
	private static int moved(int before, int after) {
		// Period is ten slots, each ListItem.minSize(96) + 5 wide. The difference is folded into
		// the range -period/2 to period/2, so a move of period - 3 counts as -3.
		int period = 10 * (ListItem.minSize(96) + 5);
		int d = ((before - after) % period + period) % period;
		return d > period / 2 ? d - period : d;
	}

	@Test
	public void dragPastTenPixelsThenMomentumDecaysAndSnaps() {
		ScrollLayout bar = carousel(0);
		int x = bar.x + bar.w / 2;
		int y = bar.y + bar.h / 2;
		int start = pos(bar);
		bar.handlePointerPress(x, y);
		// Up to 10 px the drag moves nothing; once past that, the whole 30 px shows.
		bar.handlePointerDrag(x - 10, y);
		assertEquals(0, moved(start, pos(bar)));
		bar.handlePointerDrag(x - 30, y);
		assertEquals(30, moved(start, pos(bar)));
		bar.handlePointerRelease(x - 30, y);
		int[] steps = new int[6];
		for (int i = 0; i < steps.length; ++i) {
			int before = pos(bar);
			bar.updateScroll(100);
			steps[i] = moved(before, pos(bar));
		}
		// 10 px a tick, 2 less every 200 ms, stopped within 5
		assertArrayEquals(new int[] { 10, 10, 8, 8, 6, 6 }, steps);
		// Once the momentum has run out and the snap has ended, the selected slot holds the focus
		// and the scroll offset is back to 0.
		bar.updateScroll(400);
		assertTrue(bar.getSelected().hasFocus());
		assertEquals(0, bar.scrollOffset);
	}

	@Test
	public void aTapBesideTheSlotsWithNothingSelectedSelectsTheMiddleOne() {
		// the slot in the middle after a drag: 30 px left slot 1, right slot 9 (beside slot 0), 60 px right slot 8
		int[][] drags = { { -30, 1 }, { 30, 9 }, { 60, 8 } };
		for (int[] d : drags) {
			ScrollLayout bar = carousel(0);
			int x = bar.x + bar.w / 2;
			int y = bar.y + bar.h / 2;
			bar.handlePointerPress(x, y);
			bar.handlePointerDrag(x + d[0], y);
			bar.handlePointerRelease(x + d[0], y);
			// A drag leaves nothing selected. The next tap lands one bar height below the centre,
			// off the slots.
			assertEquals(-1, bar.selectedIndex);
			bar.handlePointerPress(x, y + bar.h);
			bar.handlePointerRelease(x, y + bar.h);
			bar.updateScroll(333);
			assertEquals(d[1], bar.getSelected().index);
		}
	}

	@Test
	public void aCarouselWhoseSlotsFitIgnoresADragAndTakesKeys() {
		// At width 400 the ten slots fit, so an 8 px drag leaves the offset at 0 while keys still
		// step and wrap.
		ScrollLayout bar = carousel(400);
		int x = bar.x + bar.w / 2;
		int y = bar.y + bar.h / 2;
		bar.handlePointerPress(x, y);
		bar.handlePointerDrag(x - 8, y);
		bar.handlePointerRelease(x - 8, y);
		assertEquals(0, bar.scrollOffset);
		bar.handleKey(16, 0, false);
		bar.updateScroll(333);
		assertEquals(9, bar.getSelected().index);
	}
}
