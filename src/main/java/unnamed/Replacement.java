/*
 * One replacement pair from ByteStringList: the bytes to find and the bytes to put in their place.
 */
package unnamed;

public final class Replacement {

    public byte from[];
    public byte to[];
}
