/*
 * Byte-level word helpers for ISO-8859-1 text: case mapping, accent stripping, table replacement
 * and a case-insensitive comparison. Each helper walks only up to end(), so control bytes inside a
 * word stop the work at that point. The in-place methods change the caller's array, and the Into
 * and applyTable variants always write a 0 after their output.
 */
package unnamed;

// Byte helpers for ISO-8859-1 words. Word text ends at a 0 or a control code (1..30), or at the
// array's end.
public final class ByteUtil {

    // Base letters of 0xC0..0xFF; as the accent codes have it, 0xC6 is an A and 0xDF an s.
    private static final String BASE =
	"AAAAAAACEEEEIIII\u00d0NOOOOO\u00d7OUUUUY\u00des"
	+ "aaaaaaaceeeeiiii\u00f0nooooo\u00f7ouuuuy\u00fey";

    private static byte base(byte b) {
	// Bytes -64..-1 are 0xC0..0xFF, and b + 64 indexes BASE at 0..63. For example 0xE9 (-23) gives
	// index 41, which is 'e'.
	return b < 0 && b >= -64 ? (byte)BASE.charAt(b + 64) : b;
    }

    private static boolean end(byte[] a, int i) {
	// Negative bytes are characters 128..255, so they never end a word.
	return i >= a.length || a[i] >= 0 && a[i] <= 30;
    }

    // Upper-cases one byte.
    public static byte mapByte(byte b) {
	// For example 'a' (97) becomes 65, and 0xE9 (-23) becomes -55 (0xC9). Byte -9 (0xF7) is left
	// as it is.
	if(b >= 97 && b <= 122 || b >= -32 && b <= -2 && b != -9)
	    return (byte)(b - 32);
	return b;
    }

    // Lower-cases one byte.
    public static byte normalizeByte(byte b) {
	// This mirrors mapByte: 'A' (65) becomes 97, and -55 becomes -23. Byte -41 (0xD7) is left as
	// it is.
	if(b >= 65 && b <= 90 || b >= -64 && b <= -34 && b != -41)
	    return (byte)(b + 32);
	return b;
    }

    public static void normalize(byte[] a) {
	for(int i = 0; !end(a, i); i++)
	    a[i] = mapByte(a[i]);
    }

    // The index of the first 0; without one the last byte stands for it, as readBytes cuts there.
    public static int findTerminator(byte[] a) {
	for(int i = 0; i < a.length; i++)
	    if(a[i] == 0)
		return i;
	return a.length - 1;
    }

    public static void stripAccents(byte[] a) {
	for(int i = 0; !end(a, i); i++)
	    a[i] = base(a[i]);
    }

    // Keeps only the letters and digits of src, without accents; dst ends with 0.
    public static void stripAccentsInto(byte[] src, byte[] dst) {
	int n = 0;
	// The loop stops one byte early to leave room for the terminator, so dst must hold at least
	// one byte.
	for(int i = 0; !end(src, i) && n < dst.length - 1; i++) {
	    byte b = base(src[i]);
	    // The test uses the upper-cased unsigned value, but the stored byte keeps its case. For
	    // example "l'été" becomes "lete" followed by 0.
	    int u = mapByte(b) & 0xff;
	    if(u >= 48 && u <= 57 || u >= 65 && u <= 90 || u >= 192 && u != 215 && u != 247)
		dst[n++] = b;
	}
	dst[n] = 0;
    }

    // Each row's first byte is replaced by the rest of the row, whose 0 bytes stand for nothing.
    public static void applyTable(byte[] src, byte[] dst, byte[][] table) {
	int n = 0;
	for(int i = 0; !end(src, i); i++) {
	    int r = 0;
	    // The scan is linear, and the first row whose first byte matches wins.
	    while(r < table.length && table[r][0] != src[i])
		r++;
	    if(r == table.length) {
		// Output past dst.length - 1 bytes is dropped silently.
		if(n < dst.length - 1)
		    dst[n++] = src[i];
	    } else
		for(int k = 1; k < table[r].length; k++)
		    if(table[r][k] != 0 && n < dst.length - 1)
			dst[n++] = table[r][k];
	}
	dst[n] = 0;
    }

    public static int compareBytes(byte[] a, byte[] b) {
	return compareBytes(a, b, true);
    }

    // Case-insensitive; a proper prefix sorts first, or counts as equal when equalsCode is false.
    public static int compareBytes(byte[] a, byte[] b, boolean equalsCode) {
	for(int i = 0; ; i++) {
	    boolean ea = end(a, i);
	    boolean eb = end(b, i);
	    if(ea || eb)
		return ea == eb || !equalsCode ? 0 : ea ? -1 : 1;
	    // The difference is taken on upper-cased unsigned values, so 'a' and 'A' compare equal.
	    int d = (mapByte(a[i]) & 0xff) - (mapByte(b[i]) & 0xff);
	    if(d != 0)
		return d;
	}
    }
}
