/*
 * A source that ReadBuffer reads from. Subclasses load input in open before it is read.
 */
package unnamed;

import java.io.DataInputStream;

// A source for ReadBuffer: open() sets input.
public abstract class RecordStreamReader {

    public DataInputStream input;

    public abstract void open() throws Exception;
}
