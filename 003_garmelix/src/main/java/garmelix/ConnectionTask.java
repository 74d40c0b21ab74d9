/*
 * Runs on its own thread as a 300 ms polling loop that opens the session and sends one login
 * message once mode is nonzero. In mode 1 it builds the message from values in game.connection; in
 * mode 3 it builds it from a stored LoginData. Each pass makes up to Log.retries attempts. On a
 * sent message it clears game.connectTask and returns. If every attempt fails it shows an error
 * dialog, closes the session, resets mode to 0 and goes back to polling until Main2.closing or
 * running ends the loop.
 */
package garmelix;

import garmelix.net.Log;
import garmelix.net.messages.Message;
import garmelix.net.messages.RequestCodes;
import garmelix.display.Draw;
import garmelix.ui.base.GameUi;
import garmelix.ui.Character;
import garmelix.util.Numbers;
import garmelix.util.Strings;

/**
 * A connection task that calls connect methods in a separate thread
 */

public final class ConnectionTask implements Runnable {

    /**********************
     * Fields
     **********************/

    /** the game */
    private final Main2 game;

    /** mode of connect: 0 idle, 1 login, 3 login with a stored request */
    private byte mode = 0;

    /** whether the task is running */
    public boolean running;

    /** login request */
    private LoginData request;

    /**
     * Creates a new ConnectionTask
     */
    ConnectionTask(Main2 m, byte mode) {

        game = m;
        // With mode 0, run() only sleeps and polls, because nothing here changes mode to a nonzero
        // value.
        this.mode = mode;

    }

    /**
     * Creates a new ConnectionTask
     */
    ConnectionTask(Main2 m, LoginData request) {
        game = m;
        // Mode 3 takes stage, rank, kind, bonus and tiles from this request instead of reading
        // game.connection.
        mode = 3;
        this.request = request;
    }

    /**
     * Runs the connect task.
     */
    public void run() {

        final long checkInterval = 300;

        running = true;

        while (!Main2.closing && running) {

            try {
                Thread.sleep(checkInterval);

                if (mode == 0) {
                    continue;
                }

            } catch (Exception ex) {
                Log.record("runCon" + ex.toString());
            }

            // Draw is created lazily, because the wait screen and the failure dialog both need it.
            if (Draw.instance == null) {
                Draw.instance = new Draw();
                Draw.instance.init();
            }

            if (mode == 1 || mode == 3) {
                Draw.instance.showWait(true, true);
            }

            // A thrown exception costs one attempt plus a 5 second wait, and so does a paused
            // session.
            for (byte i = 0; i < Log.retries; i++) {
                try {
                    Log.session.update();
                    // A finished session ends the task at once, without connecting or sending
                    // anything.
                    if (Log.session.isDone()) {

                        running = false;
                        Draw.instance.showWait(true);

                        return;

                    } else if (Log.session.paused) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        continue;
                    }

                    // The connection is opened before the message is built, so a failed connect
                    // costs a 5 second wait and one attempt.
                    Log.session.connect();

                    if (mode == 1) {

                        game.busy = false;

                        // Record 9 defaults to -1, so the dialog record is read only when a
                        // positive level is stored.
                        int level = game.connection.readInt((byte) 9, -1);
                        byte[] dialogRecord;
                        boolean hasDialogImage = false;

                        if (level > 0) {
                            try {
                                dialogRecord = game.connection.readBytes((byte) 8);

                                // The record holds a short length at offset 0 and the title right
                                // after it, then 4 skipped bytes and 2500 image bytes. For length
                                // 10 the title is bytes 2 to 11 and the image starts at 16, so the
                                // record must be at least 2516 bytes. A shorter record throws in
                                // arraycopy after dialogText is set, and hasDialogImage stays
                                // false.
                                short dialogLen = Numbers.readShort(dialogRecord, 0, (short) -1);

                                if (dialogLen > 0) {
                                    String title = Numbers.readString(dialogRecord, 2, dialogLen, "");
                                    int imageStart = dialogLen + 2 + 4;

                                    GameUi.dialogText = title;
                                    byte[] imageData = new byte[2500];
                                    System.arraycopy(dialogRecord, imageStart, imageData, 0, imageData.length);
                                    ImageLoader.loadData(imageData);

                                    hasDialogImage = true;
                                }

                            } catch (Exception ex) {
                                Log.record("dialup " + ex.toString());
                            }
                        }

                        // Code 20 and the real level are sent only when the image loaded;
                        // otherwise code 21 is sent with -1.
                        short command = RequestCodes.codes[20];
                        if (!hasDialogImage)
                            command = RequestCodes.codes[21];

                        Message m = new Message(RequestCodes.codes[0], (short) 16, command, true);
                        m.add("1.16.0");
                        m.add(Character.instance.title);
                        m.add(game.userName);

                        if (hasDialogImage) {
                            m.add(level);
                        } else {
                            m.add(-1);
                        }

                        m.add((byte) 4);
                        m.add("1.16.0");

                        Log.session.send(m);
                        game.connectTask = null;


                    } else if (mode == 3) {

                        LoginData lr = this.request;
                        // Mode 3 marks the game busy, while mode 1 clears the flag.
                        game.busy = true;

                        short command = RequestCodes.codes[21];
                        Message m = new Message(RequestCodes.codes[0],
                                (short) 16, command, true);
                        m.add("1.16.0");
                        m.add(lr.stage);
                        m.add(lr.rank);
                        m.add(-1);
                        m.add((byte) 4);
                        m.add("1.16.0");
                        m.add(lr.kind);
                        m.add(lr.bonus);
                        m.add(lr.tiles);

                        m.add(Main2.getLoginKey());

                        Log.session.send(m);
                        game.connectTask = null;
                    }

                    // Resetting mode means the task would idle if it were run again, rather than
                    // send a second login.
                    mode = 0;
                    return;

                } catch (Exception ex) {
                    Log.record("connection" + ex.toString());
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // This point is reached only when every attempt has failed.
            Draw.instance.showWait(true);
            Draw.showDialog(Strings.get(29), Strings.get(31), new ConnectCallback(this));

            if (Log.session != null)
                Log.session.close();

            // Mode 0 makes the next pass only sleep, so no more attempts are made after the
            // dialog.
            mode = 0;
        } // end while
    }
}
