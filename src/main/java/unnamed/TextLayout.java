/*
 * Holds the layout of one line of tagged text, content from lineStart up to lineEnd, and paints
 * it. paintLine walks the tags from firstTagIndex and draws each run between tags in the font and
 * colour of the current TextStyle. It applies each tag after its run and draws a filled dot for
 * tag 9 or jumps to a tab stop for tags 13 and 14. paintLineMarked does the same and also fills a
 * highlight behind runs between the type 7 tag at a given index and a type 8 tag. Callers set the
 * range, height, margins, content width and alignment before painting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLayout {
	/**
	 * Style at the start of the line; each paint copies it into a fresh TextStyle, so painting
	 * leaves it unchanged.
	 */
	public TextStyle attributes = new TextStyle();

	public int lineStart = 0;

	public int lineEnd = 0;

	private int padding;

	private int width;

	public int contentWidth;

	public int lineHeight;

	public int leftMargin;

	public int topMargin;

	/**
	 * 1 by default; only 2 and 3 move the text, so any other value draws from the left margin.
	 */
	public byte alignment;

	private int maxAscent;

	/**
	 * Index in the tag vector where the search for this line's tags begins.
	 */
	public int firstTagIndex;

	public TextLayout(int width, int padding, int parentLineType) {
		this.padding = padding;
		this.width = width;
		this.contentWidth = 0;
		this.lineHeight = 0;
		this.leftMargin = 0;
		this.topMargin = 0;
		this.alignment = 1;
		this.firstTagIndex = 0;
	}

	/**
	 * Keeps attributes.start in step with lineStart.
	 */
	public final void setLineStart(int start) {
		this.lineStart = start;
		this.attributes.start = this.lineStart;
	}

	/**
	 * maxAscent only grows; it is used below to line up runs in different fonts on one baseline.
	 */
	public final void trackMaxAscent(int ascent) {
		if (ascent > this.maxAscent) {
			this.maxAscent = ascent;
		}
	}

	/**
	 * A null style is ignored. start is set after the copy so it always matches this line.
	 */
	public final void applyAttributes(TextStyle attributes) {
		if (attributes == null)
			return;
		attributes.copyTo(this.attributes);
		this.attributes.start = this.lineStart;
	}

	/**
	 * Also true for an empty or inverted range.
	 */
	public final boolean isAtEnd() {
		return this.lineStart >= this.lineEnd;
	}

	public final void paintLine(FontSet fonts, Graphics g, int canvasX, int canvasY,
			String content, Vector tags) {
		TextStyle state = new TextStyle();
		this.attributes.copyTo(state);

		Font normalFont = null;
		BitmapFont bitmapFont = null;
		int start = this.lineStart;
		int end = 0;

		// x starts at the canvas origin plus the left margin and padding.
		int x = (canvasX + this.leftMargin) + this.padding;
		int y = canvasY + this.topMargin;

		// 2 = centered, 3 = right aligned
		switch (this.alignment) {
		case 2:
			// e.g. width 100 and contentWidth 60 shift centred text by 20 and right-aligned text
			// by 40.
			x += (this.width - this.contentWidth) / 2;
			break;
		case 3:
			x += this.width - this.contentWidth;
			break;
		
		default:
			break;
		}

		int nextTagIndex = this.firstTagIndex;
		int tagCount = tags.size();
		TextTag aTag = null;

		while (true) {
			// The font is resolved again on each pass because applying tags changes state.
			boolean useBitmap = state.isBitmapFont();

			if (!useBitmap) {
				normalFont = state.getFont();
			} else {
				// Custom fonts come from the given FontSet, the others from the shared set.
				bitmapFont = (state.useCustomFont ? fonts.getFont(state.getFontId())
						: FontSet.getSharedFont(state.getFontId()));
			}

			int color = state.getColor();

			if (tagCount != 0) {
				end = this.lineEnd;
				int tagIdx = nextTagIndex;
				aTag = null;

				while (true) {
					// Finds the first tag inside the line at or after nextTagIndex; tags before
					// lineStart are skipped, and a tag at or past lineEnd stops the scan.
					if (tagIdx < tagCount) {
						TextTag tag = (TextTag) tags.elementAt(tagIdx);

						if (tag.position >= this.lineStart && tag.position < this.lineEnd) {
							aTag = tag;
							end = aTag.position;
							nextTagIndex = tagIdx + 1;

							// A tag at the current start has no text before it, so its style
							// applies now; the run block below is then skipped, so it is not
							// applied twice.
							if (end <= start) {
								state.applyTag(aTag);
							}

							break;
						}

						if (tag.position >= this.lineEnd) {
							break;
						}

						tagIdx++;
					} else {
						break;
					}
				}
			} else {
				end = this.lineEnd;
			}

			if (end > start) {
				g.setColor(color);

				int fontHeight;
				int baseline;

				if (!useBitmap) {
					fontHeight = normalFont.getHeight();
					baseline = normalFont.getBaselinePosition();
				} else {
					fontHeight = bitmapFont.ascent;
					baseline = bitmapFont.getLineHeight();
				}

				int descent = fontHeight - baseline;
				// e.g. y 0, lineHeight 20, font height 16, baseline 13 (descent 3) and maxAscent 5
				// give drawY 20 - 16 - 2 = 2.
				int drawY = ((y + this.lineHeight) - fontHeight)
						- (this.maxAscent - descent);

				if (state.isSuperscript()) {
					// Superscript rises and subscript drops by half the font height here, but by
					// two thirds in paintLineMarked.
					drawY -= fontHeight / 2;
				} else if (state.isSubscript()) {
					drawY += fontHeight / 2;
				}

				int textWidth;

				if (!useBitmap) {
					g.setFont(normalFont);
					String segment = content.substring(start, end);
					// Non-breaking spaces are drawn as plain spaces, but the width is still
					// measured on the original content.
					segment = segment.replace('\u00a0', ' ');
					g.drawString(segment, x, drawY, Graphics.TOP | Graphics.LEFT);
					textWidth = normalFont.substringWidth(content, start,
							end - start);
				} else {
					bitmapFont.drawSubstring(g, x, drawY, content, start,
							end - start);
					textWidth = bitmapFont.measureSubstring(content, start,
							end - start);
				}

				x += textWidth;
				start = end;

				// The tag's style takes effect only after its run, so it governs the text that
				// follows.
				if (aTag != null) {
					state.applyTag(aTag);
				}
			}

			// aTag is null when no tag lies in the rest of the line. The line then ends once end
			// reaches lineEnd.
			if (aTag == null) {
				if (end >= this.lineEnd) {
					return;
				}

				continue;
			}

			// Tag 9 draws a filled circle of diameter half the font height, 1/4 of the font height
			// right of x, then advances x by the full font height; a 16 px font gives an 8 px dot
			// and a 16 px advance.
			if (aTag.getTag() == 9) {
				g.setColor(color);

				int fontHeight;
				int baseline;

				if (!useBitmap) {
					fontHeight = normalFont.getHeight();
					baseline = normalFont.getBaselinePosition();
				} else {
					fontHeight = bitmapFont.ascent;
					baseline = bitmapFont.getLineHeight();
				}

				int descent = fontHeight - baseline;
				int halfHeight = fontHeight / 2;

				int drawY = y + ((this.lineHeight - (this.maxAscent - descent)) - halfHeight)
						/ 2;
				int drawX = x + (halfHeight / 2);
				g.fillArc(drawX, drawY, halfHeight, halfHeight, 0, 360);
				x += fontHeight;
			} else if (aTag.getTag() == 13 || aTag.getTag() == 14) {
				int localX = x - canvasX;
				int stop = fonts.tabWidth;
				// Moves to the next multiple of tabWidth measured from canvasX; a position already
				// on a stop moves a full stop on. With tabWidth 40, 25 goes to 40 and 40 goes to
				// 80.
				int tabPosition = ((localX + stop) / stop) * stop;
				x = tabPosition + canvasX;
			}

			if (end >= this.lineEnd) {
				return;
			}
		}
	}

	public final void paintLineMarked(FontSet fonts, Graphics g, int canvasX, int canvasY,
			String content, Vector tags, int selectionTagIndex) {
		TextStyle state = new TextStyle();
		this.attributes.copyTo(state);

		Font normalFont = null;
		BitmapFont bitmapFont = null;
		int start = this.lineStart;
		int end = 0;

		int x = (canvasX + this.leftMargin) + this.padding;
		int y = canvasY + this.topMargin;

		// 2 = centered, 3 = right aligned
		switch (this.alignment) {
		case 2:
			x += (this.width - this.contentWidth) / 2;
			break;
		case 3:
			x += this.width - this.contentWidth;
			break;
		
		default:
			break;
		}

		int nextTagIndex = this.firstTagIndex;
		int tagCount = tags.size();
		// Highlighting starts on when selectionTagIndex lies below the first tag index of this
		// line.
		boolean selectionActive = selectionTagIndex < nextTagIndex;
		// A selection tag changes the highlight only for the segments after it
		boolean pendingSelection = selectionActive;
		TextTag aTag = null;

		while (true) {
			boolean useBitmap = state.isBitmapFont();

			if (!useBitmap) {
				normalFont = state.getFont();
			} else {
				bitmapFont = (state.useCustomFont ? fonts.getFont(state.getFontId())
						: FontSet.getSharedFont(state.getFontId()));
			}

			int color = state.getColor();

			if (tagCount != 0) {
				end = this.lineEnd;

				int idx = nextTagIndex;
				aTag = null;
				while (true) {
					if (idx < tagCount) {
						TextTag tag = (TextTag) tags.elementAt(idx);

						if (tag.position >= this.lineStart && tag.position < this.lineEnd) {
							aTag = tag;
							end = aTag.position;
							nextTagIndex = idx + 1;

							if (end <= start) {
								state.applyTag(aTag);
							}

							// The type 7 tag at selectionTagIndex switches the highlight on for
							// later runs; any type 8 tag switches it off.
							if (aTag.getTag() == 7) {
								if (idx == selectionTagIndex) {
									pendingSelection = true;
								}
							} else if (aTag.getTag() == 8) {
								pendingSelection = false;
							}

							break;
						}

						if (tag.position >= this.lineEnd) {
							break;
						}

						idx++;
					} else {
						break;
					}
				}
			} else {
				end = this.lineEnd;
			}

			if (end > start) {
				int segmentWidth;

				if (!useBitmap) {
					segmentWidth = normalFont.substringWidth(content, start,
							end - start);
				} else {
					segmentWidth = bitmapFont.measureSubstring(content, start,
							end - start);
				}

				// The highlight fills the run's full line height before the text is drawn, so the
				// text stays on top.
				if (selectionActive) {
					g.setColor(16512117);
					g.fillRect(x, y, segmentWidth, this.lineHeight);
				}

				g.setColor(color);

				int fontHeight;
				int baseline;

				if (!useBitmap) {
					fontHeight = normalFont.getHeight();
					baseline = normalFont.getBaselinePosition();
				} else {
					fontHeight = bitmapFont.ascent;
					baseline = bitmapFont.getLineHeight();
				}

				int descent = fontHeight - baseline;
				int drawY = ((y + this.lineHeight) - fontHeight)
						- (this.maxAscent - descent);

				if (state.isSuperscript()) {
					drawY -= (fontHeight * 2) / 3;
				} else if (state.isSubscript()) {
					drawY += (fontHeight * 2) / 3;
				}

				if (!useBitmap) {
					g.setFont(normalFont);
					g.drawString(content.substring(start, end).replace('\u00a0',
							' '), x, drawY, Graphics.TOP | Graphics.LEFT);
				} else {
					bitmapFont.drawSubstring(g, x, drawY, content, start,
							end - start);
				}

				x += segmentWidth;
				start = end;

				if (aTag != null) {
					state.applyTag(aTag);
				}
			}

			if (aTag != null && aTag.getTag() == 9) {
				g.setColor(color);

				int fontHeight = useBitmap ? bitmapFont.ascent : normalFont.getHeight();
				int iconRadius = fontHeight / 2;
				// Unlike paintLine, the dot's vertical position subtracts only maxAscent, with no
				// descent term.
				int drawY = y + ((this.lineHeight - this.maxAscent) - iconRadius) / 2;
				int drawX = x + (iconRadius / 2);
				g.fillArc(drawX, drawY, iconRadius, iconRadius, 0, 360);

				x += fontHeight;
			} else if (aTag != null && (aTag.getTag() == 13 || aTag.getTag() == 14)) {
				int localX = x - canvasX;
				int stop = fonts.tabWidth;
				int tabPosition = ((localX + stop) / stop) * stop;
				x = tabPosition + canvasX;
			}

			// The run ending at a selection tag was painted with the old state; the new state
			// applies from the next pass.
			selectionActive = pendingSelection;

			if (end >= this.lineEnd) {
				return;
			}
		}
	}
}
