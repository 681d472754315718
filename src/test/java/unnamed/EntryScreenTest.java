/*
 * Checks entry text rendering. TextCache.parse turns markup bytes into plain text plus tags,
 * layout wraps them into TextLayout lines, and paintLine draws a line within its measured width.
 * The last test drives the real screen: it types a word, opens its entry, moves a link highlight
 * with the arrow keys and follows the link with FIRE back to the search list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mobisys.dict.ui.MSDictMidlet;

public class EntryScreenTest {
  private static MSDictMidlet midlet;

  @BeforeClass
  public static void start() throws Exception {
    midlet = EmulatorHarness.start();
  }

  private static TextLayout line(TextCache cache, int i) {
    return (TextLayout) cache.lines.elementAt(i);
  }

  @Test
  public void markupBecomesLinesAndTags() throws Exception {
    TextCache cache = new TextCache();
    FontSet fonts = new FontSet();
    cache.parse(("\014\001Right\001\012\011one two three four five six seven eight nine ten"
        + " eleven twelve\012A\015B\012\000ignored").getBytes("ISO-8859-1"), "ISO-8859-1");
    // A width of 100 forces the long bullet text to wrap over several lines.
    cache.layout(fonts, 100, 2);
    // Codes add no characters, and the zero byte ends parsing, so "ignored" never reaches text.
    assertTrue(cache.text.startsWith("Rightone two") && cache.text.endsWith("AB"));
    assertEquals(8, cache.tags.size());
    assertTrue(cache.tags.elementAt(0) instanceof Tag);
    TextLayout first = line(cache, 0), second = line(cache, 1), third = line(cache, 2);
    assertEquals(0, first.lineStart);
    assertEquals(5, first.lineEnd);
    assertEquals(3, first.alignment);
    assertEquals(0, first.firstTagIndex);
    // The bullet line starts after the code 10, with the bold toggles behind it.
    assertEquals(5, second.lineStart);
    assertEquals(1, second.alignment);
    assertEquals(4, second.firstTagIndex);
    // A wrap breaks at a space that belongs to neither line; the next line starts one past it.
    assertEquals(' ', cache.text.charAt(second.lineEnd));
    assertEquals(second.lineEnd + 1, third.lineStart);
    for (int i = 0; i < cache.lines.size(); i++) {
      assertTrue(line(cache, i).contentWidth <= 100 && line(cache, i).lineHeight > 0);
    }
    TextLayout last = line(cache, cache.lines.size() - 1);
    assertEquals(cache.text.length(), last.lineEnd);
    assertEquals(6, last.firstTagIndex);
    assertTrue(last.contentWidth >= fonts.tabWidth);
  }

  // Counts the pixels that are not white right of x.
  private static int paintedRightOf(Image image, int x) {
    // Mutable MIDP images start white, so only pixels painted here are counted; every row counts,
    // but only columns greater than x.
    int[] rgb = new int[image.getWidth() * image.getHeight()];
    image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    int n = 0;
    for (int i = 0; i < rgb.length; i++) {
      n += i % image.getWidth() > x && (rgb[i] & 0xffffff) != 0xffffff ? 1 : 0;
    }
    return n;
  }

  @Test
  public void lastBulletLineDrawsOneDot() throws Exception {
    TextCache cache = new TextCache();
    FontSet fonts = new FontSet();
    cache.parse("\011item\000".getBytes("ISO-8859-1"), "ISO-8859-1");
    cache.layout(fonts, 170, 2);
    TextLayout line = line(cache, 0);
    Image plain = Image.createImage(176, 40), marked = Image.createImage(176, 40);
    line.paintLine(fonts, plain.getGraphics(), 0, 0, cache.text, cache.tags);
    line.paintLineMarked(fonts, marked.getGraphics(), 0, 0, cache.text, cache.tags, 99);
    assertTrue(paintedRightOf(plain, 0) > 0);
    // Nothing is painted past contentWidth plus 2, with or without marking.
    assertEquals(0, paintedRightOf(plain, 2 + line.contentWidth));
    assertEquals(0, paintedRightOf(marked, 2 + line.contentWidth));
  }

  // The bounding box of highlight-coloured (0xFBF575, as the device's display gives it) pixels,
  // {minX, minY, maxX, maxY}, or null.
  private static int[] highlight() throws Exception {
    BufferedImage img = EmulatorHarness.screen();
    int[] box = { 999, 999, -1, -1 };
    for (int y = 0; y < img.getHeight(); y++) {
      for (int x = 0; x < img.getWidth(); x++) {
        int p = img.getRGB(x, y);
        // Matches when the summed channel difference is under 4, so near-equal shades of the
        // highlight colour still count.
        if (Math.abs((p >> 16 & 255) - 0xfb) + Math.abs((p >> 8 & 255) - 0xf5)
            + Math.abs((p & 255) - 0x75) < 4) {
          // Rows are scanned downward, so the latest matching y is the maximum.
          box = new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), y };
        }
      }
    }
    return box[3] < 0 ? null : box;
  }

  @Test
  public void selectedLinkIsHighlightedAndFireLooksItUp() throws Exception {
    SearchScreen search = midlet.searchScreen;
    midlet.showScreen(search);
    // Letters are positive key codes, which TextInput appends at once without multi-tap.
    EmulatorHarness.press('a');
    EmulatorHarness.press('c');
    EmulatorHarness.press('c');
    EmulatorHarness.press(search.getKeyCode(Canvas.FIRE));
    EntryScreen entry = (EntryScreen) EmulatorHarness.current();
    assertEquals(null, highlight());
    EmulatorHarness.press(entry.getKeyCode(Canvas.RIGHT));
    int[] box = highlight();
    // The highlight is exactly one word wide in the default style's font, so it covers "asset" and
    // nothing around it.
    assertEquals(new TextStyle().getFont().stringWidth("asset"), box[2] - box[0] + 1);
    assertEquals(new TextStyle().getFont().getHeight(), box[3] - box[1] + 1);
    EmulatorHarness.press(entry.getKeyCode(Canvas.RIGHT));
    // A second RIGHT moves the highlight to the right of the first link.
    assertTrue(highlight()[0] > box[2]);
    EmulatorHarness.press(entry.getKeyCode(Canvas.LEFT));
    // FIRE on the selected link returns to the search screen with that word selected.
    EmulatorHarness.press(entry.getKeyCode(Canvas.FIRE));
    assertTrue(EmulatorHarness.current() == search);
    assertEquals("asset", midlet.currentDictionary.getWord(search.resultView.getSelectedValue(),
        search.resultView.getSelectedExtra()));
  }
}
