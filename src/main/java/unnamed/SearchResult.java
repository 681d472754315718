/*
 * Carries a lookup outcome: whether a match was found, plus a start and end index.
 */
package unnamed;

public final class SearchResult {
  public boolean found;

  public int     start;

  public int     end;
}
