/*
 * Opens a dictionary stored as numbered sections of a DictionaryFile, then looks words up, decodes
 * them and steps between entries. init must run first: it reads the header, item tables, key-index
 * offsets, replacement pairs, encoding, loader data and metadata in a fixed section order, and
 * sets the static initialized flag only when that last group loads. lookup then picks searchIndex
 * or lookupExact; both scan rows, binary-search inside one row's IndexedRecord while stepping over
 * deleted entries, and walk back to the first equal word. Many fields are static, so every
 * instance shares the loaded sizes, texts, lists and that flag.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public abstract class Dictionary {

    public final String getLeftText() {
	return leftText;
    }

    public final String getRightText() {
	return rightText;
    }

    public final int getSizeA() {
	return sizeA;
    }

    public final int getSizeB() {
	return sizeB;
    }

    public final int getSizeC() {
	return sizeC;
    }

    /**
     * The version comes from the static DictionaryFile.currentVersion, not from this instance's
     * reader.
     */
    public final String getVersion() {
	return DictionaryFile.currentVersion();
    }

    /**
     * searchIndex compares readPiece(i) with the query to choose row i, so pieces must rise in the
     * same order compare uses.
     */
    public abstract byte[] readPiece(int i);

    /**
     * searchIndex uses this entry index as the starting point when row i's piece equals the query
     * exactly.
     */
    public abstract int getPieceEntry(int i);

    public final void init()
	throws Exception
    {
	// ready makes init run once; a failure inside the try below still sets ready, so a later call
	// does not retry.
	if (ready)
	    return;
	// reader must be set before init, and dictCode from it steers compare, compareKeys and key
	// conversion.
	reader.open();
	dictCode = reader.info.code;
	// dataOffset must be set before init; the header comes first because its counts size every
	// later step.
	int i = dataOffset;
	header = new Header();
	header.load(reader.openSection(i));
	indexes = new ItemTable[header.itemCount];
	i++;
	for (int j = 0; j < indexes.length; j++) {
	    // Table j lies in the section j past the first one after the header: with the header at
	    // section 4, three tables are read from sections 5, 6 and 7.
	    i = dataOffset + 1 + j;
	    indexes[j] = new ItemTable();
	    indexes[j].load(reader.openSection(i));
	}

	// After the loop i is the last table's section, so with the header at 4 and three tables the
	// key rows start at section 8.
	i++;
	final int keyCount=header.keyCount;
	keyIndex = new KeyIndex(keyCount);
	keyIndex.firstOffset = i;
	// Each key row takes two sections, entry data then word data, so 10 keys span 20 sections and
	// the replacement pairs follow them.
	i = i + 2 * keyCount;
	replacements = new ByteStringList();
	replacements.readPairs(reader.openSection(i), reader.getSectionLength(i));
	i++;
	// The piece area holds header.sectionCount sections; i is left on the last one.
	pieceAreaOffset = i;
	i += header.sectionCount - 1;
	// Example with the last piece at section 30 and 5 rows: offsets sit in 31 to 35, i goes to 36
	// and then 37, and the increment in the try puts encoding info at 38.
	if (header.extraCount > 0)
	    {
	    i++;
	    keyIndex.secondOffset = i;
	    i = i + keyIndex.rowCount;
	    i++;
	    }
	buffer = new ReadBuffer();
	// This 64000-byte buffer backs the cursor that readBytes reuses.
	buffer.allocate(64000);
	// The flag is static and becomes true only after metadata loads, which switches lookup to
	// searchIndex for every instance.
	initialized = false;
	try {
	    i++;
	    encodingInfo = new EncodingInfo();
	    encodingInfo.load(reader.openSection(i));
	    i++;
	    dataLoader = new DataLoader();
	    loaderBuffer = new ReadBuffer();
	    loaderBuffer.allocate(reader.getSectionLength(i));
	    dataLoader.load(new ByteCursor(reader, i, loaderBuffer));
	    sectionList = dataLoader.sectionList;
	    entryList = dataLoader.entryList;
	    countA = dataLoader.countA;
	    countB = dataLoader.countB;
	    unitCount = dataLoader.unitCount;
	    mappings = dataLoader.mappings;
	    i++;
	    metadata = new Metadata();
	    metadata.load(reader.openSection(i), reader.getSectionLength(i));
	    sizeA = metadata.sizeA;
	    sizeB = metadata.sizeB;
	    sizeC = metadata.sizeC;
	    leftText = metadata.leftText;
	    rightText = metadata.rightText;
	    initialized = true;
	} catch (Exception exception)
	{
	    // The failure is printed and swallowed; static fields not reached keep whatever values
	    // they held before.
	    System.out.println("DictionaryImpl.init() - " + exception);
	}
	// This runs even after a failure; it does nothing while encodingInfo is null.
	updateEncoding();
	ready = true;
    }

    public final void updateEncoding()
	throws UnsupportedEncodingException
    {
	// Type 1 picks ISO-8859-5 and any other type ISO-8859-1; with no encoding info the field keeps
	// its default.
	if (encodingInfo != null) {
	    String encoding;
	    switch(encodingInfo.type) {
	    default:
	      	encoding="ISO-8859-1";
		break;
	    case 1:
	      	encoding="ISO-8859-5";
		break;
	    }
	    this.encoding=encoding;
	    // fails early if the charset is not supported
	    byte probe[] = {-13};
	    new String(probe, encoding);
	}
    }

    public final String getEncoding()
    {
	return encoding;
    }

    public final byte[] readBytes(Entry entry)
    {
	try {
	    // Reads at most bufferSize bytes from entry.offset in section entry.address and never past
	    // that section's end.
	    int i = header.bufferSize;
	    byte buf[] = new byte[Math.min(i, reader.getSectionLength(entry.address) - entry.offset)];
	    // The cursor is rebuilt only when the section changes, so consecutive reads from one
	    // section share it and the shared buffer.
	    if(cachedReader == null || cachedReader.address != entry.address)
		cachedReader = new ByteCursor(reader, entry.address, buffer);
	    cachedReader.seek(entry.offset);
	    cachedReader.read(buf, 0, buf.length);
	    // j is one past the terminator found by ByteUtil.findTerminator.
	    int j = ByteUtil.findTerminator(buf) + 1;
	    int k = i - j;
	    // Since buf.length never exceeds bufferSize, buf.length - k equals buf.length - bufferSize
	    // + j, which is at most j, so l always equals j. Example: bufferSize 100 and terminator at
	    // 9 give j 10, k 90, l 10, and applyRules sees 9 bytes.
	    int l = Math.max(buf.length - k, j);
	    byte chunk[] = new byte[header.bufferSize];
	    int i1 = Math.min(k, buf.length - 1);
	    System.arraycopy(buf, i1, chunk, 0, Math.min(chunk.length, buf.length - i1));
	    // This copy overwrites chunk's head with the text through the terminator; chunk stays
	    // bufferSize long so replacements have room to grow.
	    System.arraycopy(buf, 0, chunk, 0, Math.min(j, chunk.length));
	    return applyRules(chunk, l - 1, replacements);
	} catch(Exception ee) {
	    // Any error is printed and the method returns null.
	    ee.printStackTrace();
	}
	return null;
    }

    // Replaces every occurrence of each rule's one- or two-byte pattern with its replacement bytes.
    public final byte[] applyRules(byte[] data, int size, ByteStringList rules)
    {
	// out holds each rule's rewritten text and is copied back into data, so both must fit the
	// grown size within bufferSize.
	byte out[] = new byte[header.bufferSize];
	boolean matched = false;
	// Rules run in list order, each on the previous rule's output.
	for(int i = 0; i < rules.size(); i++) {
	    Replacement rule = (Replacement)rules.elementAt(i);
	    int fromLen = rule.from.length;
	    int toLen = rule.to.length;
	    int lastCopy = 0;
	    int shift = 0;
	    if(fromLen == 1) {
		byte from = rule.from[0];
		int pos = 0;
		// The scan reads data, not out, so the same rule never rescans its own replacement bytes
		// and matches never overlap.
		while(pos < size) {
		    if(data[pos] != from) {
			pos++;
			continue;
		    }
		    matched = true;
		    System.arraycopy(data, lastCopy, out, lastCopy + shift, pos - lastCopy);
		    System.arraycopy(rule.to, 0, out, pos + shift, toLen);
		    pos += fromLen;
		    // Example: data "ab~c", size 4, rule "~" to "xy": "ab" is copied, "xy" goes to out[2],
		    // pos 3, shift 1; the tail "c" lands at out[4] and size becomes 5.
		    shift += toLen - fromLen;
		    lastCopy = pos;
		}
		// With no match, data and size stay unchanged; matched is reset so the next rule starts
		// clean.
		if (matched) {
		    System.arraycopy(data, lastCopy, out, lastCopy + shift, size - lastCopy);
		    matched = false;
		    size += shift;
		    System.arraycopy(out, 0, data, 0, size);
		}
	    } else
	    if(fromLen == 2) {
		byte from[] = rule.from;
		byte from0 = from[0];
		byte from1 = from[1];
		int pos = 0;
		// Stops at size - 1 so both pattern bytes lie inside the text.
		while(pos < size - 1) {
		    if(data[pos] != from0 || data[pos + 1] != from1) {
			pos++;
			continue;
		    }
		    matched = true;
		    System.arraycopy(data, lastCopy, out, lastCopy + shift, pos - lastCopy);
		    System.arraycopy(rule.to, 0, out, pos + shift, toLen);
		    pos += fromLen;
		    shift += toLen - fromLen;
		    lastCopy = pos;
		}
		if (matched) {
		    System.arraycopy(data, lastCopy, out, lastCopy + shift, size - lastCopy);
		    matched = false;
		    size += shift;
		    System.arraycopy(out, 0, data, 0, size);
		}
	    } else {
		out[0x186a0]=0;
	    }
	}

	// The result is trimmed to the final size after all rules.
	byte result[] = new byte[size];
	System.arraycopy(data, 0, result, 0, size);
	return result;
    }

    /**
     * Reads word subindex of row index, applies its control codes, then turns each -96 byte into a
     * space and cuts at the first zero, decoding with the current encoding. Returns null after
     * printing any error.
     */
    public final String getWord(int index, int subindex)
    {
	try
	{
	    byte bytes[] = keyIndex.getRecord(index).readWord(subindex);
	    decodeSpecial(bytes);
	    for(int a = 0;a < bytes.length; a++) {
		switch(bytes[a]) {
		case 0:
		    return new String(bytes,0,a,encoding);
		case -96:
		    bytes[a]=0x20;
		}
	    }
	    return new String(bytes,encoding);
	}
	catch(Exception exception)
	{
	    exception.printStackTrace();
	}
	return null;
    }

    /**
     * Returns the base code for the letter plus the accent offset, for example 'e' with accent 1
     * gives 232 + 1 = 233; letters not listed come back unchanged. Callers pass accents from 0 to
     * 7.
     */
    private static byte accentChar(byte inputbyte, int accent)
    {
	byte result;
	switch(inputbyte)
	{
	case 'A':
	    result=(byte)(192 + accent);
	    break;
	case 'C':
	    result=(byte)(199 + accent);
	    break;
	case 'E':
	    result=(byte)(200 + accent);
	    break;
	case 'I':
	    result=(byte)(204 + accent);
	    break;
	case 'N':
	    result=(byte)(209 + accent);
	    break;
	case 'O':
	    result=(byte)(210 + accent);
	    break;
	case 'U':
	    result=(byte)(217 + accent);
	    break;
	case 'Y':
	    result=(byte)(221 + accent);
	    break;
	case 'a':
	    result=(byte)(224 + accent);
	    break;
	case 'c':
	    result=(byte)(231 + accent);
	    break;
	case 'e':
	    result=(byte)(232 + accent);
	    break;
	case 'i':
	    result=(byte)(236 + accent);
	    break;
	case 'n':
	    result=(byte)(241 + accent);
	    break;
	case 'o':
	    result=(byte)(242 + accent);
	    break;
	case 's':
	    result=(byte)(223 + accent);
	    break;
	case 'u':
	    result=(byte)(249 + accent);
	    break;
	case 'y':
	    result=(byte)(253 + accent);
	    break;
	default:
	    result = inputbyte;
	    break;
	}
	return result;
    }

    // Applies the control codes (1..30) that follow the word text, then cuts the word at the first code.
    public final void decodeSpecial(byte inputbytes[])
    {
	// Bytes outside 0 to 30 count as text (negative bytes too), so j marks the first code or zero;
	// for "cafe" followed by code 6, j is 4. A second call on the same array does no more, because
	// this loop then stops at the zero written at j.
	int i = 0;
	while(i < inputbytes.length && (inputbytes[i] < 0 || inputbytes[i] > 30)) 
	    i++;
	int j = i;
	while(i < inputbytes.length && inputbytes[i] != 0)
	{
	    int accent;
	    int index;
	    switch(inputbytes[i])
	    {
	    // Code 3 reads the byte before j, so it needs text before the codes.
	    case 3:
		ByteUtil.normalize(inputbytes);
		inputbytes[j - 1] = ByteUtil.normalizeByte(inputbytes[j - 1]);
		break;
	    case 2:
		inputbytes[0] = ByteUtil.mapByte(inputbytes[0]);
		break;
	    case 1:
		ByteUtil.normalize(inputbytes);
		break;
	    case 4:
		// After code 4, each byte up to '.' is a 1-based position whose byte goes through
		// mapByte. After the '.' come accent bytes, read as for code 6.
		for(int m = i + 1; m < inputbytes.length && inputbytes[m] != 0;)
		{
		    inputbytes[inputbytes[m] - 1] = ByteUtil.mapByte(inputbytes[inputbytes[m] - 1]);
		    m++;
		    if(m < inputbytes.length && inputbytes[m] == '.')
		    {
			inputbytes[i] = 0;
			// i jumps to the '.' and then counts the accent bytes, so the outer loop resumes after
			// them.
			i = m;
			for(m++; m < inputbytes.length && inputbytes[m] != 0;)
			{
			    // Low three bits hold the accent and the next bits a 1-based position: byte 41
			    // gives accent 1 and index (40 >> 3) - 1 = 4, the fifth byte.
			    accent = inputbytes[m] & 0xff & 7;
			    index = ((inputbytes[m] & 0xff & 2040) >> 3) - 1;
			    inputbytes[index] = accentChar(inputbytes[index], accent);
			    m++;
			    i++;
			}

			break;
		    }
		    i++;
		}

		break;
	    case 6:
		for(int i1 = i + 1; i1 < inputbytes.length && inputbytes[i1] != 0;)
		{
		    accent = inputbytes[i1] & 0xff & 7;
		    index = ((inputbytes[i1] & 0xff & 2040) >> 3) - 1;
		    inputbytes[index] = accentChar(inputbytes[index], accent);
		    i1++;
		    // i moves with i1 so the outer loop does not read accent bytes as codes.
		    i++;
		}

		break;
	    }
	    i++;
	}
	// Cutting at j leaves callers only the text before the codes.
	if(j < inputbytes.length)
	    inputbytes[j] = 0;
    }

    public final Entry getEntry(int i, int j)
    {
	IndexedRecord record = keyIndex.getRecord(i);
	return record.readExtraData(j);
    }

    /**
     * The path depends on the static flag, so a completed init on any instance switches every
     * instance to searchIndex.
     */
    public final SearchResult lookup(String s, boolean equalsCode)
	throws Exception
    {
	if (initialized)
	    return searchIndex(s, equalsCode);
	return lookupExact(s);
    }

    public final SearchResult searchIndex(String s, boolean equalsCode)
	throws Exception
    {
	// getBytes uses the platform default charset, not this.encoding.
	byte bytes[] = s.getBytes();
	int h = 0;
	int i = 0;
	int j = -1;
	SearchResult result = new SearchResult();
	result.found = false;
	result.start = 0;
	result.end = 0;
	// Linear scan that stops at the first row whose piece sorts after the query; h and j keep the
	// values of the last row tried.
	for(; i < keyIndex.rowCount; i++)
	{
	    byte piece[] = readPiece(i);
	    h = getPieceEntry(i);
	    j = compare(piece, bytes, equalsCode);
	    if(j > 0)
		break;
	}

	// The query sorts before row 0's piece, so the result is not found at (0, 0).
	if(i == 0)
	{
	    result.start = 0;
	    result.end = 0;
	    result.found = false;
	    return result;
	}
	// Steps back to the last row whose piece is not greater than the query.
	if(j > 0 || i == keyIndex.rowCount)
	    i--;
	IndexedRecord record = keyIndex.getRecord(i);
	int k;
	// j is zero here only when the scan ran to the end and the last row's piece equalled the
	// query; otherwise binary search runs in the row.
	if(j != 0)
	{
	    // k starts at the last live entry and l at the first live one.
	    for(k = record.recordCount() - 1; record.readExtraData(k).isDeleted(); k--) {
		record = keyIndex.getRecord(i);
	    }

	    int l = 0;
	    for(; record.readExtraData(l).isDeleted(); l++) {
	    }

	    int j1;
	    do
	    {
		// The midpoint moves down to a live entry not below l, or else up to one not past k - 1.
		int k1 = (l + k) / 2;
		for(; record.readExtraData(k1).isDeleted() && k1 > l; k1--) {
		}

		Entry last;
		for(; (last = record.readExtraData(k1)).isDeleted() && k1 < k - 1; k1++) {
		}

		// With no live entry in range, the result is not found at the next live entry.
		if(last.isDeleted())
		{
		    do
		    {
			k1++;
		    } while(record.readExtraData(k1).isDeleted());
		    result.start = record.key;
		    result.end = k1;
		    result.found = false;
		    return result;
		}
		byte word[] = record.readWord(k1);
		j1 = compare(bytes, word, equalsCode);
		if(j1 == 0)
		{
		    k = k1;
		    break;
		}
		if(j1 > 0)
		{
		    l = k1 + 1;
		    for(; record.readExtraData(l).isDeleted(); l++) {
		    }

		    // When l meets k, that last candidate is compared so j1 reflects it when the loop
		    // ends.
		    if(l == k)
		    {
			byte lastWord[] = record.readWord(l);
			j1 = compare(bytes, lastWord, equalsCode);
		    }
		} else
		{
		    k = k1;
		}
	    } while(l < k);
	    result.start = record.key;
	    result.end = k;
	    if(j1 != 0)
	    {
		result.found = false;
		return result;
	    }
	} else
	{
	    // The piece itself matched, so the walk back starts from getPieceEntry(i).
	    k = h;
	}
	// Walk back to the first non-deleted entry that still matches.
	int row = i;
	int entry = k;
	while(true)
	{
	    // Each matching position is recorded before stepping back; deleted entries are passed over
	    // unrecorded. If entries 3, 4 and 5 match and the search lands on 5, the result ends at 3.
	    result.start = row;
	    result.end = entry;
	    while(true)
	    {
		if(row != 0 || entry != 0)
		{
		    if(entry == 0)
		    {
			row--;
			record = keyIndex.getRecord(row);
			// Crossing into the previous row starts at its last index.
			entry = record.indexCount() - 1;
		    } else
		    {
			entry--;
		    }
		    byte previous[] = record.readWord(entry);
		    if(record.readExtraData(entry).isDeleted())
			continue;
		    if(compare(previous, bytes, equalsCode) == 0)
			break;
		}
		result.found = true;
		return result;
	    }
	}
    }

    public final SearchResult lookupExact(String s)
	throws Exception
    {
	IndexedRecord record = null;
	int firstLive = -1;
	class KeyConverter
	{

	    final byte[] toBytes(String s)
	    {
		byte ab[] = s.getBytes();
		// For known codes, spaces become -96 so the key matches stored words written with that
		// byte.
		if (isKnownCode(dictCode))
		    {
		    for(int i = 0; i < ab.length; i++)
			if(ab[i] == 32)
			    ab[i] = -96;

		    }
		return ab;
	    }
	}
	byte key[] = new KeyConverter().toBytes(s);
	SearchResult result = new SearchResult();
	result.found = false;
	result.start = 0;
	result.end = 0;
	int i = 0;
	// Each row's first live word is compared with the key; the scan stops at the first row that
	// sorts after it.
	for(; i < keyIndex.rowCount; i++)
	{
	    firstLive = 0;
	    record = keyIndex.getRecord(i);
	    for(; record.readExtraData(firstLive).isDeleted(); firstLive++) {
		record = keyIndex.getRecord(i);
	    }

	    record = keyIndex.getRecord(i);
	    byte first[] = record.readWord(firstLive);
	    int k = compareKeys(first, key);
	    if(k > 0)
		break;
	}

	// When row 0 already sorts after the key, the result is marked found at row 0's first live
	// entry.
	if(i == 0)
	{
	    record = keyIndex.getRecord(i);
	    for(int l = result.end; record.readExtraData(l).isDeleted(); record = keyIndex.getRecord(i))
		l = ++result.end;

	    result.found = true;
	    return result;
	}
	record = keyIndex.getRecord(i - 1);
	// The binary search runs in row i - 1, from firstLive as the scan left it to the last entry.
	int idx1 = firstLive;
	int idx2 = record.recordCount() - 1;
	int j1;
	do
	{
	    j1 = (idx1 + idx2) / 2;
	    for(; record.readExtraData(j1).isDeleted() && j1 > idx1; j1--) {
	    }

	    Entry last;
	    for(; (last = record.readExtraData(j1)).isDeleted() && j1 < idx2 - 1; j1++) {
	    }

	    if(last.isDeleted())
	    {
		do
		    j1++;
		while(record.readExtraData(j1).isDeleted());
		result.start = record.key;
		result.end = j1;
		result.found = false;
		return result;
	    }
	    byte bytes2[] = record.readWord(j1);
	    int k1 = compareKeys(key, bytes2);
	    if(k1 == 0)
	    {
		idx2 = j1;
		result.found = true;
		break;
	    }
	    if(k1 > 0)
	    {
		idx1 = j1 + 1;
		for(; record.readExtraData(idx1).isDeleted() && idx1 < idx2; idx1++) {
		}

	    } else
	    {
		idx2 = j1;
	    }
	} while(idx1 < idx2);
	record.readWord(idx2);
	j1 = idx2;
	// Moves j1 back while its word equals the one before; readWord(j1) runs again after reading j1
	// - 1 so copyBuffer next round holds word j1.
	do
	{
	    if(j1 <= 0)
		break;
	    byte buffered[] = record.copyBuffer();
	    byte previous[] = record.readWord(j1 - 1);
	    record.readWord(j1);
	    int l1 = compareKeys(buffered, previous);
	    if(l1 != 0)
		break;
	    j1--;
	} while(true);
	int strsize=key.length;
	for(; record.readExtraData(j1).isDeleted(); j1++) {
	}

	// A word carrying "(1)" right after the key's length counts as found: key "bank" and word
	// "bank(1)" give substring(4, 7) equal to "(1)".
	if(record.getString().length() >= strsize + 3)
	{
	    if("(1)".equals(record.getString().substring(strsize, strsize + 3)))
		result.found = true;
	}
	if(result.found)
	{
	    int k2 = i - 1;
	    int l2 = j1;
	    // When found, the position walks back within the row while the previous word equals the
	    // key, stopping at row 0 or entry 0.
	    do
	    {
		result.start = k2;
		result.end = l2;
		if(k2 == 0 || l2 == 0)
		    break;
		if(l2 == 0)
		{
		    k2--;
		    record = keyIndex.getRecord(k2);
		    l2 = record.indexCount() - 1;
		} else
		{
		    l2--;
		}
		byte word[] = record.readWord(l2);
		int l3 = compareKeys(word, key);
		if(l3 == 0)
			continue;
		break;
	    } while(true);
	} else
	{
	    // Otherwise the result is found only if the buffered word equals the key.
	    result.found = compareKeys(key, record.copyBuffer()) == 0;
	    result.start = i - 1;
	    result.end = j1;
	}
	return result;
    }

    public String getName()
    {
	return reader.info.name;
    }

    /**
     * Linear search of the first item table, returning the first entry with that char or null;
     * init must have loaded at least one table.
     */
    public final ItemTable.CharEntry findCharEntry(char c)
    {
	for(int i = 0; i < indexes[0].entries.length; i++)
	    if(indexes[0].entries[i].ch == c)
		return indexes[0].entries[i];

	return null;
    }

    // Matches "x,x" and "x, x" (plain or non-breaking space).
    private static boolean isCommaPattern(byte bytes[])
    {
	if(bytes.length == 3 && bytes[0] == bytes[2] && bytes[1] == 44)
	    return true;
	if(bytes.length == 4 && bytes[0] == bytes[3] && bytes[1] == 44 && (bytes[2] == 32 || bytes[2] == -96))
	    return true;
	return false;
    }

    public final int compare(byte bytes1[], byte bytes2[], boolean equalsCode)
    {
	// Both arrays are decoded in place, so callers see their arrays changed. For "MDoi", accents
	// are stripped in place and into 128-byte copies; a copy starting with zero is rebuilt through
	// cleanTable and normalized, and ties fall back to the cleanTable forms. Other codes compare
	// the decoded bytes directly, passing equalsCode through.
	byte table[][] = cleanTable;
	decodeSpecial(bytes1);
	decodeSpecial(bytes2);
	if ("MDoi".equals(dictCode)) {
	    ByteUtil.stripAccents(bytes1);
	    ByteUtil.stripAccents(bytes2);
	    byte c1[] = new byte[128];
	    byte c2[] = new byte[128];
	    ByteUtil.stripAccentsInto(bytes1, c1);
	    ByteUtil.stripAccentsInto(bytes2, c2);
	    int result;
	    if(c1[0] == 0)
	    {
		ByteUtil.applyTable(bytes1, c1, table);
		ByteUtil.normalize(c1);
	    }
	    if(c2[0] == 0)
	    {
		ByteUtil.applyTable(bytes2, c2, table);
		ByteUtil.normalize(c2);
	    }
	    if((result = ByteUtil.compareBytes(c1, c2, equalsCode)) != 0) {
		return result;
	    }
	    ByteUtil.applyTable(bytes1, c1, table);
	    ByteUtil.applyTable(bytes2, c2, table);
	    return ByteUtil.compareBytes(c1, c2, equalsCode);
	}
	return ByteUtil.compareBytes(bytes1, bytes2, equalsCode);
    }

    public final int compareKeys(byte bytesi[], byte bytesj[])
    {
	// Only the "MDoi" path decodes control codes; it matches compare without the equalsCode flag.
	if ("MDoi".equals(dictCode)) {
	    byte table[][] = cleanTable;
	    decodeSpecial(bytesi);
	    decodeSpecial(bytesj);
	    ByteUtil.stripAccents(bytesi);
	    ByteUtil.stripAccents(bytesj);
	    byte c1[] = new byte[128];
	    byte c2[] = new byte[128];
	    ByteUtil.stripAccentsInto(bytesi, c1);
	    ByteUtil.stripAccentsInto(bytesj, c2);
	    int result;
	    if(c1[0] == 0)
	    {
		ByteUtil.applyTable(bytesi, c1, table);
		ByteUtil.normalize(c1);
	    }
	    if(c2[0] == 0)
	    {
		ByteUtil.applyTable(bytesj, c2, table);
		ByteUtil.normalize(c2);
	    }
	    if((result = ByteUtil.compareBytes(c1, c2)) != 0) {
		return result;
	    }
	    ByteUtil.applyTable(bytesi, c1, table);
	    ByteUtil.applyTable(bytesj, c2, table);
	    return ByteUtil.compareBytes(c1, c2);
	}
	if(isKnownCode(dictCode))
	{
	    // Known codes rank by cmpTableA into 64-byte arrays, with cmpTableB breaking ties; any
	    // other code uses cmpTableDefault.
	    byte table[][] = cmpTableA;
	    byte a1[] = new byte[64];
	    byte a2[] = new byte[64];
	    ByteUtil.applyTable(bytesi, a1, table);
	    ByteUtil.applyTable(bytesj, a2, table);
	    int result;
	    if(a1[0] == a2[0])
	    {
		if(isCommaPattern(a1))
		{
		    if(a2.length < 2 || a2[1] == 0)
			return 0;
		    return -1;
		}
		if(isCommaPattern(a2))
		{
		    if(a1.length < 2 || a1[1] == 0)
			return 0;
		    return 1;
		}
	    }
	    if((result = ByteUtil.compareBytes(a1, a2)) != 0) {
		return result;
	    }
	    table = cmpTableB;
	    ByteUtil.applyTable(bytesi, a1, table);
	    ByteUtil.applyTable(bytesj, a2, table);
	    return ByteUtil.compareBytes(a1, a2);
	}
	byte table[][] = cmpTableDefault;
	byte a1[] = new byte[64];
	byte a2[] = new byte[64];
	ByteUtil.applyTable(bytesi, a1, table);
	ByteUtil.applyTable(bytesj, a2, table);
	return ByteUtil.compareBytes(a1, a2);
    }

    public static boolean isSpecialCode(String s)
    {
	// These are lexicographic String tests: "XE0C" passes, so does "XE0AB" as it sorts between the
	// bounds, while "XE0N" fails.
	if("XE0A".compareTo(s) <= 0 && "XE0M".compareTo(s) >= 0)
	    return true;
	if("MDXa".equals(s))
	    return true;
	if("XL02".compareTo(s) <= 0 && "XL09".compareTo(s) >= 0)
	    return true;
	if("XL10".compareTo(s) <= 0 && "XL16".compareTo(s) >= 0)
	    return true;
	if("MDop".equals(s) || "MDom".equals(s) || "MDob".equals(s) || "MDoi".equals(s))
	    return true;
	if("MDIe".equals(s) || "MDEi".equals(s) || "MDSe".equals(s) || "MDEs".equals(s))
	    return true;
	return false;
    }

    public static boolean isOtherCode(String s)
    {
	if("MDGe".equals(s) || "MDEg".equals(s) || "MDFe".equals(s) || "MDEf".equals(s) || "MDce".equals(s))
	    return true;
	if("MCse".equals(s) || "MCes".equals(s) || "MCge".equals(s) || "MCeg".equals(s) || "MCfe".equals(s) || "MCef".equals(s))
	    return true;
	return false;
    }

    public final boolean isKnownCode(String s)
    {
	// This decides both the key conversion in lookupExact and the tables compareKeys uses.
	if(isSpecialCode(s) || isOtherCode(s))
	    return true;
	return false;
    }

    public final boolean previousPosition(int current[])
    {
	// current is {row, entry}; it changes only when an earlier live entry exists, and false comes
	// back at (0, 0).
	int i = current[0];
	int j = current[1];
	if(j == 0)
	{
	    if(i == 0)
	    {
		return false;
	    } else
	    {
		i--;
		// Moving back into a row starts at its last entry, as getPieceCount gives.
		j = keyIndex.getPieceCount(i) - 1;
	    }
	} else
	{
	    j--;
	}
	IndexedRecord record;
	while(i >= 0 && j >= 0) 
	{
	    record = keyIndex.getRecord(i);
	    Entry entry = record.readExtraData(j);
	    if(!entry.isDeleted())
	    {
		current[0] = i;
		current[1] = j;
		return true;
	    }
	    if(j == 0)
	    {
		if(i == 0)
		{
		    return false;
		} else
		{
		    i--;
		    j = keyIndex.getPieceCount(i) - 1;
		}
	    } else
	    {
		j--;
	    }
	}
	return false;
    }

    public final boolean nextPosition(int current[])
    {
	// Starts one past current and moves forward over deleted entries across rows, updating current
	// only on success.
	int j = current[0];
	int k = current[1];
	int rowCount = keyIndex.rowCount;
	int pieceCount = keyIndex.getPieceCount(j);
	k++;
	if(k == pieceCount)
	{
	    j++;
	    k = 0;
	    pieceCount = keyIndex.getPieceCount(j);
	}
	IndexedRecord record;
	while(j < rowCount && k < pieceCount) 
	{
	    record = keyIndex.getRecord(j);
	    Entry entry = record.readExtraData(k);
	    if(!entry.isDeleted())
	    {
		current[0] = j;
		current[1] = k;
		return true;
	    }
	    k++;
	    if(k == pieceCount)
	    {
		j++;
		k = 0;
		pieceCount = keyIndex.getPieceCount(j);
            }
	}
	return false;
    }

    public final boolean advancePosition(int current[])
    {
	// Unlike nextPosition, current itself counts: a live entry there returns true with current
	// unchanged.
	int j = current[0];
	int k = current[1];
	int rowCount = keyIndex.rowCount;
	int pieceCount = keyIndex.getPieceCount(j);
	for(; j < rowCount && k < pieceCount;)
	{
	    IndexedRecord record = keyIndex.getRecord(j);
	    Entry entry = record.readExtraData(k);
	    if(!entry.isDeleted())
	    {
		current[0] = j;
		current[1] = k;
		return true;
	    }
	    k++;
	    if(k == pieceCount)
	    {
		j++;
		k = 0;
		pieceCount = keyIndex.getPieceCount(j);
	    }
	}
	return false;
    }

    /**
     * Section index of the header; init counts every later section from it.
     */
    public int dataOffset = 0;
    public String dictCode;
    public String encoding = "ISO-8859-1";
    public int pieceAreaOffset;
    private ReadBuffer buffer;
    private ByteCursor cachedReader;
    /**
     * Static, copied from the loader, so all instances share it.
     */
    public static int unitCount;
    /**
     * Used only by the "MDoi" path of compare and compareKeys; each row is one byte followed by
     * the bytes applyTable pairs with it.
     */
    public static final byte cleanTable[][] = {
	{
	    45, 0
	}, {
	    39, 0
	}, {
	    43, 0
	}, {
	    46, 0
	}, {
	    32, 0
	}, {
	    95, 0
	}, {
	    47, 0
	}, {
	    -96, 0
	}

    };
    /**
     * Used by compareKeys for codes that isKnownCode rejects.
     */
    public static final byte cmpTableDefault[][] = {
	{
	    -96, 32
	}
    };
    /**
     * First pass of compareKeys for known codes.
     */
    public static final byte cmpTableA[][] = {
	{
	    45, 0
	}, {
	    39, 0
	}, {
	    43, 0
	}, {
	    46, 0
	}, {
	    32, 0
	}, {
	    95, 0
	}, {
	    47, 0
	}, {
	    -96, 0
	}, {
	    49, 0
	}, {
	    50, 0
	}, {
	    51, 0
	}, {
	    52, 0
	}, {
	    53, 0
	}, {
	    54, 0
	}, {
	    55, 0
	}, {
	    56, 0
	}, {
	    57, 0
	}, {
	    48, 0
	}, {
	    38, 97, 110, 100
	}, {
	    -100, 111, 101
	}, {
	    -93, 108, 58
	}, {
	    -33, 115
	}

    };
    /**
     * Tie-break pass after cmpTableA.
     */
    public static final byte cmpTableB[][] = {
	{
	    95, 0
	}, {
	    39, 0
	}, {
	    32, 0
	}, {
	    -96, 0
	}, {
	    38, 97, 110, 100
	}, {
	    -33, 115
	}

    };

    /**
     * Static and set from metadata, so loading another dictionary replaces them for all instances.
     */
    public static String leftText = "";
    public static String rightText = "";

    public static Vector sectionList = new Vector();
    public static Vector entryList = new Vector();

    public static int countA;
    public static int countB;

    public static CharMapping mappings[];
    public static int sizeA;
    public static int sizeB;
    public static int sizeC;
    private ReadBuffer loaderBuffer;
    public Header header;
    public KeyIndex keyIndex;
    public ByteStringList replacements;
    public ItemTable indexes[];
    public DataLoader dataLoader;
    public EncodingInfo encodingInfo;
    public Metadata metadata;

    public static boolean initialized = false;
    private boolean ready = false;
    public DictionaryFile reader;

    // Index of the word pieces; keeps loaded records in a small cache.
    public class KeyIndex
    {

	private int cacheLimit;

	/**
	 * Equals header.keyCount; each row owns one IndexedRecord.
	 */
	public int rowCount;

	private Vector cache;

	/**
	 * Row j's entry data is at firstOffset + 2j and its word data one section later.
	 */
	public int firstOffset;

	/**
	 * Stays -1 unless extraCount > 0; then row j's offset section is secondOffset + j.
	 */
	public int secondOffset;

	/**
	 * These three buffers are shared by every record this index loads.
	 */
	private ReadBuffer dataBuffer;

	private ReadBuffer entryBuffer;

	private ReadBuffer offsetBuffer;

	KeyIndex(int keyCount)
	{
	    cache = new Vector();
	    firstOffset = -1;
	    secondOffset = -1;
	    rowCount = keyCount;
	    // The header must be loaded before this runs; the page size is static and applies to all
	    // records.
	    IndexedRecord.pageSize = header.pageSize;
	    dataBuffer = new ReadBuffer();
	    entryBuffer = new ReadBuffer();
	    offsetBuffer = new ReadBuffer();
	    // Once loaded, every row's record stays cached.
	    cacheLimit = keyCount;
	}

	private IndexedRecord loadRecord(int j)
	    {
	    // Every load calls allocate on the shared buffers with the new section's length; any
	    // failure becomes IllegalArgumentException.
	    IndexedRecord r = new IndexedRecord(j);
	    int i = firstOffset + j * 2;
	    try
		{
		ByteCursor bc = new ByteCursor(reader, i + 1, dataBuffer);
		int k = reader.getSectionLength(i + 1);
		dataBuffer.allocate(k);
		r.setDataFile(bc, k);
		bc = new ByteCursor(reader, i, entryBuffer);
		k = reader.getSectionLength(i);
		entryBuffer.allocate(k);
		r.setExtraFile(bc, k);
		if (secondOffset != -1)
		    {
		    i = secondOffset + j;
		    bc = new ByteCursor(reader, i, offsetBuffer);
		    k = reader.getSectionLength(i);
		    offsetBuffer.allocate(k);
		    r.setIndexFile(bc, k);
		    }
		}
	    catch (Exception exception)
		{
		throw new IllegalArgumentException("DBKey creation failed: " + exception.getMessage());
		}
	    return r;
	    }

	public final int getPieceCount(int j)
	    {
	    try
		{
		int i1 = firstOffset + j * 2;
		int l = reader.getSectionLength(i1);
		// Entry count is the entry section length over the page size: 480 bytes with page size 16
		// give 30.
		return l / IndexedRecord.pageSize;
		}
	    catch (Exception exception)
		{
		throw new IllegalArgumentException("Get piece cound failed: " + exception.getMessage());
		}
	    }

	public final IndexedRecord getRecord(int j)
	    {
	    IndexedRecord r = null;
	    int i = 0;
	    do
		{
		// Linear search of the cache by record key; a miss loads the record, appends it and closes
		// and drops the oldest once the cache grows past cacheLimit.
		if (i >= cache.size())
		    break;
		if (((IndexedRecord)cache.elementAt(i)).key == j)
		    {
		    r = (IndexedRecord)cache.elementAt(i);
		    break;
		    }
		i++;
		}
	    while (true);
	    if (r == null)
		{
		r = loadRecord(j);
		cache.addElement(r);
		if (cache.size() > cacheLimit)
		    {
		    IndexedRecord oldest = (IndexedRecord)cache.elementAt(0);
		    oldest.close();
		    cache.removeElementAt(0);
		    }
		}
	    return r;
	    }
    }
}
