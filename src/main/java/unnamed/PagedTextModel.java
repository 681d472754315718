/*
 * Gives the search list its words by position. Every step and lookup is passed to the Dictionary,
 * so the list's order and its skipping of words are whatever the dictionary's position methods
 * give.
 */
package unnamed;

/**
 * The dictionary's words by {row, entry} position. The stepping methods change the array in place
 * and return false, leaving it unchanged, at either end.
 */
public final class PagedTextModel {
  private Dictionary dictionary;

  public PagedTextModel(Dictionary dictionary) {
    this.dictionary = dictionary;
  }

  // Moves to the first live word at or after {0, 0}.
  public final boolean first(int[] pos) {
    pos[0] = 0;
    pos[1] = 0;
    // The result is advancePosition's, after the position is reset to {0, 0}.
    return dictionary.advancePosition(pos);
  }

  public final boolean next(int[] pos) {
    return dictionary.nextPosition(pos);
  }

  public final boolean previous(int[] pos) {
    return dictionary.previousPosition(pos);
  }

  public final String getWord(int[] pos) {
    return dictionary.getWord(pos[0], pos[1]);
  }
}
