/*
 * Reads a list of byte replacement pairs from a section stream and stores them as Replacement
 * elements.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

// Replacement pairs: byte fromLen, from, byte toLen, to; fromLen 0 ends the list.
public final class ByteStringList extends Vector {

    public final void readPairs(DataInputStream in, long length) throws IOException {
	for (long n = 0; n < length; ) {
	    int len = in.readByte();
	    if (len == 0)
		break;
	    Replacement r = new Replacement();
	    r.from = new byte[len];
	    in.readFully(r.from);
	    r.to = new byte[in.readByte()];
	    in.readFully(r.to);
	    addElement(r);
	    // n counts the bytes consumed: two length bytes plus both strings, so a 3-byte to 2-byte
	    // pair adds 7. The loop stops once length bytes are used or a zero length is read.
	    n += 2 + len + r.to.length;
	}
    }
}
