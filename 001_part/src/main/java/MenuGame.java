/*
 * Builds one Game on the first startApp and shows it on every call, so a resume keeps its state;
 * destroyApp stops its loop, and a failed load aborts the start.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the menu game: creates Game and shows it.
 */
public class MenuGame extends MIDlet {
  Game game;

  protected void startApp() {
    if (this.game == null) {
      try {
        this.game = new Game(this);
      } catch (IOException e) {
        throw new RuntimeException(e.toString());
      }
    }

    Display.getDisplay(this).setCurrent(this.game);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    if (this.game != null) {
      this.game.stop();
    }
  }
}
