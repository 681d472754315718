/*
 * Reads three ints and then two modified-UTF strings, in field order, from a section stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Metadata {

    public int sizeA;
    public int sizeB;
    public int sizeC;
    public String leftText;
    public String rightText;

    public final void load(DataInputStream in, long length) throws IOException {
	sizeA = in.readInt();
	sizeB = in.readInt();
	sizeC = in.readInt();
	leftText = in.readUTF();
	rightText = in.readUTF();
    }
}
