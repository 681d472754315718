/*
 * A Dictionary over one DictionaryFile that finds each index row's first live word by skipping
 * deleted entries.
 */
package unnamed;

public final class DictionaryImpl extends Dictionary {

    public DictionaryImpl(DictionaryFile file) {
	reader = file;
	dataOffset = 1;
    }

    // The first live word of row i.
    public final byte[] readPiece(int i) {
	return keyIndex.getRecord(i).readWord(getPieceEntry(i));
    }

    // The entry index of row i's first live word.
    public final int getPieceEntry(int i) {
	IndexedRecord r = keyIndex.getRecord(i);
	int j = 0;
	// Entries with address 0 count as deleted and are passed over.
	while (r.readExtraData(j).isDeleted())
	    j++;
	return j;
    }
}
