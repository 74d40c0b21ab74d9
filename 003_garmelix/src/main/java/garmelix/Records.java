package garmelix;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's record store: 8 the stored dialog record, 9 the level, 10 a stored login request.
 */
final class Records {
    private final RecordStore store;

    Records(final String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    /** The record's bytes; throws where it is missing. */
    byte[] readBytes(final byte record) throws RecordStoreException {
        return store.getRecord(record);
    }

    /** The int the record starts with, or def where it is missing. */
    int readInt(final byte record, final int def) {
        try {
            return new DataInputStream(new ByteArrayInputStream(readBytes(record))).readInt();
        } catch (final Exception e) {
            return def;
        }
    }

    void close() {
        try {
            store.closeRecordStore();
        } catch (final RecordStoreException e) {
            System.out.println("close " + e);
        }
    }
}
