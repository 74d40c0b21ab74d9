import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's text tables and its saved bytes, which are record 1 of the record store "settings".
 * Game packs its settings and progress into flags (see Game.saveSettings).
 */
final class Storage {
  static Texts texts;
  static byte[] flags = new byte[15];
  /**
   * flags holds changes that save() has not written yet.
   */
  static boolean dirty;

  /**
   * Reads the saved bytes into flags; false when nothing has been saved yet.
   */
  static boolean load() {
    try {
      RecordStore store = RecordStore.openRecordStore("settings", true);
      boolean found = store.getNumRecords() > 0;
      if (found) {
        byte[] data = store.getRecord(1);
        System.arraycopy(data, 0, flags, 0, Math.min(data.length, flags.length));
      }

      store.closeRecordStore();
      return found;
    } catch (RecordStoreException e) {
      return false;
    }
  }

  static void save() {
    if (!dirty) {
      return;
    }

    try {
      RecordStore store = RecordStore.openRecordStore("settings", true);
      if (store.getNumRecords() == 0) {
        store.addRecord(flags, 0, flags.length);
      } else {
        store.setRecord(1, flags, 0, flags.length);
      }

      store.closeRecordStore();
      dirty = false;
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }
}
