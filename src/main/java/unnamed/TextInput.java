/*
 * Edits a search string from phone keys by multi-tap. A digit key parks a letter in pendingKey and
 * tapIndex, and repeat taps of the same key within PAUSE cycle that letter. Another key, a delete
 * or the timer commits it. onTimer runs on a timer thread and passes a due commit to the event
 * thread through callSerially, so text changes only on the event thread. Every change to text goes
 * through setText, which notifies handler.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The search text field. Digit keys type letters by multi-tap: the pending letter is shown after
 * the text and is committed after a pause, by another key, or by commitPending.
 */
public final class TextInput implements Runnable {
  /**
   * Indexed by digit. Keys 0 and 1 both give a single space, so repeat taps on them keep tapIndex
   * at 0.
   */
  private static final String[] LETTERS = { " ", " ", "abc", "def", "ghi", "jkl", "mno",
      "pqrs", "tuv", "wxyz" };

  // MicroEmulator's clear (backspace) key.
  private static final int      CLEAR   = -8;

  private static final int      PAUSE   = 1000;

  public String                 text    = "";

  public InputHandler           handler;

  private SearchScreen          screen;

  private Font                  font    = Font.getDefaultFont();

  private int                   x, y, width, height;

  // The digit key whose letter is pending (-1: none), its letter index and the time of its press.
  private int                   pendingKey = -1;

  private int                   tapIndex;

  private long                  tapTime;

  public TextInput(SearchScreen screen) {
    this.screen = screen;
    new Timer().schedule(new RefreshTask(this), PAUSE / 4, PAUSE / 4);
  }

  public final int getFieldHeight() {
    return font.getHeight() + 4;
  }

  public final void setBounds(int x, int y, int w, int h) {
    this.x = x;
    this.y = y;
    this.width = w;
    this.height = h;
  }

  public final void paint(Graphics g) {
    g.setFont(font);
    g.setColor(0x000000);
    g.drawRect(x, y, width - 1, height - 1);
    g.drawString(text, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
    int caretX = x + 2 + font.stringWidth(text);
    if (pendingKey != -1) {
      // The pending letter is drawn inverted.
      char c = LETTERS[pendingKey - '0'].charAt(tapIndex);
      g.fillRect(caretX, y + 2, font.charWidth(c), font.getHeight());
      g.setColor(0xffffff);
      g.drawChar(c, caretX, y + 2, Graphics.TOP | Graphics.LEFT);
      g.setColor(0x000000);
      caretX += font.charWidth(c);
    }
    g.drawLine(caretX, y + 2, caretX, y + 1 + font.getHeight());
  }

  public final void keyPressed(int keyCode) {
    if (keyCode >= '0' && keyCode <= '9') {
      // The same key within PAUSE of its latest tap advances the letter and wraps, so five quick
      // presses of 7 give p, q, r, s, then p again.
      if (keyCode == pendingKey && System.currentTimeMillis() - tapTime < PAUSE) {
        tapIndex = (tapIndex + 1) % LETTERS[keyCode - '0'].length();
      } else {
        // A different digit, or the same one after the pause, commits the old letter first: 6, 6
        // then 8 leaves text "n" with t pending.
        commitPending();
        pendingKey = keyCode;
        tapIndex = 0;
      }
      tapTime = System.currentTimeMillis();
      screen.repaint();
      return;
    }
    if (keyCode == CLEAR) {
      deleteChar();
      return;
    }
    // Any other key commits the pending letter first, which keeps the typing order; negative
    // codes, such as game and soft keys, add nothing.
    commitPending();
    if (keyCode > 0) {
      setText(text + (char) keyCode);
    }
  }

  public final void keyRepeated(int keyCode) {
    if (keyCode == CLEAR) {
      deleteChar();
    }
  }

  public final void commitPending() {
    if (pendingKey != -1) {
      char c = LETTERS[pendingKey - '0'].charAt(tapIndex);
      // Cleared before setText, so whatever textChanged triggers sees the letter only in text and
      // not also as pending.
      pendingKey = -1;
      setText(text + c);
    }
  }

  // Drops the pending letter, else the last letter of the text.
  public final void deleteChar() {
    if (pendingKey != -1) {
      pendingKey = -1;
      screen.repaint();
    } else if (text.length() > 0) {
      setText(text.substring(0, text.length() - 1));
    }
  }

  // Timer thread: a pending letter due for commit is committed on the event thread (run).
  public final void onTimer() {
    if (pendingKey != -1 && System.currentTimeMillis() - tapTime >= PAUSE) {
      Display.getDisplay(screen.midlet).callSerially(this);
    }
  }

  public final void run() {
    // Checked again on the event thread, because a tap after the timer queued this call restarts
    // the pause; extra queued calls find nothing due.
    if (pendingKey != -1 && System.currentTimeMillis() - tapTime >= PAUSE) {
      commitPending();
    }
  }

  private void setText(String s) {
    text = s;
    handler.textChanged();
  }
}
