/*
 * Turns raw entry bytes into display text, markup tags and wrapped lines. parse must run before
 * layout: it separates the text bytes from the control codes and records each tag at the text
 * position it applies to. layout makes two walk passes per line. The first finds where the line
 * wraps and where the next line starts. The second measures that line's width, height and
 * alignment. A running TextStyle carries font changes across lines.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * An entry's decoded text, its markup tags (positions in the text) and its laid-out lines.
 */
public final class TextCache {
	public String text = "";

	public Vector tags = new Vector();

	public Vector lines = new Vector();

	private FontSet fonts;

	private int width, padding, align, next, nextTag, maxBase, maxDescent;

	private boolean newline;

	/** Splits the entry bytes into text and tags; bytes 1..31 are markup, 0 ends the entry. */
	public final void parse(byte[] content, String encoding) {
		// Each parse starts a new tag list, so tags from an earlier entry never remain.
		this.tags = new Vector();
		byte[] buf = new byte[content.length];
		int n = 0;
		for (int i = 0; i < content.length && content[i] != 0; i++) {
			byte b = content[i];
			// Negative bytes are characters 128..255, so they are text too.
			if (b < 0 || b >= 32) {
				buf[n++] = b;
			} else if (b == 4) {
				// Code 4 also takes the next byte as its value. Tags record the text index n, so
				// the bytes 'a', 2, 'b' give the text "ab" with code 2 at position 1.
				this.tags.addElement(new TaggedItem(n, content[++i]));
			} else {
				this.tags.addElement(new Tag(n, b));
			}
		}
		try {
			this.text = new String(buf, 0, n, encoding);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding falls back to the platform default.
			this.text = new String(buf, 0, n);
		}
	}

	/** Breaks the text into lines at most width wide: at code 10, else at the last space that fits. */
	public final void layout(FontSet fonts, int width, int padding) {
		this.fonts = fonts;
		this.width = width;
		this.padding = padding;
		this.lines = new Vector();
		this.align = 1;
		TextStyle style = new TextStyle();
		TextStyle s = new TextStyle();
		int start = 0;
		int t = 0;
		while (start < this.text.length()) {
			// The walk changes s, so it works on a copy and style still holds the line's starting
			// style.
			style.copyTo(s);
			int end = walk(s, start, t, this.text.length(), null);
			// The second walk overwrites next, nextTag and newline, so the first walk's values are
			// saved here.
			int lineNext = this.next;
			int lineNextTag = this.nextTag;
			boolean lineBreak = this.newline;
			TextLayout line = new TextLayout(width, padding, 0);
			line.setLineStart(start);
			line.lineEnd = end;
			line.applyAttributes(style);
			line.firstTagIndex = t;
			// Second pass over the line alone: its width, height, baseline and alignment.
			style.copyTo(s);
			walk(s, start, t, end, line);
			this.lines.addElement(line);
			// The running style takes every tag this line used, so the next line starts in the
			// right font.
			for (; t < lineNextTag; t++) {
				style.applyTag((TextTag) this.tags.elementAt(t));
			}
			start = lineNext;
			// Only a code 10 resets alignment. Wrapped lines keep the alignment set earlier.
			if (lineBreak) {
				this.align = 1;
			}
		}
	}

	/**
	 * Walks from start with style s and tag index t, applying the tags met, up to limit or a code 10.
	 * Without a line it wraps where the width is passed and sets next/nextTag for the next line;
	 * with one it measures that line. Returns where the line ends.
	 */
	private int walk(TextStyle s, int start, int t, int limit, TextLayout line) {
		int segX = this.padding;
		int seg = start;
		int brk = -1;
		int brkTag = 0;
		int i = start;
		this.newline = false;
		this.maxBase = 0;
		this.maxDescent = 0;
		for (; i < limit; i++) {
			int tagsAtI = t;
			// Every tag at position i applies before character i is measured.
			while (t < this.tags.size() && ((TextTag) this.tags.elementAt(t)).position == i) {
				TextTag tag = (TextTag) this.tags.elementAt(t++);
				int code = tag.getTag();
				// The text since seg is measured in the style that was in force before this tag,
				// then a new segment starts.
				segX += measure(s, seg, i);
				seg = i;
				if (code == 10) {
					this.newline = true;
					this.next = i;
					this.nextTag = t;
					// A code 10 ends the line at i. The next line starts at i with the tag after
					// it, so the break is not seen again.
					return i;
				} else if (code == 9) {
					// Code 9 adds one font height of blank space.
					segX += s.isBitmapFont() ? bitmapFont(s).ascent : s.getFont().getHeight();
				} else if (code == 13 || code == 14) {
					// The next tab stop is a multiple of tabWidth and always lies ahead: 45
					// becomes 80 with a width of 40, and so does 40.
					segX = (segX + this.fonts.tabWidth) / this.fonts.tabWidth * this.fonts.tabWidth;
				} else if (line != null && (code == 11 || code == 12)) {
					// Only the measuring pass sets alignment, from codes 11 and 12, as 2 or 3.
					this.align = code - 9;
				}
				s.applyTag(tag);
			}
			if (this.text.charAt(i) == ' ') {
				// The last space and its tag index are kept as the wrap point.
				brk = i;
				brkTag = t;
			}
			if (line != null) {
				track(s, line);
			} else if (segX + measure(s, seg, i + 1) - this.padding > this.width && i > start) {
				// With a space, the line ends at the space and the next line starts after it.
				// Without one, character i and the tags at i begin the next line.
				this.next = brk < 0 ? i : brk + 1;
				this.nextTag = brk < 0 ? tagsAtI : brkTag;
				return brk < 0 ? i : brk;
			}
		}
		this.next = i;
		this.nextTag = t;
		if (line != null) {
			// A line with no characters still gets its height from the current style.
			if (this.maxBase == 0) {
				track(s, line);
			}
			line.contentWidth = segX + measure(s, seg, i) - this.padding;
			line.lineHeight = this.maxBase + this.maxDescent;
			line.alignment = (byte) this.align;
		}
		return i;
	}

	private int measure(TextStyle s, int from, int to) {
		return s.isBitmapFont() ? bitmapFont(s).measureSubstring(this.text, from, to - from)
				: s.getFont().substringWidth(this.text, from, to - from);
	}

	// Feeds the style's font metrics into the line, as paintLine reads them.
	private void track(TextStyle s, TextLayout line) {
		int height;
		int base;
		if (s.isBitmapFont()) {
			height = bitmapFont(s).ascent;
			base = bitmapFont(s).getLineHeight();
		} else {
			Font f = s.getFont();
			height = f.getHeight();
			base = f.getBaselinePosition();
		}
		int descent = height - base;
		// Room for the half-height shift of superscript and subscript.
		if (s.isSuperscript()) {
			// Superscript raises the text by half its height and subscript lowers it, so the line
			// makes room above or below.
			base += height / 2;
		} else if (s.isSubscript()) {
			descent += height / 2;
		}
		line.trackMaxAscent(descent);
		this.maxBase = Math.max(this.maxBase, base);
		this.maxDescent = Math.max(this.maxDescent, descent);
	}

	private BitmapFont bitmapFont(TextStyle s) {
		// useCustomFont picks the screen's own font set, and the shared set is used otherwise.
		return s.useCustomFont ? this.fonts.getFont(s.getFontId()) : FontSet.getSharedFont(s.getFontId());
	}
}
