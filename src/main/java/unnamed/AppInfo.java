/*
 * Holds the program's fixed build number and returns it through getStamp.
 */
package unnamed;

public final class AppInfo {
  // Build number of this program; a key's third value may not exceed it.
  private static final int STAMP = 12;

  public static int getStamp() {
    return STAMP;
  }
}
