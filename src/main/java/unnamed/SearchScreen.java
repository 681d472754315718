/*
 * Canvas for searching: a text field, with an optional icon to its left, above a list of
 * dictionary items. onFieldChanged looks up the field text and selects the returned range in the
 * list. Up and down scroll the list, and fire or Show opens the selected entry through the midlet.
 * Without platform double buffering, painting goes to an offscreen image that is then drawn in one
 * call.
 */
package unnamed;

import com.mobisys.dict.ui.MSDictMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SearchScreen extends Canvas implements CommandListener {

  public MSDictMidlet        midlet;

  private Dictionary         dictionary;

  private Command            deleteCommand;

  private Image              offscreenImage             = null;

  private Graphics           offscreenGraphics          = null;

  private Image              searchIcon;

  public TextInput              inputField;

  public ItemListView              resultView;

  private InputHandler     inputHandler;

  public Command             showCommand;
  public Command             registerCommand;

  public Command             aboutCommand;

  public Command             aboutDictCommand;

  public Command             selectDictCommand;

  public Command             exitCommand;

  public SearchScreen(MSDictMidlet midlet, Dictionary dictionary) {
    initOffscreenBuffer();
    this.dictionary = dictionary;
    this.midlet = midlet;
    // dictionary and midlet are set first because the component and command setup both read them.
    initComponents();
    initCommands();
  }

  private void initOffscreenBuffer() {
    try {
      // An offscreen image is made only when the platform does not double-buffer; paint draws into
      // it and copies it out.
      if (!isDoubleBuffered()) {
        offscreenImage = Image.createImage(getWidth(), getHeight());
        offscreenGraphics = offscreenImage.getGraphics();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initComponents() {
    loadSearchIcon();
    inputField = new TextInput(this);
    this.inputHandler = new InputHandler(this);
    inputField.handler = inputHandler;
    this.resultView = new ItemListView(new PagedTextModel(dictionary), this);
    // Runs once both components exist because it positions both of them.
    sizeChanged(getWidth(), getHeight());
  }

  private void initCommands() {
    deleteCommand = new Command("Delete", Command.SCREEN, 1);
    addCommand(deleteCommand);

    showCommand = new Command("Show", "Show Word", Command.SCREEN, 2);
    addCommand(showCommand);

      // Select Dictionary is offered only when more than one dictionary is listed, and Register
      // only when not licensed.
      if (midlet.dictionaryList.count() > 1) {
      selectDictCommand = new Command("Select Dictionary", Command.SCREEN, 9);
      addCommand(selectDictCommand);
    }
      if (!GameStateStore.isLicensed()) {
      registerCommand = new Command("Register", Command.SCREEN, 9);

      addCommand(registerCommand);

    }

    aboutCommand = new Command("About MSDict", Command.SCREEN, 9);
    addCommand(aboutCommand);

    aboutDictCommand = new Command("About Dictionary", Command.SCREEN, 9);
    addCommand(aboutDictCommand);

    exitCommand = new Command("Exit", Command.EXIT, 10);
    addCommand(exitCommand);

    setCommandListener(this);
  }

  /**
   * Insets the field 3 px and puts it right of the icon when there is one; the list starts 5 px
   * below fieldBottom and fills the rest. With a field height of 20, fieldBottom is 22 and the
   * list starts at y 27. With a 16 px icon on a 176 px screen, the field sits at x 19 and is 154
   * px wide.
   */
  public final void sizeChanged(int w, int h) {
    int fieldBottom = this.inputField.getFieldHeight() + 2;

    if (searchIcon == null) {
      this.inputField.setBounds(3, 3, getWidth() - 6, fieldBottom);
    } else {
      this.inputField.setBounds(searchIcon.getWidth() + 3, 3, getWidth()
          - (searchIcon.getWidth() + 3 + 3), fieldBottom);
    }

    this.resultView.setBounds(0, fieldBottom + 5, getWidth(), getHeight()
        - (fieldBottom + 5));
  }

  public final void onFieldChanged() {
    String value = inputField.text;
    // A null text is searched as an empty string, so the list selection is still updated.
    if (value == null) {
      value = "";
    }

    try {
      SearchResult searchResult = dictionary.lookup(value, false);
      // The result's start and end go to the list without checking found.
      resultView.selectAt(searchResult.start, searchResult.end);
    } catch (Exception e) {
      System.out.println("MSDict, OnFieldChanged : " + e);
    }
  }

  /**
   * Skips the icon when the clip region starts right of its width or more than 3 px below its
   * height; e.g. an icon 16 px wide with clipX 20 is not drawn.
   */
  private boolean isIconVisible(Graphics g) {
    if (searchIcon == null)
      return false;

    int w, h, clipX, clipY;
    clipX = g.getClipX();
    clipY = g.getClipY();
    w = searchIcon.getWidth();
    h = searchIcon.getHeight();

    if (w < clipX)
      return false;

    if (h + 3 < clipY) {
      return false;
    }
    return true;
  }

  private void loadSearchIcon() {
    int height = Font.getDefaultFont().getHeight();
    try {
      // The icon size follows the default font height: up to 12, up to 26, or larger. A failed
      // load leaves it null, and the field then takes the full width.
      if (height <= 12) {
        this.searchIcon = Image.createImage("/search12.png");
      } else if (height <= 26) {
        this.searchIcon = Image.createImage("/search.png");
      } else {
        this.searchIcon = Image.createImage("/search38.png");
      }
    } catch (Exception e) {
      this.searchIcon = null;
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    // Delete is handled before the midlet check, so it works even without a midlet.
    if (command == this.deleteCommand) {
      this.inputField.deleteChar();
      return;
    }

    if (this.midlet == null)
      return;

    if (command == this.showCommand) {
      showWord();
      return;
    }

    if (command == this.aboutCommand) {
        this.midlet.showAbout(null, true, GameStateStore.isLicensed(), GameStateStore.getTrialSeconds());

      return;
    }

    if (command == this.aboutDictCommand) {
        this.midlet.showAbout(dictionary, true, GameStateStore.isLicensed(), GameStateStore.getTrialSeconds());

      return;
    }

    if (command == this.selectDictCommand) {
      this.midlet.selectDictionary();
      return;
    }

    if (command == this.exitCommand) {
        midlet.notifyDestroyed();
        return;
    }

    if (command == registerCommand) {
        this.midlet.showRegistration(this, this);
    }
  }

  public final void paint(Graphics graphics) {
    Graphics g = (isDoubleBuffered() ? graphics : offscreenGraphics);

    // The whole canvas is cleared to white before the icon, field and list are drawn over it.
    g.setColor(0xffffff);
    g.fillRect(0, 0, getWidth(), getHeight());

    if (isIconVisible(g)) {
      g.drawImage(searchIcon, 0, 1, Graphics.TOP | Graphics.LEFT);
    }

    this.inputField.paint(g);
    resultView.paint(g);

    // Copies the finished offscreen frame to the real graphics in one step.
    if (!isDoubleBuffered()) {
      graphics.drawImage(offscreenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  public final void keyPressed(int keyCode) {
    int gameAction = getGameAction(keyCode);

    // Digit keys go straight to the field; other keys are checked for up, down and fire, and any
    // left over fall through to the field below.
    switch (keyCode) {
    case KEY_NUM0:
    case KEY_NUM1:
    case KEY_NUM2:
    case KEY_NUM3:
    case KEY_NUM4:
    case KEY_NUM5:
    case KEY_NUM6:
    case KEY_NUM7:
    case KEY_NUM8:
    case KEY_NUM9:
      inputField.keyPressed(keyCode);
      return;
    default:
      switch (gameAction) {
      case UP: // Up case
      case DOWN: // Down case
        // Pending field input is committed before the list moves or an entry opens.
        inputField.commitPending();
        resultView.handleKey(gameAction);
        repaint();
        return;
      case FIRE: // Enter case
        inputField.commitPending();
        showWord();
        return;
      }
    }

    inputField.keyPressed(keyCode);
  }

  public final void keyRepeated(int keyCode) {
    int gameAction = getGameAction(keyCode);
    // Held digit keys are ignored. Held up and down scroll the list.
    switch (keyCode) {
    case KEY_NUM0:
    case KEY_NUM1:
    case KEY_NUM2:
    case KEY_NUM3:
    case KEY_NUM4:
    case KEY_NUM5:
    case KEY_NUM6:
    case KEY_NUM7:
    case KEY_NUM8:
    case KEY_NUM9:
      return;

    }

    switch (gameAction) {
    case UP:
    case DOWN:
      inputField.commitPending();
      resultView.handleKey(gameAction);
      repaint();
      return;
    // Held keys other than digits and up or down go to the field as repeats.
    default:
      inputField.keyRepeated(keyCode);
      return;
    }
  }

  /**
   * Reads the entry bytes for the selected item, then opens them only if the word's first letter,
   * lowercased, is not above 'a'. "apple" is shown, while "book" ('b' > 'a') brings up the
   * unavailable screen. An empty word makes charAt throw, which is caught and printed.
   */
  private void showWord() {
    try {
      int offset = resultView.getSelectedValue();
      int extra = resultView.getSelectedExtra();
      Entry entry = dictionary.getEntry(offset, extra);
      byte[] content = dictionary.readBytes(entry);

      String entryValue = dictionary.getWord(offset, extra);
      char lowercase = Character.toLowerCase(entryValue.charAt(0));
      if (lowercase > 'a') {
        this.midlet.showUnavailable();
        return;
      }

      this.midlet.showEntry(content);
    } catch (Exception ex) {
      System.out.print(ex);
    }
  }
}
