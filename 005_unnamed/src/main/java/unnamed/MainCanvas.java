package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen: it runs the frames (loading with GameScreen.update, then ticks of the tree) and
 * routes keys and pointer to the tree. Raw keys: arrows become 16 left, 17 up, 18 right, 19 down,
 * fire (-5) and the right soft key become 13, the left soft key runs Back; others pass as they are.
 */
public final class MainCanvas extends Canvas implements Runnable {

	static final int FRAME_TIME = 30;

	private boolean loaded;
	private volatile boolean running = true;
	private UiNode pressedNode;

	public MainCanvas() {
		setFullScreenMode(true);
	}

	public void stop() {
		running = false;
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (running) {
			long now = System.currentTimeMillis();
			synchronized (this) {
				if (!loaded) {
					GameScreen root = (GameScreen) Scheduler.root;
					if (loaded = root.update()) {
						// the start list comes to the front
						root.chooseItem(1, 0, true);
					}
				} else {
					Scheduler.root.tick((int) (now - last));
				}
			}
			last = now;
			repaint();
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected synchronized void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (loaded) {
			Scheduler.root.draw(g);
		} else {
			// the bar grows as the loading steps run out
			g.setColor(0xFFFFFF);
			g.fillRect(20, getHeight() >> 1, (getWidth() - 40) / (1 + ((GameScreen) Scheduler.root).getPending()), 6);
		}
	}

	protected void keyPressed(int keyCode) {
		handleKey(keyCode, false);
	}

	protected void keyRepeated(int keyCode) {
		handleKey(keyCode, true);
	}

	public void handleKey(int keyCode) {
		handleKey(keyCode, false);
	}

	private synchronized void handleKey(int keyCode, boolean repeated) {
		if (!loaded) {
			return;
		}
		if (keyCode == -6) {
			if (GameScreen.getLeftSelection() == UiNode.BACK) {
				back();
			}
			return;
		}
		if (keyCode == -7 && GameScreen.getRightSelection() < 0) {
			return;
		}
		int key = keyCode == -1 ? 17 : keyCode == -2 ? 19 : keyCode == -3 ? 16 : keyCode == -4 ? 18 : keyCode == -5 || keyCode == -7 ? 13 : keyCode;
		Scheduler.root.dispatchKey(key, Strings.rowHeight, repeated);
	}

	/** Queues the start list behind the panel in front, which then leaves. */
	private static void back() {
		GameScreen root = (GameScreen) Scheduler.root;
		for (UiNode c = root.firstChild; c != null; c = c.nextSibling) {
			if (c.kind == 10 && c.order == 1) {
				root.chooseItem(1, 0, false);
				c.deactivate(UiNode.ANIMATED);
				return;
			}
		}
	}

	protected synchronized void pointerPressed(int x, int y) {
		if (loaded) {
			pressedNode = Scheduler.root.nodeAt(x, y);
			UiNode.dispatchPointer(pressedNode, 0, x, y);
		}
	}

	protected synchronized void pointerDragged(int x, int y) {
		UiNode.dispatchPointer(pressedNode, 1, x, y);
	}

	protected synchronized void pointerReleased(int x, int y) {
		UiNode.dispatchPointer(pressedNode, 2, x, y);
		pressedNode = null;
	}
}
