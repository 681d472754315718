/*
 * Draws and measures text with a fixed-width bitmap font that is cut from one glyph strip image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A fixed-width font whose glyphs for characters 32..127 lie side by side in one image.
 */
public final class BitmapFont {
	/** Glyph height. */
	public int ascent;

	private int baseline;

	private int charWidth;

	private Image glyphs;

	public BitmapFont(String resource) {
		try {
			this.glyphs = Image.createImage(resource);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e.toString());
		}
		// The strip holds 96 glyphs, so a 960-pixel-wide image gives 10-pixel glyphs.
		this.charWidth = this.glyphs.getWidth() / 96;
		this.ascent = this.glyphs.getHeight();
		// The baseline sits at four fifths of the height: a height of 10 gives 10 - 2 = 8.
		this.baseline = this.ascent - this.ascent / 5;
	}

	/** The baseline's distance from the glyph top. */
	public final int getLineHeight() {
		return this.baseline;
	}

	public final void drawSubstring(Graphics g, int x, int y, String s, int start, int len) {
		for (int i = start; i < start + len; i++) {
			int c = s.charAt(i) - 32;
			// A character outside 32..127 is drawn with the '?' glyph.
			if (c < 0 || c >= 96) {
				c = '?' - 32;
			}
			g.drawRegion(this.glyphs, c * this.charWidth, 0, this.charWidth, this.ascent,
					Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
			x += this.charWidth;
		}
	}

	public final int measureSubstring(String s, int start, int len) {
		// The width depends only on the length, because every glyph is equally wide.
		return len * this.charWidth;
	}
}
