/*
 * Reads a dictionary packed as one jar resource. Its sections lie back to back, and their lengths
 * come from a subclass's getTable. open reads section 0 for the code, name and version.
 * openSection finds any section by summing the lengths before it and loads it whole into memory.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

// A dictionary resource "/" + name + ".dic": sections back to back, lengths from getTable().
public abstract class DictionaryFile {

    public static class Info {
	public String code;
	public String name;
    }

    public Info info;
    private String name;
    /**
     * The field is static, so currentVersion reports the version of whichever file was opened
     * last, for every instance.
     */
    private static String version;

    public DictionaryFile(String name) {
	this.name = name;
    }

    public abstract int[] getTable();

    public static String currentVersion() {
	return version;
    }

    // Checks the resource and reads the info section: code, name, version.
    public final void open() throws Exception {
	DataInputStream in = openSection(0);
	Info i = new Info();
	i.code = in.readUTF();
	i.name = in.readUTF();
	version = in.readUTF();
	info = i;
    }

    public final int getSectionLength(int i) {
	return getTable()[i];
    }

    public final DataInputStream openSection(int i) throws Exception {
	// Each call reopens the resource and reads from its start, so sections can be read in any
	// order.
	InputStream in = getClass().getResourceAsStream("/" + name + ".dic");
	if (in == null)
	    throw new Exception("No dictionary " + name);
	int[] table = getTable();
	long skip = 0;
	// With lengths 40 and 24 first, section 2 starts at byte 64.
	for (int j = 0; j < i; j++)
	    skip += table[j];
	while (skip > 0)
	    skip -= in.skip(skip);
	byte[] b = new byte[table[i]];
	// readFully throws if the resource is shorter than the table says.
	new DataInputStream(in).readFully(b);
	in.close();
	return new DataInputStream(new ByteArrayInputStream(b));
    }
}
