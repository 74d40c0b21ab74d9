package garmelix.ui2;

/**
 * An order of the cart, known to the server by its id.
 */
public final class Order {
    int orderId;

    Order(final int orderId) {
        this.orderId = orderId;
    }
}
