package garmelix.net;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.midlet.MIDlet;

import garmelix.net.messages.Message;

/**
 * The socket session with the game server. Its address is the suite's "Garmelix-Server" setting
 * (host:port), read at each connect.
 */
public final class Session {

    /** set while the server asks the client to wait */
    public boolean paused;

    private final MIDlet midlet;
    private StreamConnection link;
    private DataOutputStream out;

    public Session(final MIDlet midlet) {
        this.midlet = midlet;
    }

    /** Opens the link to the server. */
    public void connect() throws IOException {
        close();
        link = (StreamConnection) Connector.open("socket://" + midlet.getAppProperty("Garmelix-Server"));
        out = link.openDataOutputStream();
    }

    public boolean isConnected() {
        return out != null;
    }

    /** A session whose link is up needs no other login. */
    public boolean isDone() {
        return isConnected();
    }

    /** Writes one message to the server. */
    public synchronized void send(final Message m) throws IOException {
        if (out == null) throw new IOException("not connected");
        m.writeTo(out);
        out.flush();
    }

    /** Sends the queued messages, oldest first, while the link is up. */
    public void update() throws IOException {
        synchronized (Log.queue) {
            while (isConnected() && !Log.queue.isEmpty()) {
                send((Message) Log.queue.elementAt(0));
                Log.queue.removeElementAt(0);
            }
        }
    }

    public synchronized void close() {
        try {
            if (out != null) out.close();
            if (link != null) link.close();
        } catch (final IOException e) {
            Log.log(e);
        }
        out = null;
        link = null;
    }
}
