/*
 * A markup tag with a one-byte code, placed at a position in the entry text.
 */
package unnamed;

/**
 * A markup tag: its code (or, in TaggedItem, the code's value byte) at a text position.
 */
public class Tag extends TextTag {
  public byte value;

  public Tag(int index, byte value) {
    this.position = index;
    this.value = value;
  }

  public byte getTag() {
    return value;
  }
}
