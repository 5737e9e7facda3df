/*
 * Keeps string settings in a Hashtable and mirrors the whole table into record 1 of a named record
 * store. Each put writes every pair again as a count followed by UTF key and value pairs, and load
 * reads that layout back and swaps in the new table. Store errors are printed and never thrown.
 */
package com.rennolix.jbf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String settings kept in one record of a record store, so they outlive the MIDlet.
 */
public final class Settings {
	
	private final String storeName;
	/**
	 * Not final, because load replaces the whole table.
	 */
	private Hashtable values = new Hashtable();
	
	Settings(final String storeName) {
		this.storeName = storeName;
	}
	
	/**
	 * Returns null for a key that was never put.
	 */
	public String get(final String key) {
		return (String) values.get(key);
	}
	
	public void put(final String key, final String value) {
		// Hashtable throws NullPointerException on a null key or value before anything is written;
		// any later failure still leaves the new value in memory.
		values.put(key, value);
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(values.size());
			for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
				final String name = (String) keys.nextElement();
				out.writeUTF(name);
				out.writeUTF((String) values.get(name));
			}
			final byte[] data = bytes.toByteArray();
			final RecordStore store = RecordStore.openRecordStore(storeName, true);
			// In a fresh store the first added record gets id 1; every later write overwrites that
			// one record.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the values in memory with those in the record store.
	 */
	void load() {
		// Built apart and swapped in at the end; on a read error the pairs read so far still
		// replace the values.
		final Hashtable loaded = new Hashtable();
		try {
			final RecordStore store = RecordStore.openRecordStore(storeName, true);
			if (store.getNumRecords() > 0) {
				final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int count = in.readInt(); count > 0; --count) {
					loaded.put(in.readUTF(), in.readUTF());
				}
			}
			store.closeRecordStore();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		values = loaded;
	}
	
}
