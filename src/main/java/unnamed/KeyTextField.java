/*
 * A numeric text field that holds at most a key's ten digits and starts empty.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

public final class KeyTextField extends TextField {
  public KeyTextField(String label) {
    super(label, "", KeyCodec.DIGITS, TextField.NUMERIC);
  }
}
