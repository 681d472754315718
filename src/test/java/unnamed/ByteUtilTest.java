/*
 * Tests ByteUtil's case-folding prefix comparison and its byte replacement table on ISO-8859-1
 * bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ByteUtilTest {

	private static byte[] b(String s) throws Exception {
		return s.getBytes("ISO-8859-1");
	}

	@Test
	public void typedPrefixMatchesOnlyWhenNotExact() throws Exception {
		// With false, a typed prefix compares equal to a longer zero-terminated word, in either
		// argument order.
		assertEquals(0, ByteUtil.compareBytes(b("\u00c9CO"), b("\u00e9cole\0"), false));
		assertEquals(0, ByteUtil.compareBytes(b("\u00e9cole\0"), b("\u00c9CO"), false));
		assertTrue(ByteUtil.compareBytes(b("\u00c9CO"), b("\u00e9cole\0")) < 0);
		// Case is folded, É to é, but accents are not, so ecole sorts before école.
		assertTrue(ByteUtil.compareBytes(b("ecole"), b("\u00e9cole"), false) < 0);
	}

	@Test
	public void tableReplacesByManyBytesOrNone() throws Exception {
		byte[] dst = new byte[64];
		ByteUtil.applyTable(b("r&b-x\0"), dst, Dictionary.cmpTableA);
		assertEquals("randbx", new String(dst, 0, 6, "ISO-8859-1"));
		assertEquals(0, dst[6]);
	}
}
