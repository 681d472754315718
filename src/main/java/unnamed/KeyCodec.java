/*
 * Parses a ten-digit key into its four bytes and unpacks those bytes into four fields.
 */
package unnamed;

/**
 * A key is ten digits: one unsigned 32-bit number, stored as four bytes (high first). Its bits
 * hold four values: 12 bits, 12 bits, 4 bits, 4 bits.
 */
public final class KeyCodec {
  public static final int DIGITS = 10;

  public static boolean parseDigits(String s, byte[] out) {
    if (s == null || s.length() != DIGITS) {
      return false;
    }
    // A long is needed because ten digits reach 9999999999, well past 32 bits.
    long v = 0;
    for (int i = 0; i < DIGITS; i++) {
      char c = s.charAt(i);
      if (c < '0' || c > '9') {
        return false;
      }
      v = v * 10 + (c - '0');
    }
    // For example 4294967296 is rejected, and out is left unchanged.
    if (v > 0xFFFFFFFFL) {
      return false;
    }
    // The low byte is stored last, so 0000000258 gives 0, 0, 1, 2.
    for (int i = 3; i >= 0; i--) {
      out[i] = (byte) v;
      v >>= 8;
    }
    return true;
  }

  // Every 32-bit number unpacks.
  public static boolean unpack(byte[] in, int[] out) {
    int v = ((in[0] & 0xFF) << 24) | ((in[1] & 0xFF) << 16) | ((in[2] & 0xFF) << 8) | (in[3] & 0xFF);
    // For example 0x12345678 unpacks to 0x123, 0x456, 7 and 8.
    out[0] = v >>> 20;
    out[1] = (v >>> 8) & 0xFFF;
    out[2] = (v >>> 4) & 0xF;
    out[3] = v & 0xF;
    return true;
  }
}
