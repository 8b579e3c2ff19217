/*
 * Keeps a count of game starts as decimal text in record 1 of the "TRIAL" store. The constructor
 * reads it, and addTry increments it and writes it back.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// The number of game starts, kept in its own record store across runs.
public final class TrialStore
{
    int tries;

    public TrialStore() {
        try {
            final RecordStore store = RecordStore.openRecordStore("TRIAL", true);
            if (store.getNumRecords() > 0) {
                this.tries = Integer.parseInt(new String(store.getRecord(1)));
            }
            store.closeRecordStore();
        }
        catch (RecordStoreException e) {
            // If the store cannot be read, tries stays at 0.
            e.printStackTrace();
        }
    }

    public final void addTry() {
        // The count rises in memory before the write, so it stays raised even if saving fails.
        ++this.tries;
        final byte[] data = String.valueOf(this.tries).getBytes();
        try {
            final RecordStore store = RecordStore.openRecordStore("TRIAL", true);
            if (store.getNumRecords() == 0) {
                // In an empty store the first record added is where the constructor later reads it
                // as record 1.
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
