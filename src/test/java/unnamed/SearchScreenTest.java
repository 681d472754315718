/*
 * Tests the search screen against the shared MIDlet. Typing narrows the list to the first match,
 * arrow keys and their repeats move the selection and its highlight, and delete removes letters;
 * FIRE and Show are also checked. Each test starts from an empty field with the first word
 * selected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.Test;

import com.mobisys.dict.ui.MSDictMidlet;

public class SearchScreenTest {
  private MSDictMidlet midlet;
  private SearchScreen screen;

  @Before
  public void reset() throws Exception {
    midlet = EmulatorHarness.start();
    screen = midlet.searchScreen;
    midlet.showScreen(screen);
    // A typed '#' and its deletion leave an empty field with the first word selected.
    EmulatorHarness.press('#');
    while (screen.inputField.text.length() > 0) {
      EmulatorHarness.press(-8);
    }
  }

  private String selected() {
    return midlet.currentDictionary.getWord(screen.resultView.getSelectedValue(),
        screen.resultView.getSelectedExtra());
  }

  // The top of the list's highlighted (dark blue) line on the screen.
  private static int highlightTop() throws Exception {
    BufferedImage img = EmulatorHarness.screen();
    int y = 0;
    // Steps down column 1 to the first pixel with no red or green and with blue of at least 0x60.
    while ((img.getRGB(1, y) & 0xffff00) != 0 || (img.getRGB(1, y) & 0xff) < 0x60) {
      y++;
    }
    return y;
  }

  private void type(int key, int taps) throws Exception {
    for (int i = 0; i < taps; i++) {
      EmulatorHarness.press(key);
    }
  }

  @Test
  public void multiTapLettersSelectTheFirstMatch() throws Exception {
    type(Canvas.KEY_NUM4, 3);
    assertEquals("", screen.inputField.text);
    // 1.5 s exceeds the 1000 ms pause, so the timer commits the pending i.
    Thread.sleep(1500);
    EmulatorHarness.sync();
    assertEquals("i", screen.inputField.text);
    assertTrue(selected(), selected().startsWith("i"));
    type(Canvas.KEY_NUM6, 2);
    // 8 commits the n typed with two taps of 6 and leaves t pending, so text is "in".
    EmulatorHarness.press(Canvas.KEY_NUM8);
    assertEquals("in", screen.inputField.text);
    assertTrue(selected(), selected().startsWith("in"));
  }

  @Test
  public void upAndDownMoveTheSelection() throws Exception {
    String first = selected();
    int down = screen.getKeyCode(Canvas.DOWN), up = screen.getKeyCode(Canvas.UP);
    EmulatorHarness.press(down);
    String second = selected();
    assertTrue(first.compareToIgnoreCase(second) < 0);
    int y = highlightTop();
    // A held DOWN moves one more line and repaints.
    EmulatorHarness.repeat(down);
    assertTrue(second.compareToIgnoreCase(selected()) < 0);
    // A held key repaints too: the highlight follows the selection.
    assertTrue(highlightTop() > y);
    EmulatorHarness.repeat(up);
    EmulatorHarness.press(up);
    assertEquals(first, selected());
    // UP at the first word keeps it selected.
    EmulatorHarness.press(up);
    assertEquals(first, selected());
  }

  @Test
  public void deleteTakesALetterBack() throws Exception {
    String first = selected();
    type(Canvas.KEY_NUM4, 3);
    type(Canvas.KEY_NUM6, 2);
    Field delete = SearchScreen.class.getDeclaredField("deleteCommand");
    delete.setAccessible(true);
    EmulatorHarness.command(screen, (Command) delete.get(screen));
    // Three taps of 4 and then of 6 commit i and leave n pending; the delete command drops only
    // the pending letter.
    assertEquals("i", screen.inputField.text);
    EmulatorHarness.press(-8);
    EmulatorHarness.press(-8);
    assertEquals("", screen.inputField.text);
    assertEquals(first, selected());
  }

  @Test
  public void showOpensOnlyAWords() throws Exception {
    type(Canvas.KEY_NUM4, 3);
    EmulatorHarness.press(screen.getKeyCode(Canvas.FIRE));
    assertTrue(EmulatorHarness.current() instanceof Alert);
    reset();
    assertTrue(selected(), selected().startsWith("a"));
    EmulatorHarness.command(screen, screen.showCommand);
    assertNotSame(screen, EmulatorHarness.current());
  }
}
