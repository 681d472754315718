/*
 * Base for markup codes: each has a text position and reports its code.
 */
package unnamed;

/**
 * A markup code at a position of an entry's decoded text.
 */
public abstract class TextTag {
  public int position;

  public abstract byte getTag();
}
