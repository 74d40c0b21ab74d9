package garmelix.ui2;

/**
 * A handler that an IntGrid is made for.
 */
public interface Handler {
}
