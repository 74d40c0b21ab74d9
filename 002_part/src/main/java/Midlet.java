/*
 * Creates the sound player and the full-screen game view, shows the view on start, and on destroy
 * saves the position to the FreeCell record store. The saved bytes are four free cells as suit and
 * rank with -1 for empty, then each column and each foundation as a count followed by suit and
 * rank pairs, the layout FreeCellGame.loadGame reads.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Midlet extends MIDlet {
  public Display dis = Display.getDisplay(this);
  public GameView gui;
  public SoundPlayer audio;

  public Midlet() {
    this.audio = new SoundPlayer();
    this.gui = new GameView(this);
    this.gui.setFullScreenMode(true);
  }

  public void startApp() {
    this.dis.setCurrent(this.gui);
  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
    FreeCellGame game = this.gui.game;
    try {
      RecordStore recordStore = RecordStore.openRecordStore("FreeCell", true);
      // Record IDs start at 1, so an empty placeholder is added first to give setRecord(1) a
      // record to replace.
      if (recordStore.getNumRecords() == 0) {
        recordStore.addRecord(null, 0, 0);
      }
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(baos);
      for (int i = 0; i < 4; i++) {
        dos.writeByte(game.freeCells[i] != null ? game.freeCells[i].suit : -1);
        dos.writeByte(game.freeCells[i] != null ? game.freeCells[i].rank : -1);
      }

      for (int i = 0; i < 8; i++) {
        dos.writeByte(game.columns[i].size);
        for (int j = 0; j < game.columns[i].size; j++) {
          dos.writeByte(game.columns[i].cards[j].suit);
          dos.writeByte(game.columns[i].cards[j].rank);
        }
      }

      for (int i = 0; i < 4; i++) {
        dos.writeByte(game.foundations[i].size);

        for (int j = 0; j < game.foundations[i].size; j++) {
          dos.writeByte(game.foundations[i].cards[j].suit);
          dos.writeByte(game.foundations[i].cards[j].rank);
        }
      }

      byte[] ret = baos.toByteArray();
      dos.close();
      recordStore.setRecord(1, ret, 0, ret.length);
      recordStore.closeRecordStore();
    } catch (Exception e) {
    	e.printStackTrace();
    }

  }
}
