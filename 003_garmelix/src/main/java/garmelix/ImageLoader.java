package garmelix;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import garmelix.net.Log;

/**
 * Images of the jar's /garmelix/ folder, known by a short id and loaded on first use.
 */
public final class ImageLoader {

    /** cell width and height of the placeholder-icon sheets */
    public static int[] cellSizes = {16, 16};

    /** the image of the stored dialog record */
    public static Image dialogImage;

    /** file names by id; id 0 stays unused, so 0 can mean "not loaded" */
    private static final Vector names = new Vector();
    private static final Hashtable cache = new Hashtable();

    static {
        names.addElement("");
    }

    private ImageLoader() {
    }

    /** The id of the named image. */
    public static synchronized short loadImage(final String name) {
        int id = names.indexOf(name);
        if (id < 0) {
            names.addElement(name);
            id = names.size() - 1;
        }
        return (short) id;
    }

    public static short loadId(final String name) {
        return loadImage(name);
    }

    public static short idOf(final String name) {
        return loadImage(name);
    }

    /** The image of the id, or null where it cannot be read. */
    public static synchronized Image getImage(final short id) {
        if (id <= 0 || id >= names.size()) return null;
        final Integer key = new Integer(id);
        Image image = (Image) cache.get(key);
        if (image == null) {
            try {
                image = Image.createImage("/garmelix/" + names.elementAt(id));
                cache.put(key, image);
            } catch (final Exception e) {
                Log.log("image " + names.elementAt(id) + " " + e);
            }
        }
        return image;
    }

    public static Image load(final short id) {
        return getImage(id);
    }

    /** The sheet of a frame index: name1.png holds frames 0 to 11, name2.png the ones after. */
    public static Image sheet(final String name, final int index) {
        return getImage(loadImage(name + (index < 12 ? "1.png" : "2.png")));
    }

    /** Builds the image of the stored dialog record. */
    public static void loadData(final byte[] raw) {
        dialogImage = Image.createImage(raw, 0, raw.length);
    }

    /** Drops the loaded images; ids stay valid and load again on use. */
    public static synchronized void clearCache() {
        cache.clear();
    }
}
