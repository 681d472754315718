/*
 * Holds the running markup state while text is walked. Codes 1, 2, 3, 5 and 6 flip a flag each
 * time they occur, so paired codes open and close a style. Code 4 sets the font, and the getters
 * turn the state into a Font and a colour.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The text style at a position: toggled by markup tags as they are passed.
 */
public final class TextStyle {
	public int start;

	public boolean useCustomFont;

	private int fontId;

	private boolean bold, italic, colored, superscript, subscript;

	public final void copyTo(TextStyle s) {
		s.start = this.start;
		s.useCustomFont = this.useCustomFont;
		s.fontId = this.fontId;
		s.bold = this.bold;
		s.italic = this.italic;
		s.colored = this.colored;
		s.superscript = this.superscript;
		s.subscript = this.subscript;
	}

	public final void applyTag(TextTag tag) {
		switch (tag.getTag()) {
		case 1:
			this.bold = !this.bold;
			break;
		case 2:
			this.italic = !this.italic;
			break;
		case 3:
			this.colored = !this.colored;
			break;
		case 4:
			// 0 is the device font, else a bitmap font id; the high bit picks the screen's own set.
			int v = ((Tag) tag).value & 0xff;
			// The tag for code 4 must be a Tag. A value of 0x81 gives useCustomFont true and
			// fontId 1, while 0 gives the device font with the flag cleared.
			this.useCustomFont = (v & 0x80) != 0;
			this.fontId = v & 0x7f;
			break;
		case 5:
			this.superscript = !this.superscript;
			break;
		case 6:
			this.subscript = !this.subscript;
			break;
		default:
			break;
		}
	}

	public final boolean isBitmapFont() {
		return this.fontId != 0;
	}

	public final Font getFont() {
		// Always the medium system face; the colour and the super- and subscript flags do not
		// affect it.
		return Font.getFont(Font.FACE_SYSTEM, (this.bold ? Font.STYLE_BOLD : 0)
				| (this.italic ? Font.STYLE_ITALIC : 0), Font.SIZE_MEDIUM);
	}

	public final int getFontId() {
		return this.fontId;
	}

	public final int getColor() {
		return this.colored ? 0xb00000 : 0;
	}

	public final boolean isSuperscript() {
		return this.superscript;
	}

	public final boolean isSubscript() {
		return this.subscript;
	}
}
