/*
 * Holds a fixed-layout header and writes it as four ints, four single bytes and a long, 28 bytes
 * in all. Its fields either keep their defaults (app stamp and current time) or take the three
 * size values of a Dictionary and the first four bytes of a code.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RecordHeader {
  public int         version         = 0;

  public int         type            = 0;

  public int         count           = 0;

  public int         flags           = AppInfo.getStamp();

  public KeyBytes address;

  public long        timestamp       = System.currentTimeMillis();

  public RecordHeader() {
    this.address = new KeyBytes();
  }

  /**
   * flags is not assigned here and keeps the app stamp from its initializer; code needs at least
   * four elements.
   */
  public RecordHeader(Dictionary dictionary, byte[] code) {
    this.version = dictionary.getSizeA();
    this.type = dictionary.getSizeB();
    this.count = dictionary.getSizeC();
    this.address = new KeyBytes(code[0], code[1], code[2],
        code[3]);

    this.timestamp = System.currentTimeMillis();
  }

  /**
   * The order and widths of these writes define the byte layout; DataOutputStream writes the ints
   * and the long big-endian.
   */
  public final void writeTo(DataOutputStream dos) throws IOException {
    dos.writeInt(version);
    dos.writeInt(type);
    dos.writeInt(count);
    dos.writeInt(flags);
    dos.writeByte(address.bytes[0]);
    dos.writeByte(address.bytes[1]);
    dos.writeByte(address.bytes[2]);
    dos.writeByte(address.bytes[3]);
    dos.writeLong(timestamp);
  }
}
