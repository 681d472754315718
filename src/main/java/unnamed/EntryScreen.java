/*
 * Shows one dictionary entry on a canvas. The constructor parses the entry bytes into text and
 * tags, lays them out to the screen width, and collects the code-7 link tags. paint draws lines
 * from top, and the line holding the selected link is marked. Keys scroll the view or move the
 * link selection. FIRE copies the link text into the search screen's field, updates that screen
 * and shows it.
 */
package unnamed;

import com.mobisys.dict.ui.MSDictMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Shows an entry's laid-out text. UP/DOWN scroll, LEFT/RIGHT select a link, FIRE looks the link up.
 */
public final class EntryScreen extends Canvas implements CommandListener {

  private MSDictMidlet midlet;

  private TextCache    cache = new TextCache();

  private FontSet      fonts = new FontSet();

  private Command      backCommand;

  private int          top;

  // Tag indices of the code-7 link starts, and the selected one (-1: none).
  private int[]        links;

  private int          selected = -1;

  public EntryScreen(MSDictMidlet midlet, byte[] content) {
    this.midlet = midlet;
    // The text is decoded with the open dictionary's encoding and laid out 4 pixels narrower than
    // the screen, with padding 2.
    cache.parse(content, midlet.currentDictionary.getEncoding());
    cache.layout(fonts, getWidth() - 4, 2);
    int n = 0;
    // The array is sized for every tag, filled with link indices, then trimmed to the n found.
    links = new int[cache.tags.size()];
    for (int i = 0; i < links.length; i++) {
      if (tag(i).getTag() == 7) {
        links[n++] = i;
      }
    }
    int[] found = new int[n];
    System.arraycopy(links, 0, found, 0, n);
    links = found;
    backCommand = new Command("Back", Command.BACK, 1);
    addCommand(backCommand);
    setCommandListener(this);
  }

  private TextTag tag(int i) {
    return (TextTag) cache.tags.elementAt(i);
  }

  private TextLayout line(int i) {
    return (TextLayout) cache.lines.elementAt(i);
  }

  // The text position where the link of tag index i ends: its code 8, else the text end.
  private int linkEnd(int i) {
    // The scan starts at the tag after i, so the first code 8 after the link's start ends it.
    while (++i < cache.tags.size()) {
      if (tag(i).getTag() == 8) {
        return tag(i).position;
      }
    }
    return cache.text.length();
  }

  private boolean holdsLink(TextLayout line) {
    // A line holds the link when the span [link start, link end) overlaps [lineStart, lineEnd).
    return selected >= 0 && line.lineStart < linkEnd(links[selected])
        && tag(links[selected]).position < line.lineEnd;
  }

  public final void paint(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());
    int y = 0;
    // Lines are drawn until the text or the screen height runs out.
    for (int i = top; i < cache.lines.size() && y < getHeight(); i++) {
      TextLayout line = line(i);
      if (holdsLink(line)) {
        line.paintLineMarked(fonts, g, 0, y, cache.text, cache.tags, links[selected]);
      } else {
        line.paintLine(fonts, g, 0, y, cache.text, cache.tags);
      }
      y += line.lineHeight;
    }
  }

  // The height of lines from..to-1.
  private int height(int from, int to) {
    int h = 0;
    for (int i = from; i < to; i++) {
      h += line(i).lineHeight;
    }
    return h;
  }

  public final void keyPressed(int keyCode) {
    switch (getGameAction(keyCode)) {
    case UP:
      if (top > 0) {
        top--;
      }
      break;
    case DOWN:
      // The view scrolls down only while the lines from top onward are taller than the screen.
      if (height(top, cache.lines.size()) > getHeight()) {
        top++;
      }
      break;
    case LEFT:
      // With no selection (-1), LEFT does nothing and RIGHT selects link 0.
      if (selected > 0) {
        select(selected - 1);
      }
      break;
    case RIGHT:
      if (selected < links.length - 1) {
        select(selected + 1);
      }
      break;
    case FIRE:
      if (selected >= 0) {
        int start = tag(links[selected]).position;
        // The link text replaces the search input, and onFieldChanged updates the search screen
        // for it.
        midlet.searchScreen.inputField.text = cache.text.substring(start, linkEnd(links[selected]));
        midlet.searchScreen.onFieldChanged();
        midlet.showScreen(midlet.searchScreen);
      }
      // The screen is left, so no repaint is needed.
      return;
    default:
      return;
    }
    repaint();
  }

  // Selects link k and scrolls its first line into view.
  private void select(int k) {
    selected = k;
    int i = 0;
    // This finds the first line that holds the link, and falls back to the last line if none does.
    while (i < cache.lines.size() - 1 && !holdsLink(line(i))) {
      i++;
    }
    if (i < top) {
      // If the link is above the view, it becomes the top line.
      top = i;
    }
    // Then the view scrolls down until lines top..i fit on the screen.
    while (height(top, i + 1) > getHeight()) {
      top++;
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command == backCommand) {
      midlet.showScreen(midlet.searchScreen);
    }
  }
}
