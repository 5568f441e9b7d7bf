/*
 * Keeps one signed byte per caller-given key in a record store named after the MIDlet, with record
 * i+1 holding the value of the key at position i. The constructor loads all values once, creating
 * one unset record per key when the store is empty; getValue answers from memory, and setValue or
 * a first default read writes the single changed record back.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore {

	private String appName;
	private int[] keys;
	private byte[] values;

	public SettingsStore(MIDlet midlet, int[] keys) {
		appName = midlet.getAppProperty("MIDlet-Name");
		this.keys = keys;
		values = new byte[keys.length];
		// Unset until read, so values that a failed read leaves out fall back to the caller's default
		for(int i = 0; i < keys.length; i++) {
			values[i] = (byte) -1;
		}

		try {
			RecordStore settings = RecordStore.openRecordStore(appName + "_settings", true);
			if(settings.getNumRecords() == 0) {
				for(int i = 0; i < keys.length; i++) {
					settings.addRecord(new byte[] {-1}, 0, 1);
					values[i] = (byte) -1;
				}
			} else {
				for(int i = 0; i < keys.length; i++) {
					values[i] = settings.getRecord(i + 1)[0];
				}
			}
			settings.closeRecordStore();
		} catch(RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public byte getValue(int key, byte defaultValue) {
		for(int idx = 0; idx < keys.length; idx++) {
			if(keys[idx] == key) {
				// -1 marks unset, so a stored -1 is replaced by the default on its next read.
				if(values[idx] == -1) {
					values[idx] = defaultValue;
					saveRecord(idx);
					return values[idx];
				} else {
					return values[idx];
				}
			}
		}
		// Unknown keys return the default without storing anything.
		return defaultValue;
	}

	public void setValue(int key, byte value) {
		for(int idx = 0; idx < keys.length; idx++) {
			if(keys[idx] == key) {
				values[idx] = value;
				saveRecord(idx);
			}
		}
	}

	private void saveRecord(int idx) {
		try {
			RecordStore settings = RecordStore.openRecordStore(appName + "_settings", false);
			settings.setRecord(idx + 1, new byte[] {values[idx]}, 0, 1);
			settings.closeRecordStore();
		} catch(RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
