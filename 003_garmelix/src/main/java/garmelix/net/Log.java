package garmelix.net;

import java.util.Stack;

/**
 * Diagnostics, and the game server's session with its queue of messages to send.
 */
public final class Log {

    /** connect attempts per login pass, 5 s apart */
    public static byte retries = 3;

    /** the session with the game server */
    public static Session session;

    /** the same session, as the screens name it */
    public static Session connection;

    /** messages waiting for the session, oldest first; Session.update sends them */
    public static final Stack queue = new Stack();

    private Log() {
    }

    /** Prints one line of diagnostics. */
    public static void log(final String text) {
        System.out.println(text);
    }

    public static void record(final String text) {
        log(text);
    }

    public static void log(final Exception e) {
        log(e.toString());
    }
}
