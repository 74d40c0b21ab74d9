package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;

import com.iplay.wcp20103d.WCP20103D;

import emulator.Emulator;

/** Starts the suite's MIDlet-5 in MicroEmulator and drives its screen as a user would. */
abstract class UiTest {

	static MainCanvas screen;
	static GameScreen root;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start("com.iplay.wcp20103d.WCP20103D");
		screen = WCP20103D.screen;
		root = (GameScreen) Scheduler.root;
		// loaded: the start list is in front
		waitFor(() -> front() == GameScreen.listPanel);
	}

	/** Runs the call with the frames held. */
	static <T> T held(Callable<T> call) throws Exception {
		synchronized (screen) {
			return call.call();
		}
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!held(condition)) {
			assertTrue("waited 5 s", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static void keys(int... raw) {
		for (int k : raw) {
			screen.keyPressed(k);
		}
	}

	static void drag(int x, int y, int dx, int dy, int steps) throws Exception {
		screen.pointerPressed(x, y);
		for (int i = 1; i <= steps; ++i) {
			Thread.sleep(40);
			screen.pointerDragged(x + dx * i / steps, y + dy * i / steps);
		}
		screen.pointerReleased(x + dx, y + dy);
	}

	static void tap(UiNode node) {
		screen.pointerPressed(node.x + node.w / 2, node.y + node.h / 2);
		screen.pointerReleased(node.x + node.w / 2, node.y + node.h / 2);
	}

	/** The panel in front. */
	static UiNode front() {
		for (UiNode c = root.firstChild; c != null; c = c.nextSibling) {
			if (c.kind == 10 && c.order == 1) {
				return c;
			}
		}
		return null;
	}

	/** Moves down the start list to the row and fires it. */
	static void fire(int row) throws Exception {
		ScrollLayout list = (ScrollLayout) GameScreen.listPanel.firstChild;
		while (held(() -> list.getSelected().index != row)) {
			keys(-2);
		}
		keys(-5);
	}

	/** Opens a row of the start list and gives the screen it shows. */
	static ScrollMenuScreen open(int row) throws Exception {
		fire(row);
		ScrollMenuScreen shown = held(() -> (ScrollMenuScreen) GameScreen.infoPanel.findChild(11, ListItem.OPENS[row]));
		// shown once it has slid into place
		waitFor(() -> front() == GameScreen.infoPanel && shown.x == 0);
		return shown;
	}

	/** Back to the start list, once the soft key offers it. */
	static void back() throws Exception {
		waitFor(() -> GameScreen.getLeftSelection() == UiNode.BACK);
		keys(-6);
		// its rows are in place once the panel has slid in
		waitFor(() -> front() == GameScreen.listPanel && ((ScrollLayout) GameScreen.listPanel.firstChild).getSelected().x == 0);
	}
}
