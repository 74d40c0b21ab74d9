/*
 * Runs Main2 with no server listening and checks that the login retries, then shows a failure
 * Alert whose callback clears the wait indicator.
 */
package garmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import emulator.Emulator;
import org.junit.Test;

import garmelix.display.Draw;
import garmelix.net.Log;
import garmelix.util.Strings;

/** With no server at the setting's address the login gives up after its retries. */
public class ServerDownTest {

  @Test
  public void afterTheRetriesTheFailureDialogShowsAndItsCallbackResetsTheWait() throws Exception {
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream out = System.out;
    // Output is captured to count the printed connection errors and is restored in finally even
    // when a wait fails.
    System.setOut(new PrintStream(printed, true));
    long start = System.currentTimeMillis();
    try {
      Emulator.start("garmelix.Main2");
      Thread.sleep(1000);
      assertTrue("the wait indicator shows while connecting", Draw.canvas.isBusy());
      // Polls at most 400 times 50 ms, 20 s, for the Alert.
      for (int i = 0; i < 400 && !(Draw.display.getCurrent() instanceof Alert); i++) Thread.sleep(50);
    } finally {
      System.setOut(out);
    }
    Alert dialog = (Alert) Draw.display.getCurrent();
    // With 3 retries, for example, at least 10 s must pass, and split with limit -1 gives 4 parts,
    // so 3 failures were printed.
    assertTrue(System.currentTimeMillis() - start >= 5000 * (Log.retries - 1));
    assertEquals(Log.retries, printed.toString().split("connectionjava.net.ConnectException", -1).length - 1);
    assertEquals(Strings.get(29), dialog.getTitle());
    assertEquals(Strings.get(31), dialog.getString());
    assertFalse(Draw.canvas.isBusy());

    Draw.canvas.setBusy(true);
    // The listener is read through reflection on Displayable and fired with a null command.
    Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
    listener.setAccessible(true);
    ((CommandListener) listener.invoke(dialog)).commandAction(null, dialog);
    assertFalse("the dialog's callback resets the wait indicator", Draw.canvas.isBusy());
    StandIn.until(() -> Draw.display.getCurrent() == Draw.canvas);
  }
}
