/*
 * Reads a char table: a short count, then that many chars. A count of 0 gives an empty array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// A character table: a short count, then the chars.
public final class ItemTable {

    public static class CharEntry {
	public char ch;
    }

    public CharEntry entries[];

    public final void load(DataInputStream in) throws IOException {
	entries = new CharEntry[in.readShort()];
	for (int i = 0; i < entries.length; i++) {
	    entries[i] = new CharEntry();
	    entries[i].ch = in.readChar();
	}
    }
}
