package garmelix.net.messages;

/**
 * Request codes by index: 0 login category, 20 and 21 login with and without the stored image, 69
 * init, 85 send order, 94 unequip, 97 equip. The server knows each request by its index.
 */
public final class RequestCodes {

    public static final short[] codes = new short[98];

    static {
        for (short i = 0; i < codes.length; i++) codes[i] = i;
    }

    private RequestCodes() {
    }
}
