package stubs.garmelix;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A stand-in for the game's server (the real one is not rebuilt): it listens on loopback at the
 * port of the suite's "Garmelix-Server" setting, reads the client's requests and prints each, its
 * type, command and fields. It answers nothing: the client waits for no reply.
 * Usage: java -cp target/midlet-suite-stubs.jar stubs.garmelix.GameServer [midlet-suite.jad]
 */
public final class GameServer {

    private GameServer() {
    }

    public static void main(final String[] args) throws IOException {
        final String setting = setting(args.length > 0 ? args[0] : "midlet-suite.jad");
        final int port = Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1).trim());
        final ServerSocket server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalSocketAddress());
        while (true) {
            final Socket client = server.accept();
            new Thread(new Runnable() {
                public void run() {
                    serve(client);
                }
            }).start();
        }
    }

    private static String setting(final String jad) throws IOException {
        try (BufferedReader in = new BufferedReader(new FileReader(jad))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.startsWith("Garmelix-Server:")) return line;
            }
        }
        throw new IOException("no Garmelix-Server setting in " + jad);
    }

    /** Prints each request of one client until it hangs up. */
    private static void serve(final Socket client) {
        System.out.println("client " + client.getRemoteSocketAddress());
        try (DataInputStream in = new DataInputStream(client.getInputStream())) {
            while (true) {
                final short type = in.readShort();
                final short command = in.readShort();
                final boolean flag = in.readBoolean();
                final byte[] body = new byte[in.readInt()];
                in.readFully(body);
                System.out.println("request " + type + " command " + command + (flag ? " flag" : "") + ": " + fields(body));
            }
        } catch (final EOFException e) {
            System.out.println("client closed");
        } catch (final IOException e) {
            System.out.println("client lost: " + e);
        }
    }

    /** The fields of a body: "text", int, (byte) n, tiles [[..], ..]. */
    private static String fields(final byte[] body) throws IOException {
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        final StringBuilder sb = new StringBuilder();
        while (in.available() > 0) {
            if (sb.length() > 0) sb.append(", ");
            final int tag = in.readByte();
            if (tag == 'S') sb.append('"').append(in.readUTF()).append('"');
            else if (tag == 'I') sb.append(in.readInt());
            else if (tag == 'B') sb.append("(byte) ").append(in.readByte());
            else if (tag == 'T') {
                final short rows = in.readShort();
                sb.append("tiles [");
                for (int r = 0; r < rows; r++) {
                    final byte[] row = new byte[in.readShort()];
                    in.readFully(row);
                    sb.append(r > 0 ? ", " : "").append(java.util.Arrays.toString(row));
                }
                sb.append(']');
            } else {
                throw new IOException("unknown field tag " + tag);
            }
        }
        return sb.toString();
    }
}
