package garmelix.net.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A request to the game server: its type and command codes, a flag, then its fields in the order
 * they are added. On the wire: short type, short command, boolean flag, int body length, body;
 * each field in the body is a tag ('S' text, 'I' int, 'B' byte, 'T' tiles) and its value.
 */
public final class Message {

    private final short type;
    private final short command;
    private final boolean flag;
    private final ByteArrayOutputStream bytes;
    private final DataOutputStream body;

    public Message(final short type, final short size, final short command, final boolean flag) {
        this.type = type;
        this.command = command;
        this.flag = flag;
        bytes = new ByteArrayOutputStream(size + 16);
        body = new DataOutputStream(bytes);
    }

    public Message(final short type, final short size, final short command) {
        this(type, size, command, false);
    }

    public Message(final short code) {
        this(code, (short) 0, code, false);
    }

    public void add(final String text) {
        try {
            body.writeByte('S');
            body.writeUTF(text);
        } catch (final IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void add(final int value) {
        try {
            body.writeByte('I');
            body.writeInt(value);
        } catch (final IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void add(final byte value) {
        try {
            body.writeByte('B');
            body.writeByte(value);
        } catch (final IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** Rows of tiles: the row count (-1 for none), then each row's length and bytes. */
    public void add(final byte[][] tiles) {
        try {
            body.writeByte('T');
            body.writeShort(tiles == null ? -1 : tiles.length);
            for (int i = 0; tiles != null && i < tiles.length; i++) {
                body.writeShort(tiles[i].length);
                body.write(tiles[i]);
            }
        } catch (final IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void addInt(final int value) {
        add(value);
    }

    public void write(final int value) {
        add(value);
    }

    public void writeTo(final DataOutputStream out) throws IOException {
        out.writeShort(type);
        out.writeShort(command);
        out.writeBoolean(flag);
        out.writeInt(bytes.size());
        out.write(bytes.toByteArray());
    }
}
