/*
 * Checks the login request that Main2 sends to the StandIn server process, whose printed "request"
 * lines each test waits for. The tests run in name order and share one record store, so records
 * that one test writes are still there for the next. b leaves the next record id at 10, which is
 * why c's padding loop adds nothing and its request lands in record 10.
 */
package garmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import emulator.Emulator;
import garmelix.display.Draw;
import garmelix.net.Log;
import garmelix.ui.base.GameUi;

/** Logging in to the stand-in: plain, with a stored level and dialog record, with a stored request. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
  private static StandIn server;

  @BeforeClass
  public static void start() throws Exception {
    server = new StandIn();
    Emulator.start("garmelix.Main2");
  }

  @AfterClass
  public static void stop() {
    server.close();
  }

  @Test
  public void a_loginSendsVersionTitleUserNoLevelThenInit() throws Exception {
    // await skips printed lines until one matches, so the second call sees only requests sent
    // after the login.
    assertEquals("request 0 command 21 flag: \"1.16.0\", \"Knight\", \"guest\", -1, (byte) 4, \"1.16.0\"",
        server.await("request 0 "));
    assertEquals("request 69 command 69: ", server.await("request "));
  }

  @Test
  public void b_storedLevelAndDialogRecordLogInWithCommand20AndTheLevel() throws Exception {
    RecordStore store = RecordStore.openRecordStore("garmelix", true);
    while (store.getNextRecordID() < 8) store.addRecord(new byte[0], 0, 0);
    // The padding above makes this dialog record id 8 and the four-byte record after it id 9. That
    // record holds the big-endian int 7 that the expected login line carries.
    ByteArrayOutputStream dialog = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(dialog);
    out.writeShort(5);
    out.writeBytes("Title");
    out.writeInt(0);
    byte[] image = new byte[2500];
    // One read may fill less than the 2500 bytes; the rest of the array stays zero and is written
    // as well.
    try (InputStream png = getClass().getResourceAsStream("/garmelix/crystal.png")) {
      png.read(image);
    }
    out.write(image);
    store.addRecord(dialog.toByteArray(), 0, dialog.size());
    store.addRecord(new byte[] {0, 0, 0, 7}, 0, 4);
    Emulator.restart();
    assertEquals("request 0 command 20 flag: \"1.16.0\", \"Knight\", \"guest\", 7, (byte) 4, \"1.16.0\"",
        server.await("request 0 "));
    assertEquals("Title", GameUi.dialogText);
    assertNotNull(ImageLoader.dialogImage);
  }

  @Test
  public void c_storedRequestLogsInWithItsFieldsAndTheKey() throws Exception {
    RecordStore store = RecordStore.openRecordStore("garmelix", true);
    while (store.getNextRecordID() < 10) store.addRecord(new byte[0], 0, 0);
    ByteArrayOutputStream request = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(request);
    out.write(new byte[] {1, 3, 2, 5, 0, 2, 2, 1, 2, 1, 3});
    out.writeUTF("key-42");
    store.addRecord(request.toByteArray(), 0, request.size());
    Emulator.restart();
    assertEquals("request 0 command 21 flag: \"1.16.0\", (byte) 3, (byte) 2, -1, (byte) 4, \"1.16.0\", (byte) 1, "
        + "(byte) 5, tiles [[1, 2], [3]], \"key-42\"", server.await("request 0 "));
  }

  @Test
  public void d_aLoginTaskStartedBeforeTheDrawerExistsMakesItAndLogsIn() throws Exception {
    // Closing the session and clearing Draw.instance make the task start with no drawer. The
    // prefix "command 2" accepts any command number starting with 2.
    Log.session.close();
    Draw.instance = null;
    new Thread(new ConnectionTask((Main2) MIDletBridge.getCurrentMIDlet(), (byte) 1)).start();
    assertTrue(server.await("request 0 ").startsWith("request 0 command 2"));
    assertNotNull(Draw.instance);
  }
}
