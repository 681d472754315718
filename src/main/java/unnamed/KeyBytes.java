/*
 * Holds a key's four bytes, as GameStateStore reads them back from a record.
 */
package unnamed;

public final class KeyBytes {
  public byte[] bytes = new byte[4];

  public KeyBytes() {
  }

  public KeyBytes(byte b0, byte b1, byte b2, byte b3) {
    this.bytes[0] = b0;
    this.bytes[1] = b1;
    this.bytes[2] = b2;
    this.bytes[3] = b3;
  }
}
