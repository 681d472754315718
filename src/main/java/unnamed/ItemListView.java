/*
 * Draws the search screen's word list and moves its selection. Two {row, entry} positions are kept
 * and stepped through PagedTextModel: top, the first word shown, and selected, the highlighted
 * word. The selected word is the index-th of the rows visible lines. Moving past the last or first
 * visible line also steps top, so the list scrolls by one word.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The word list under the input field: as many words as fit, from the top position down, with the
 * selected word highlighted.
 */
public final class ItemListView {
  private PagedTextModel model;

  private Font           font     = Font.getDefaultFont();

  private int            x, y, width, height;

  private int            rows     = 1;

  // Positions {row, entry} of the first shown word and of the selected word, which is the
  // index-th shown line.
  private int[]          top      = new int[2];

  private int[]          selected = new int[2];

  private int            index;

  public ItemListView(PagedTextModel model, SearchScreen screen) {
    this.model = model;
    // The selection starts at the first live word, and top copies it.
    model.first(selected);
    top[0] = selected[0];
    top[1] = selected[1];
  }

  public final void setBounds(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    this.width = w;
    this.height = h;
    // At least one row is always shown. If the selection is now below the last row, it moves to
    // the first line.
    rows = Math.max(1, h / font.getHeight());
    if (index >= rows) {
      selectAt(selected[0], selected[1]);
    }
  }

  // Selects the word at (row, entry) and shows it on the first line.
  public final void selectAt(int row, int entry) {
    selected[0] = top[0] = row;
    selected[1] = top[1] = entry;
    index = 0;
  }

  public final void handleKey(int gameAction) {
    if (gameAction == Canvas.DOWN) {
      if (model.next(selected)) {
        if (index < rows - 1) {
          index++;
        } else {
          // The selection was on the last row, so top also steps and the list scrolls down by one.
          model.next(top);
        }
      }
    } else if (gameAction == Canvas.UP) {
      if (model.previous(selected)) {
        if (index > 0) {
          index--;
        } else {
          // The selection was on the first row, so top follows it up.
          top[0] = selected[0];
          top[1] = selected[1];
        }
      }
    }
  }

  public final int getSelectedValue() {
    return selected[0];
  }

  public final int getSelectedExtra() {
    return selected[1];
  }

  public final void paint(Graphics g) {
    int lineHeight = font.getHeight();
    // A copy of top is walked, so painting never moves the list.
    int[] pos = { top[0], top[1] };
    g.setFont(font);
    for (int i = 0; i < rows; i++) {
      int lineY = y + i * lineHeight;
      if (i == index) {
        g.setColor(0x000080);
        g.fillRect(x, lineY, width, lineHeight);
        g.setColor(0xffffff);
      } else {
        g.setColor(0x000000);
      }
      g.drawString(model.getWord(pos), x + 3, lineY, Graphics.TOP | Graphics.LEFT);
      // The list ends at the last word, and the remaining rows stay blank.
      if (!model.next(pos)) {
        break;
      }
    }
  }
}
