/*
 * Wraps a record store that is opened, or created if absent, under the given name, and reads a
 * stored name from it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class NameStore {
	private String storeName = "";
	RecordStore recordStore;

	NameStore(String name) {
		storeName = name;

		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
		} catch (Exception e) {
			System.out.println("" + e);
		}

	}

	/**
	 * Decodes the first record the enumeration yields as a UTF string; an empty store or any
	 * record store or I/O failure gives the string 'Error'.
	 */
	protected final String readName() {
		try {
			RecordEnumeration records = recordStore.enumerateRecords(null, null, true);
			if(records.hasNextElement() && records.numRecords() > 0) {
				int recordId = records.nextRecordId();
				ByteArrayInputStream bytes = new ByteArrayInputStream(recordStore.getRecord(recordId));
				String name = new DataInputStream(bytes).readUTF();
				System.out.println("name = " + name);
				return name;
			} else {
				return "Error";
			}
		} catch (RecordStoreException e) {
			System.out.println(e);
			e.printStackTrace();
			return "Error";
		} catch (EOFException e) {
			System.out.println("getfileName seting EOFException" + e);
			e.printStackTrace();
			return "Error";
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
			return "Error";
		}
	}

	/**
	 * Any exception, including one from a store that failed to open, reports false.
	 */
	protected final boolean hasRecords() {
		try {
			return recordStore.getNumRecords() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
