/*
 * Caches bitmap fonts by id, loading each one on first use.
 */
package unnamed;

/**
 * Bitmap fonts by id, loaded on first use: a screen's own set, and one shared set.
 */
public final class FontSet {
	private static BitmapFont[] shared = new BitmapFont[128];

	private BitmapFont[] fonts = new BitmapFont[128];

	public int tabWidth = 40;

	public final BitmapFont getFont(int id) {
		return load(this.fonts, id);
	}

	public static BitmapFont getSharedFont(int id) {
		return load(shared, id);
	}

	private static BitmapFont load(BitmapFont[] set, int id) {
		// The id must be 0..127. Every id loads the same glyph image, so each id holds its own
		// BitmapFont of the same glyphs.
		if (set[id] == null) {
			set[id] = new BitmapFont("/glyphs.png");
		}
		return set[id];
	}
}
