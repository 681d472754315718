/*
 * Keeps trial and licence data in the "licence" record store. The constructor must run first,
 * because it opens the static store that save, isLicensed and getTrialSeconds use. On first run it
 * adds the trial-start record as record 1. Every other record is a RecordHeader built from a
 * dictionary and a key. isLicensed compares these headers with the open dictionary's static sizes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Record 1 is the trial start; each later record is a licence saved by registration.
 */
public final class GameStateStore {
  private static RecordStore store;

  public GameStateStore() {
    try {
      store = RecordStore.openRecordStore("licence", true);
      // An empty store means first run, so the trial start is written now and gets record id 1.
      if (store.getNumRecords() == 0) {
        write(new RecordHeader());
      }
    } catch (Exception e) {
    }
  }

  public void save(Dictionary d, byte[] key) {
    try {
      write(new RecordHeader(d, key));
    } catch (Exception e) {
    }
  }

  private static void write(RecordHeader h) throws Exception {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    h.writeTo(new DataOutputStream(bos));
    byte[] data = bos.toByteArray();
    store.addRecord(data, 0, data.length);
  }

  // Reads record id in writeTo's order: four ints, four key bytes, a long.
  private static RecordHeader read(int id) throws Exception {
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
    RecordHeader h = new RecordHeader();
    h.version = in.readInt();
    h.type = in.readInt();
    h.count = in.readInt();
    h.flags = in.readInt();
    h.address = new KeyBytes(in.readByte(), in.readByte(), in.readByte(), in.readByte());
    h.timestamp = in.readLong();
    return h;
  }

  public static boolean isLicensed() {
    try {
      // Record 1 is the trial start, so licences are searched from id 2 up to the next id to be
      // assigned.
      for (int id = 2; id < store.getNextRecordID(); id++) {
        RecordHeader h = read(id);
        // A licence matches when its three ints equal the sizes that the last Dictionary init set.
        if (h.version == Dictionary.sizeA && h.type == Dictionary.sizeB && h.count == Dictionary.sizeC) {
          return true;
        }
      }
    } catch (Exception e) {
    }
    return false;
  }

  public static int getTrialSeconds() {
    try {
      // The elapsed milliseconds since the trial-start timestamp become seconds: 150000 ms gives
      // 150.
      return (int) ((System.currentTimeMillis() - read(1).timestamp) / 1000);
    } catch (Exception e) {
      return 0;
    }
  }
}
