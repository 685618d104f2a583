/*
 * Keeps string settings in a record store named by the caller, with two tables in memory: values
 * maps each key to its value and ids maps it to the record that holds it. The constructor reads
 * every record once; set writes to the store before updating the tables, and remove deletes the
 * record and then forgets the key.
 */
package com.rennolix.jbf;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String settings kept in a record store, one record "key\nvalue" each.
 */
public final class Settings {
    private final RecordStore store;
    private final Hashtable values = new Hashtable();
    private final Hashtable ids = new Hashtable();

    public Settings(String name) throws RecordStoreException {
        // true creates the store when it does not exist yet.
        store = RecordStore.openRecordStore(name, true);
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        while (records.hasNextElement()) {
            int id = records.nextRecordId();
            String record = new String(store.getRecord(id));
            // The key ends at the first newline, so a key cannot contain one while a value can.
            String key = record.substring(0, record.indexOf('\n'));
            values.put(key, record.substring(key.length() + 1));
            ids.put(key, new Integer(id));
        }
        records.destroy();
    }

    public final String get(String key) {
        return (String) values.get(key);
    }

    public final void set(String key, String value) {
        byte[] data = (key + '\n' + value).getBytes();
        Integer id = (Integer) ids.get(key);
        try {
            if (id == null) {
                ids.put(key, new Integer(store.addRecord(data, 0, data.length)));
            } else {
                // An existing key overwrites its record in place and keeps its id.
                store.setRecord(id.intValue(), data, 0, data.length);
            }
            // The table changes only after the store accepted the write, so a failed write leaves
            // get returning the old value.
            values.put(key, value);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void remove(String key) {
        Integer id = (Integer) ids.get(key);
        if (id != null) {
            try {
                store.deleteRecord(id.intValue());
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            ids.remove(key);
            values.remove(key);
        }
    }
}
