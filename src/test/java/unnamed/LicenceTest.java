/*
 * Exercises the trial licence against one shared MIDlet. The first start writes a single licence
 * record, and the About forms report the trial state and the dictionary details. Invalid
 * registration keys are refused without touching the store, and KeyCodec.parseDigits rejects
 * malformed keys. Choosing the second dictionary replaces what the search screen shows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.mobisys.dict.ui.MSDictMidlet;

// One MIDlet and record store per class: name order keeps the first start first and the
// dictionary switch last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LicenceTest {
  private static String text(Form form) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < form.size(); i++) {
      // Every item must be a StringItem. Texts are joined with no separator, so any line breaks
      // come from the items themselves.
      sb.append(((StringItem) form.get(i)).getText());
    }
    return sb.toString();
  }

  // The form keeps its commands private; the device sees them through Displayable.getCommands.
  private static Command command(Displayable d, String label) throws Exception {
    // Reached by reflection because getCommands is not public; returns null when no label matches.
    Method m = Displayable.class.getDeclaredMethod("getCommands");
    m.setAccessible(true);
    Vector v = (Vector) m.invoke(d);
    for (int i = 0; i < v.size(); i++) {
      if (((Command) v.elementAt(i)).getLabel().equals(label)) {
        return (Command) v.elementAt(i);
      }
    }
    return null;
  }

  private static String about(SearchScreen s, boolean dict) throws Exception {
    EmulatorHarness.command(s, dict ? s.aboutDictCommand : s.aboutCommand);
    return text((Form) EmulatorHarness.current());
  }

  @Test
  public void a_firstStartWritesTheTrialRecordAndReadsItBack() throws Exception {
    MSDictMidlet midlet = EmulatorHarness.start();
    // With false, the open fails unless the first start has already created the store.
    RecordStore rs = RecordStore.openRecordStore("licence", false);
    assertEquals(1, rs.getNumRecords());
    assertFalse(GameStateStore.isLicensed());
    assertNotNull(midlet.searchScreen.registerCommand);
    int secs = GameStateStore.getTrialSeconds();
    // The test runs within a minute of the start, so the trial clock reads under 60 seconds.
    assertTrue(secs >= 0 && secs < 60);
  }

  @Test
  public void b_aboutShowsUnregisteredAndTrialTime() throws Exception {
    String s = about(EmulatorHarness.start().searchScreen, false);
    // Under a minute of trial time shows as 0 min.
    assertTrue(s, s.indexOf("Unregistered") >= 0 && s.indexOf("Trial time used: 0 min") >= 0);
  }

  @Test
  public void c_aboutDictionaryShowsNameVersionAndTexts() throws Exception {
    String s = about(EmulatorHarness.start().searchScreen, true);
    assertEquals("Business Terms (sample)\nVersion 1.0\nTerms - Meanings\n", s);
  }

  @Test
  public void d_registrationCancelReturnsAndInvalidKeysSaveNothing() throws Exception {
    MSDictMidlet midlet = EmulatorHarness.start();
    SearchScreen screen = midlet.searchScreen;
    EmulatorHarness.command(screen, screen.registerCommand);
    RegistrationForm form = (RegistrationForm) EmulatorHarness.current();
    // Cancel must return to the same search screen instance.
    EmulatorHarness.command(form, command(form, "Cancel"));
    assertSame(screen, EmulatorHarness.current());

    // An empty key, a key that is too short, and ten zeros must each raise the Invalid Key alert.
    String[] keys = { "", "123", "0000000000" };
    for (int i = 0; i < keys.length; i++) {
      EmulatorHarness.command(screen, screen.registerCommand);
      form = (RegistrationForm) EmulatorHarness.current();
      ((TextField) form.get(0)).setString(keys[i]);
      EmulatorHarness.command(form, command(form, "Register"));
      assertEquals("Invalid Key", ((Alert) EmulatorHarness.current()).getTitle());
      // Puts the search screen back before the next attempt.
      midlet.showScreen(screen);
    }
    // Still only the one record from the first start, so the refused keys wrote nothing.
    assertEquals(1, RecordStore.openRecordStore("licence", false).getNumRecords());
    assertFalse(GameStateStore.isLicensed());
  }

  @Test
  public void e_keyCodecRejectsWhatIsNoKey() {
    byte[] b = new byte[4];
    assertFalse(KeyCodec.parseDigits("", b));
    assertFalse(KeyCodec.parseDigits("12345abcde", b));
    assertFalse(KeyCodec.parseDigits("12345678901", b));
    // 4294967296 is 2^32, one more than 4 bytes can hold as an unsigned number.
    assertFalse(KeyCodec.parseDigits("4294967296", b));
  }

  @Test
  public void f_selectDictionaryOpensTheSecond() throws Exception {
    MSDictMidlet midlet = EmulatorHarness.start();
    SearchScreen old = midlet.searchScreen;
    EmulatorHarness.command(old, old.selectDictCommand);
    List list = (List) EmulatorHarness.current();
    assertEquals(2, list.size());
    assertEquals("French Loanwords (sample)", list.getString(1));
    // Selecting index 1 and sending SELECT_COMMAND acts as choosing that entry on the device.
    list.setSelectedIndex(1, true);
    EmulatorHarness.command(list, List.SELECT_COMMAND);

    // The screen shown after the switch opens with "abbé" selected from the second dictionary.
    SearchScreen s = (SearchScreen) EmulatorHarness.current();
    assertEquals("French Loanwords (sample)", midlet.currentDictionary.getName());
    assertEquals("abb\u00e9", midlet.currentDictionary.getWord(s.resultView.getSelectedValue(),
        s.resultView.getSelectedExtra()));
    assertEquals("French Loanwords (sample)\nVersion 0.9\nFran\u00e7ais - English\n", about(s, true));
  }
}
