/*
 * Points at one section of a dictionary file. open loads that section into input, and seek and
 * read pass this cursor as the source to the shared ReadBuffer.
 */
package unnamed;

// Reads section address of a dictionary file through a shared ReadBuffer.
public final class ByteCursor extends RecordStreamReader {

    public int address;
    private DictionaryFile file;
    private ReadBuffer buffer;

    public ByteCursor(DictionaryFile file, int address, ReadBuffer buffer) {
	this.file = file;
	this.address = address;
	this.buffer = buffer;
    }

    public final void open() throws Exception {
	// Each call reads the whole section at address again through openSection.
	input = file.openSection(address);
    }

    public final int seek(int position) throws Exception {
	return buffer.fill(this, position);
    }

    public final int read(byte[] b, int offset, int length) throws Exception {
	return buffer.read(this, b, offset, length);
    }
}
