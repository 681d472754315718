/*
 * Reads a dictionary header of six ints, in field order, from a section stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Header {

    public int itemCount;
    public int keyCount;
    public int pageSize;
    public int sectionCount;
    public int extraCount;
    public int bufferSize;

    public final void load(DataInputStream in) throws IOException {
	itemCount = in.readInt();
	keyCount = in.readInt();
	pageSize = in.readInt();
	sectionCount = in.readInt();
	extraCount = in.readInt();
	bufferSize = in.readInt();
    }
}
