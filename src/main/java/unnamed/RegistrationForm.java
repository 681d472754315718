/*
 * Form that asks for a key and, on Register, checks it against the midlet's current dictionary
 * before storing it. The text is parsed into four bytes, then unpacked into four integers that are
 * compared with the dictionary's size values and the app stamp. A bad key shows an error alert for
 * three seconds before the return screen. A good key is saved to the license store, the midlet is
 * told, and the return screen is shown. Cancel goes back to the previous screen.
 */
package unnamed;

import com.mobisys.dict.ui.MSDictMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RegistrationForm extends Form implements CommandListener {
  private KeyTextField keyField;

  private Command                  registerCommand;

  private Command                  cancelCommand;

  private MSDictMidlet             midlet;

  private Displayable              previousScreen;

  private Displayable              returnScreen;

  public RegistrationForm(MSDictMidlet midlet,
      Displayable previousScreen, Displayable returnScreen) {
    super("Regitration");
    this.midlet = midlet;
    this.previousScreen = previousScreen;
    this.returnScreen = returnScreen;

    this.keyField = new KeyTextField("Enter Key:");
    append(this.keyField);

    this.registerCommand = new Command("Register", Command.OK, 1);
    addCommand(this.registerCommand);
    this.cancelCommand = new Command("Cancel", Command.CANCEL, 2);
    addCommand(this.cancelCommand);
    setCommandListener(this);
  }

  /**
   * Accepts the key only when parsing and unpacking both succeed, the first value equals size A or
   * size B, the second equals size C, the third is at most the app stamp, and the fourth has the
   * bit of value 8 set.
   */
  private boolean isValidKey(String key) {
    byte[] args = new byte[4];

    if (KeyCodec.parseDigits(key, args)) {
      int[] decoded = new int[4];
      if (KeyCodec.unpack(args, decoded)) {
        if (decoded[0] == this.midlet.currentDictionary.getSizeA() || decoded[0] == this.midlet.currentDictionary.getSizeB()) {
          if (decoded[1] == this.midlet.currentDictionary.getSizeC()) {
            if (decoded[2] <= AppInfo.getStamp()) {
              if ((decoded[3] & 8) != 0) {
                return true;
              }
            }
          }
        }
      }
    }

    return false;
  }

  public final void commandAction(Command command, Displayable displayable) {
    // Without a midlet, both commands do nothing.
    if (this.midlet != null) {
      if (command == this.registerCommand) {
        String key = ((TextField) keyField).getString();

        if (!isValidKey(key)) {
          Alert alert = new Alert("Invalid Key", "Invalid Key", null,
              AlertType.ERROR);

          alert.setTimeout(3000);

          // The alert is followed by the return screen, not by this form.
          this.midlet.showAlert(alert, this.returnScreen);

          return;
        }

        byte[] args = new byte[4];

        // Parses again because isValidKey keeps its bytes local; the result is ignored since
        // validation already passed.
        KeyCodec.parseDigits(key, args);
        this.midlet.licenseStore.save(this.midlet.currentDictionary, args);
        this.midlet.onRegistered();
        this.midlet.showScreen(this.returnScreen);
        return;
      }

      if (command == this.cancelCommand) {
        this.midlet.showScreen(this.previousScreen);
      }
    }
  }
}
