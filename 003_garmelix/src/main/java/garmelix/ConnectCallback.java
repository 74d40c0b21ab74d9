package garmelix;

import garmelix.tasks.Task;

/**
 * Callback for the connect dialog, used when the connect procedure fails.
 */

final class ConnectCallback extends Task {

   public void onStart() { }

   public void onError() {
      // Resets the wait indicator when the failure dialog reports an error.
      Main2.drawer.showWait(true);
   }

   /**
    * The parent task is accepted but not stored.
    */
   ConnectCallback(ConnectionTask parent) {
   }
}
