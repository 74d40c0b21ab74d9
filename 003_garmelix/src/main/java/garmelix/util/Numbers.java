package garmelix.util;

/**
 * Number helpers for stored records and widget values.
 */
public final class Numbers {

    private Numbers() {
    }

    /**
     * The form in which a widget keeps its value. Callers add increments to the stored value and
     * send it as a quantity, so it is the plain number.
     */
    public static int encode(final int value) {
        return value;
    }

    /** The big-endian two-byte value at off, or def where the data ends first. */
    public static short readShort(final byte[] data, final int off, final short def) {
        if (data == null || off < 0 || off + 2 > data.length) return def;
        return (short) (((data[off] & 0xFF) << 8) | (data[off + 1] & 0xFF));
    }

    /** The UTF-8 text of len bytes at off, or def where the data ends first. */
    public static String readString(final byte[] data, final int off, final short len, final String def) {
        try {
            return new String(data, off, len, "UTF-8");
        } catch (final Exception e) {
            return def;
        }
    }

    /** The value clamped to the range of a short. */
    public static short toShort(final int value) {
        if (value > Short.MAX_VALUE) return Short.MAX_VALUE;
        if (value < Short.MIN_VALUE) return Short.MIN_VALUE;
        return (short) value;
    }
}
