/*
 * Holds the loaded sections of one index row and reads its entries and words. pageSize is static
 * and must be set before recordCount or readExtraData is used. Each word read is kept in last, so
 * getString describes the word that readWord returned most recently. close drops the section
 * arrays.
 */
package unnamed;

// One row of the index: entry records (pageSize bytes each), 0-terminated words and, with extra
// data, word offsets (ints). Each section is read whole when it is set.
public final class IndexedRecord {

    /**
     * The field is shared by every row: each entry record takes this many bytes in extra.
     */
    public static int pageSize;
    public int key;
    private byte extra[];
    private byte data[];
    private byte index[];
    private byte last[] = new byte[1];

    public IndexedRecord(int key) {
	this.key = key;
    }

    private static byte[] load(ByteCursor cursor, int length) throws Exception {
	byte b[] = new byte[length];
	cursor.read(b, 0, length);
	return b;
    }

    public final void setExtraFile(ByteCursor cursor, int length) throws Exception {
	extra = load(cursor, length);
    }

    public final void setDataFile(ByteCursor cursor, int length) throws Exception {
	data = load(cursor, length);
    }

    public final void setIndexFile(ByteCursor cursor, int length) throws Exception {
	index = load(cursor, length);
    }

    private static int getInt(byte b[], int p) {
	// The four bytes are read big-endian, high byte first.
	return (b[p] & 0xff) << 24 | (b[p + 1] & 0xff) << 16 | (b[p + 2] & 0xff) << 8 | b[p + 3] & 0xff;
    }

    public final int recordCount() {
	// For example, 60 bytes with a pageSize of 6 give 10 entries.
	return extra.length / pageSize;
    }

    public final int indexCount() {
	// Without word offsets, the word count equals the entry count.
	return index != null ? index.length / 4 : recordCount();
    }

    public final Entry readExtraData(int i) {
	int p = i * pageSize;
	Entry e = new Entry();
	// A 2-byte address and a 4-byte offset, so pageSize must be at least 6.
	e.address = (extra[p] & 0xff) << 8 | extra[p + 1] & 0xff;
	e.offset = getInt(extra, p + 2);
	return e;
    }

    // Word i with its control bytes and terminator; past the section's end it is empty.
    public final byte[] readWord(int i) {
	int p = 0;
	// Word offsets come from index when present. Otherwise word i starts after the i-th 0 byte in
	// data.
	if (index != null)
	    p = getInt(index, i * 4);
	else
	    for (; i > 0 && p < data.length; p++)
		if (data[p] == 0)
		    i--;
	int e = p;
	while (e < data.length && data[e] != 0)
	    e++;
	// The copy has one extra byte for the terminator. A word running to the end of data without a
	// 0 is clipped by Math.min, so its last byte stays 0. Past the end, p equals data.length and
	// the result is a single 0.
	last = new byte[e - p + 1];
	System.arraycopy(data, p, last, 0, Math.min(last.length, data.length - p));
	// A copy is returned, so callers cannot change last.
	return copyBuffer();
    }

    public final byte[] copyBuffer() {
	byte b[] = new byte[last.length];
	System.arraycopy(last, 0, b, 0, b.length);
	return b;
    }

    // The last word's text, without control bytes.
    public final String getString() {
	int n = 0;
	// last always ends with 0, which stops this scan. new String then decodes the bytes with the
	// platform's default encoding.
	while (last[n] < 0 || last[n] > 30)
	    n++;
	return new String(last, 0, n);
    }

    public final void close() {
	extra = data = index = null;
    }
}
