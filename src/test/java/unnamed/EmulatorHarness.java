/*
 * Drives one shared MIDlet instance from tests. start launches it in headless MicroEmulator and
 * waits for the search screen. Each input helper injects its event through DisplayAccess and then
 * calls sync, so the caller sees the state after the event has been handled.
 */
package unnamed;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

import com.mobisys.dict.ui.MSDictMidlet;

/**
 * Starts the real MIDlet in MicroEmulator (headless, once per test JVM) and sends it keys and
 * commands through the emulator's event queue, waiting until each is handled.
 */
public final class EmulatorHarness {
  private static MSDictMidlet midlet;

  public static synchronized MSDictMidlet start() throws Exception {
    if (midlet == null) {
      Headless.main(new String[] { "--appclassloader", "system", MSDictMidlet.class.getName() });
      midlet = (MSDictMidlet) MIDletBridge.getCurrentMIDlet();
      // Polls for up to 5 s (100 × 50 ms) and returns even if the search screen never appears.
      for (int i = 0; i < 100 && !(current() instanceof SearchScreen); i++) {
        Thread.sleep(50);
      }
    }
    return midlet;
  }

  private static DisplayAccess access() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  /** Waits until the events queued so far, and the repaints they ask for, are handled. */
  public static void sync() throws Exception {
    // Runs two rounds: the first drains the events queued so far, and the second also catches work
    // that those events queued, such as repaints.
    for (int i = 0; i < 2; i++) {
      final Object done = new Object();
      synchronized (done) {
        // Queued while done is held, and wait releases it, so the notify cannot happen before the
        // wait starts.
        Display.getDisplay(midlet).callSerially(new Runnable() {
          public void run() {
            synchronized (done) {
              done.notify();
            }
          }
        });
        // Gives up after 5 s rather than hanging.
        done.wait(5000);
      }
      Thread.sleep(60);
    }
  }

  public static void press(int keyCode) throws Exception {
    access().keyPressed(keyCode);
    access().keyReleased(keyCode);
    sync();
  }

  public static void repeat(int keyCode) throws Exception {
    access().keyRepeated(keyCode);
    sync();
  }

  public static void command(Displayable displayable, Command command) throws Exception {
    access().commandAction(command, displayable);
    sync();
  }

  public static Displayable current() throws Exception {
    sync();
    return Display.getDisplay(midlet).getCurrent();
  }

  public static BufferedImage screen() throws Exception {
    sync();
    return (BufferedImage) ((J2SEMutableImage) DeviceImpl.getEmulatorContext().getDisplayComponent()
        .getDisplayImage()).getImage();
  }
}
