package garmelix.tasks;

import garmelix.net.Log;

/**
 * A piece of work with callbacks. Running it calls onStart, then execute; onError where execute
 * fails.
 */
public abstract class Task implements Runnable {

    public void onStart() {
    }

    public void execute() {
    }

    public void onError() {
    }

    public final void run() {
        onStart();
        try {
            execute();
        } catch (final RuntimeException e) {
            Log.log(e);
            onError();
        }
    }
}
