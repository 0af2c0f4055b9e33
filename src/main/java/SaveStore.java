/*
 * Stores the canvas's levelStars as a single record of levelCount ints in DataOutputStream form
 * and reads them back in the same order. The constructor binds the canvas whose array is written
 * and filled. exists looks a store up by name without opening it. load and save each open and
 * close the store within one call and log any failure instead of throwing it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// keeps the level progress of the canvas in a record store
final class SaveStore
{
    private FrogGameCanvas canvas;

    SaveStore(FrogGameCanvas canvas)
    {
        this.canvas = canvas;
    }

    // true when a record store of that name holds saved progress
    static boolean exists(String name)
    {
        // listRecordStores gives null when the MIDlet owns no store, hence this check.
        String[] stores = RecordStore.listRecordStores();
        if (stores != null)
        {
            for (int i = 0; i < stores.length; i++)
            {
                if (stores[i].equals(name))
                {
                    return (true);
                }
            }
        }
        return (false);
    }

    // reads the saved progress back into the canvas
    void load(String name)
    {
        try
        {
            // With false no store is created; a missing store throws into the catch and leaves
            // levelStars as it was, while a short record leaves the levels read so far already
            // replaced.
            RecordStore store = RecordStore.openRecordStore(name, false);
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int i = 0; i < canvas.levelCount; i++)
            {
                canvas.levelStars[i] = data.readInt();
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            FrogGameCanvas.logMessage("Error loading progress: " + e);
        }
    }

    // writes the progress of the canvas as the store's first record
    void save(String name)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(bytes);
            for (int i = 0; i < canvas.levelCount; i++)
            {
                data.writeInt(canvas.levelStars[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(name, true);
            // In a new store the first added record gets id 1; every later save overwrites record
            // 1, so the store keeps one record.
            if (store.getNumRecords() == 0)
            {
                store.addRecord(record, 0, record.length);
            }
            else
            {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        }
        catch (Exception e)
        {
            FrogGameCanvas.logMessage("Error saving progress: " + e);
        }
    }
}
