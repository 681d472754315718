/*
 * Tag subclass that passes its index and value to Tag and always reports tag code 4.
 */
package unnamed;

public final class TaggedItem extends Tag {

  public TaggedItem(int index, byte value) {
    super(index, value);
  }

  public final byte getTag() {
    return 4;
  }
}
