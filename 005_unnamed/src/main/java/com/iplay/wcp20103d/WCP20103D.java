package com.iplay.wcp20103d;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.MainCanvas;
import unnamed.Scheduler;

/** The start of the UI framework: the root GameScreen on a MainCanvas that runs its frames. */
public class WCP20103D extends MIDlet {

	public static MainCanvas screen;

	protected void startApp() {
		if (screen != null) {
			return;
		}
		screen = new MainCanvas();
		GameScreen.started = false;
		GameScreen root = new GameScreen(0, 0, screen.getWidth(), screen.getHeight());
		Scheduler.root = root;
		root.relayout();
		Display.getDisplay(this).setCurrent(screen);
		new Thread(screen).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		screen.stop();
		screen = null;
	}
}
