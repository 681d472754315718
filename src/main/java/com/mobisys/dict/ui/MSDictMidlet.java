/*
 * Starts the dictionary program and moves between its screens. On first start it opens the licence
 * store, reads the packed dictionary list and opens dictionary 0 on a new search screen. Other
 * screens call back into it through its public methods: about, dictionary selection, registration,
 * unavailable alert and entry display. It also listens for the Back command and the selection
 * list, and either returns to the current search screen or opens the chosen dictionary. The public
 * fields are shared with those screens, which read currentDictionary and searchScreen directly.
 */
package com.mobisys.dict.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.Dictionary;
import unnamed.DictionaryImpl;
import unnamed.DictionaryList;
import unnamed.EntryScreen;
import unnamed.GameStateStore;
import unnamed.RegistrationForm;
import unnamed.SearchScreen;

/**
 * The MIDlet: opens the first listed dictionary on the search screen and shows the screens that
 * the search screen's commands ask for.
 */
public final class MSDictMidlet extends MIDlet implements CommandListener {
  public Dictionary     currentDictionary;

  public GameStateStore licenseStore;

  public DictionaryList dictionaryList;

  public SearchScreen   searchScreen;

  private Command       backCommand = new Command("Back", Command.BACK, 1);

  protected void startApp() {
    // startApp runs again when the MIDlet resumes after pauseApp, so a built list means setup is
    // done and the current screen stays as it is.
    if (this.dictionaryList != null) {
      return;
    }
    // The constructor opens the record store that GameStateStore's static methods read, and on
    // first run it writes the trial-start record.
    this.licenseStore = new GameStateStore();
    this.dictionaryList = new DictionaryList();
    openDictionary(0);
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
  }

  /**
   * A fresh Dictionary and SearchScreen each time: the dictionary's metadata fields are static
   * and follow the last init.
   */
  private void openDictionary(int index) {
    try {
      // On any failure the stack trace is printed, and currentDictionary, searchScreen and the
      // shown screen keep their previous values.
      Dictionary dictionary = new DictionaryImpl(this.dictionaryList.get(index));
      dictionary.init();
      this.currentDictionary = dictionary;
      this.searchScreen = new SearchScreen(this, dictionary);
      showScreen(this.searchScreen);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void showScreen(Displayable displayable) {
    Display.getDisplay(this).setCurrent(displayable);
  }

  public void showAlert(Alert alert, Displayable next) {
    Display.getDisplay(this).setCurrent(alert, next);
  }

  public void onRegistered() {
    // The command is removed only when the search screen holds one.
    if (this.searchScreen.registerCommand != null) {
      this.searchScreen.removeCommand(this.searchScreen.registerCommand);
    }
  }

  public void showAbout(Dictionary d, boolean withBack, boolean licensed, int trialSeconds) {
    Form form;
    // A null dictionary shows program information instead. The minutes use integer division, so
    // 150 trial seconds shows as 2 min.
    if (d == null) {
      form = new Form("About");
      form.append("Dictionary for MIDP phones\n");
      form.append(licensed ? "Registered\n" : "Unregistered\n");
      form.append("Trial time used: " + trialSeconds / 60 + " min\n");
    } else {
      form = new Form("About Dictionary");
      form.append(d.getName() + "\n");
      form.append("Version " + d.getVersion() + "\n");
      form.append(d.getLeftText() + " - " + d.getRightText() + "\n");
    }
    if (withBack) {
      form.addCommand(this.backCommand);
    }
    // This MIDlet listens for Back, which returns to the current search screen.
    form.setCommandListener(this);
    showScreen(form);
  }

  public void selectDictionary() {
    // An IMPLICIT list reports a choice as List.SELECT_COMMAND, and the row index matches
    // dictionaryList's order.
    List list = new List("Select Dictionary", List.IMPLICIT);
    for (int i = 0; i < this.dictionaryList.count(); i++) {
      list.append(this.dictionaryList.getName(i), null);
    }
    list.addCommand(this.backCommand);
    list.setCommandListener(this);
    showScreen(list);
  }

  public void showRegistration(Displayable previous, Displayable ret) {
    showScreen(new RegistrationForm(this, previous, ret));
  }

  public void showUnavailable() {
    Alert alert = new Alert("Unavailable", "This entry is not available.", null, AlertType.INFO);
    // After three seconds the alert gives way to the search screen.
    alert.setTimeout(3000);
    showAlert(alert, this.searchScreen);
  }

  public void showEntry(byte[] content) {
    showScreen(new EntryScreen(this, content));
  }

  public void commandAction(Command command, Displayable displayable) {
    // Only the selection list is a List that uses this listener, so the cast holds.
    if (command == List.SELECT_COMMAND) {
      openDictionary(((List) displayable).getSelectedIndex());
    } else if (command == this.backCommand) {
      showScreen(this.searchScreen);
    }
  }
}
