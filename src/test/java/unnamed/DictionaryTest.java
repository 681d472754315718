package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Runs on the shipped OxfordBusiness.dic and Sample.dic (tools/make_dictionaries.py).
public class DictionaryTest {

	private static Dictionary open(DictionaryFile file) throws Exception {
		Dictionary d = new DictionaryImpl(file);
		d.init();
		assertTrue(Dictionary.initialized);
		return d;
	}

	private static void assertAt(SearchResult r, boolean found, int row, int entry) {
		assertEquals(found, r.found);
		assertEquals(row, r.start);
		assertEquals(entry, r.end);
	}

	@Test
	public void lookupLandsOnFirstMatchingWord() throws Exception {
		Dictionary d = open(new OxfordBusinessTable());
		assertAt(d.lookup("account", false), true, 0, 0);
		assertAt(d.lookup("acc", false), true, 0, 0);
		assertAt(d.lookup("accr", false), true, 0, 1);
		assertAt(d.lookup("b", false), true, 1, 0);
		assertAt(d.lookup("aq", false), false, 0, 3);
		assertAt(d.lookupExact("ceos"), true, 1, 1);
		assertAt(d.lookupExact("ceo"), false, 1, 1);
	}

	@Test
	public void entryTextComesBackWithReplacementsApplied() throws Exception {
		Dictionary d = open(new OxfordBusinessTable());
		byte[] text = d.readBytes(d.getEntry(0, 0));
		byte[] head = ("\u000b\u0001account\u0001\n\u0002noun\u0002 a record of money paid in and out.\n"
			+ "\tSee also \u0007asset\u0008 and \u0007invoice\u0008.\n"
			+ "\t\u0003Balance\u0003: what is left, as in x\u0005 2\u0005 and H\u0006 2\u0006O.\n"
			+ "Term\rMeaning\n\u0004\u0001bitmap run\u0004\u0000 device font again.\n\u000cright edge\n"
			+ "A bank keeps the account").getBytes("ISO-8859-1");
		byte[] start = new byte[head.length];
		System.arraycopy(text, 0, start, 0, start.length);
		assertArrayEquals(head, start);
		assertEquals('\n', text[text.length - 1]);
	}

	@Test
	public void wordsComeBackDecoded() throws Exception {
		Dictionary d = open(new OxfordBusinessTable());
		assertEquals("AGM", d.getWord(0, 2));
		assertEquals("CEOs", d.getWord(1, 1));
		assertEquals("Nasdaq", d.getWord(1, 4));
		d = open(new SampleTable());
		assertEquals("\u00c9lan", d.getWord(1, 2));
		assertEquals("ap\u00e9ritif", d.getWord(0, 2));
	}

	@Test
	public void accentsAreStrippedForMDoi() throws Exception {
		Dictionary d = open(new SampleTable());
		assertAt(d.lookup("creme", false), true, 1, 1);
		assertAt(d.lookup("cr\u00e8me", false), true, 1, 1);
		// A typed prefix matches the first word of the next row, not the last of this one.
		assertAt(d.lookup("c", false), true, 1, 0);
		assertAt(d.lookupExact("creme"), true, 1, 1);
		assertAt(d.lookupExact("elan"), true, 1, 2);
	}

	@Test
	public void positionsStepAcrossRowsOverDeletedEntries() throws Exception {
		Dictionary d = open(new OxfordBusinessTable());
		int[] p = { 0, 4 };
		assertTrue(d.nextPosition(p));
		assertArrayEquals(new int[] { 1, 0 }, p);
		assertTrue(d.previousPosition(p));
		assertArrayEquals(new int[] { 0, 4 }, p);
		p = new int[] { 1, 5 };
		assertFalse(d.nextPosition(p));
		assertArrayEquals(new int[] { 1, 5 }, p);
	}

	@Test
	public void sharedBufferStopsAtTheEndOfASection() throws Exception {
		ReadBuffer buffer = new ReadBuffer();
		buffer.allocate(64);
		// Section 27 of OxfordBusiness.dic is the 16-byte encoding section.
		ByteCursor cursor = new ByteCursor(new OxfordBusinessTable(), 27, buffer);
		byte[] b = new byte[20];
		assertEquals(16, cursor.read(b, 0, 20));
		assertEquals(0, cursor.read(b, 0, 20));
		assertEquals(16, cursor.seek(30));
		assertEquals(16, cursor.seek(30));
		assertEquals(12, cursor.seek(12));
		assertEquals(4, cursor.read(b, 0, 20));
	}

	@Test
	public void initReadsInfoItemsEncodingAndMetadata() throws Exception {
		Dictionary d = open(new OxfordBusinessTable());
		assertEquals("Business Terms (sample)", d.getName());
		assertEquals("1.0", d.getVersion());
		assertEquals("Terms", d.getLeftText());
		assertEquals("Meanings", d.getRightText());
		assertEquals("ISO-8859-1", d.getEncoding());
		assertEquals('q', d.findCharEntry('q').ch);
		assertNull(d.findCharEntry('Q'));
		assertEquals(2024, d.getSizeC());
		// Sample.dic has three item tables, in the sections right after the header.
		assertEquals('-', open(new SampleTable()).indexes[2].entries[0].ch);
	}
}
