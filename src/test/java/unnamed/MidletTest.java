/*
 * Starts the MIDlet and checks that the search screen opens on "account" in the first dictionary.
 * It then sends Exit straight to the display and checks that the emulator holds no context for the
 * MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.mobisys.dict.ui.MSDictMidlet;

public class MidletTest {
  @Test
  public void startShowsTheFirstDictionaryOnTheSearchScreenAndExitEnds() throws Exception {
    MSDictMidlet midlet = EmulatorHarness.start();
    assertTrue(EmulatorHarness.current() instanceof SearchScreen);
    SearchScreen screen = midlet.searchScreen;
    assertEquals("account", midlet.currentDictionary.getWord(screen.resultView.getSelectedValue(),
        screen.resultView.getSelectedExtra()));

    // Exit destroys the MIDlet at once, so the harness's wait for the event queue is left out.
    MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(screen.exitCommand, screen);
    // A null context shows that the MIDlet has ended.
    assertNull(MIDletBridge.getMIDletContext(midlet));
  }
}
