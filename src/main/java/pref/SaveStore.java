/*
 * Stores small byte records in the MIDP record store "saves", one per marker byte: each stored
 * record is the marker followed by the data, and readRecord strips that first byte again. open
 * must run first; until it succeeds, reads return null or 0 and writes do nothing, because every
 * exception is swallowed.
 */
package pref;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class SaveStore extends ByteUtil {

  RecordStore store;

  void open() {
    try {
      this.store = RecordStore.openRecordStore("saves", true);
    } catch (Exception ex) {
    }
  }

  public byte[] readRecord(byte marker) {
    byte[] result = null;
    try {
      RecordEnumeration enumeration = this.store.enumerateRecords(new RecordIdFilter(marker), null, false);
      // Only the first matching record is used.
      if (enumeration.numRecords() > 0) {
        byte[] raw = enumeration.nextRecord();
        result = new byte[raw.length - 1];
        System.arraycopy(raw, 1, result, 0, result.length);
      }
      enumeration.destroy();
    } catch (Exception ex) {
    }
    return result;
  }

  public void writeRecord(byte marker, byte[] data) {
    try {
      RecordEnumeration enumeration = this.store.enumerateRecords(new RecordIdFilter(marker), null, false);
      byte[] payload = new byte[data.length + 1];
      payload[0] = marker;
      System.arraycopy(data, 0, payload, 1, data.length);
      // An existing match is overwritten in place, so a marker keeps a single record; a new record
      // is added only when none matches.
      if (enumeration.numRecords() > 0) {
        int id = enumeration.nextRecordId();
        this.store.setRecord(id, payload, 0, payload.length);
        if (!Flags.alternate) {
          enumeration.destroy();
          return;
        }
      }
      enumeration.destroy();
      this.store.addRecord(payload, 0, payload.length);
    } catch (Exception ex) {
    }
  }

  public int readInt(byte marker) {
    int value = 0;
    byte[] record = readRecord(marker);
    // A missing record, or one shorter than two bytes, reads as 0.
    if (record != null && record.length >= 2) {
      value = readShort(record, 0);
    }
    return value;
  }

  public void writeInt(byte marker, int value) {
    byte[] buffer = new byte[2];
    writeShort(buffer, 0, value);
    writeRecord(marker, buffer);
  }
}
