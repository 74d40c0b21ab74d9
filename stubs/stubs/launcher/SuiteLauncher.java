package stubs.launcher;

import java.lang.reflect.Field;

import org.microemu.app.Common;
import org.microemu.app.Main;

/**
 * Host glue, not suite code: opens MicroEmulator's window ({@link Main}) with the same arguments
 * and mends its launcher. MicroEmulator 2.0.4 keeps the URL of the suite it opened and, on the
 * launcher's Start, opens that suite again, which builds a new launcher list and so always starts
 * the first MIDlet. Once the suite is open, this forgets the URL, so Start runs the MIDlet picked.
 */
public final class SuiteLauncher {

  private SuiteLauncher() {
  }

  public static void main(String[] args) throws Exception {
    Main.main(args);
    Field instance = Common.class.getDeclaredField("instance");
    Field url = Common.class.getDeclaredField("midletClassOrUrl");
    instance.setAccessible(true);
    url.setAccessible(true);
    url.set(instance.get(null), null);
  }
}
