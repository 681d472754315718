/*
 * Reads a loader section: three counts, then that many strings into each list and that many char
 * mappings. The counts must come first, because they size the reads that follow.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

// ints countA, countB, unitCount; countA and countB strings; unitCount char mappings.
public final class DataLoader {

    public Vector sectionList = new Vector();
    public Vector entryList = new Vector();
    public int countA;
    public int countB;
    public int unitCount;
    public CharMapping mappings[];

    public final void load(ByteCursor cursor) throws Exception {
	// open loads the section at the cursor's address, and the reads below consume it in order.
	cursor.open();
	DataInputStream in = cursor.input;
	countA = in.readInt();
	countB = in.readInt();
	unitCount = in.readInt();
	for (int i = 0; i < countA; i++)
	    sectionList.addElement(in.readUTF());
	for (int i = 0; i < countB; i++)
	    entryList.addElement(in.readUTF());
	// A unitCount of 0 gives an empty array.
	mappings = new CharMapping[unitCount];
	for (int i = 0; i < unitCount; i++) {
	    mappings[i] = new CharMapping();
	    mappings[i].from = in.readChar();
	    mappings[i].to = in.readChar();
	}
    }
}
