/*
 * Loads four WAV clips as media players and plays one on request for picking, placing, homing or
 * refusing a card, using resource names relative to this class.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
  private Player getSound;
  private Player putSound;
  private Player wrongSound;
  private Player toHomeSound;

  public SoundPlayer() {
    // The first failing clip ends the loading, so it and the clips after it stay null; the play
    // methods skip a null player.
    try {
      this.getSound = Manager.createPlayer(this.getClass().getResourceAsStream("Sound/get.wav"), "audio/x-wav");
      this.putSound = Manager.createPlayer(this.getClass().getResourceAsStream("Sound/put.wav"), "audio/x-wav");
      this.toHomeSound = Manager.createPlayer(this.getClass().getResourceAsStream("Sound/tohome.wav"), "audio/x-wav");
      this.wrongSound = Manager.createPlayer(this.getClass().getResourceAsStream("Sound/wrong.wav"), "audio/x-wav");
    } catch (IOException e) {
    	e.printStackTrace();
    } catch (MediaException e) {
    	e.printStackTrace();
    }

  }

  /**
   * Playback errors are swallowed so a sound failure never interrupts a move.
   */
  public final void playPut() {
    try {
      if (this.putSound != null) {
        this.putSound.start();
      }
    } catch (MediaException e) {
    }

  }

  public final void playWrong() {
    try {
      if (this.wrongSound != null) {
        this.wrongSound.start();
      }
    } catch (MediaException e) {
    }

  }

  public final void playGet() {
    try {
      if (this.getSound != null) {
        this.getSound.start();
      }
    } catch (MediaException e) {
    }

  }

  public final void playToHome() {
    try {
      if (this.toHomeSound != null) {
        this.toHomeSound.start();
      }
    } catch (MediaException e) {
    }

  }
}
