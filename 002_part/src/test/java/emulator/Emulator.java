package emulator;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet of the suite in MicroEmulator without a display, the way the tests of every part
 * need it: a 240x400 screen, records kept in memory, classes from the test class path.
 */
public final class Emulator {

  private Emulator() {
  }

  /**
   * Starts the MIDlet class in a new emulator whose record stores are empty, with the suite's
   * attributes from midlet-suite.jad.
   */
  public static MIDlet start(String midletClass) {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
        "--resizableDevice", "240", "400", midletClass, "--propertiesjad", "midlet-suite.jad"});
    return MIDletBridge.getCurrentMIDlet();
  }

  /**
   * Ends the running MIDlet through destroyApp and starts its class again in the same emulator,
   * so the new one finds the record stores that the old one left.
   */
  public static MIDlet restart() throws Exception {
    MIDlet old = MIDletBridge.getCurrentMIDlet();
    MIDletBridge.getMIDletAccess(old).destroyApp(true);
    MIDletBridge.setThreadMIDletContext(new MIDletContext());
    try {
      MIDlet midlet = (MIDlet) old.getClass().newInstance();
      MIDletBridge.getMIDletAccess(midlet).startApp();
      return midlet;
    } finally {
      MIDletBridge.setThreadMIDletContext(null);
    }
  }
}
