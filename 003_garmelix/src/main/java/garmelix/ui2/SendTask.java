/*
 * Task that refreshes the canvas, then sends a request built from code table entry 85 carrying the
 * order's id, and refreshes again. Failures are logged and not rethrown.
 */
package garmelix.ui2;

import garmelix.display.Draw;
import garmelix.net.Log;
import garmelix.net.messages.Message;
import garmelix.net.messages.RequestCodes;
import garmelix.tasks.Task;

final class SendTask extends Task {
    private final Order owner;

    SendTask(final Order owner) {
        super();
        this.owner = owner;
    }

    public final void onStart() {
        Draw.canvas.refresh();
    }

    public final void execute() {
        try {

            final Message req = new Message(RequestCodes.codes[85]);
            req.write(owner.orderId);
            Log.connection.send(req);
            Draw.canvas.refresh();
        } catch (final Exception e) {
            Log.log(e);
        }
    }
}
