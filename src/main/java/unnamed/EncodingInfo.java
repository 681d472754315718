/*
 * Holds a dictionary's encoding type, read as one int from a data stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class EncodingInfo {

    // 0: ISO-8859-1, 1: ISO-8859-5
    public int type;

    public final void load(DataInputStream in) throws IOException {
	// readInt consumes four big-endian bytes and throws EOFException if fewer remain.
	type = in.readInt();
    }
}
