/*
 * Timer task that calls onTimer on the TextInput it was built with each time the timer runs it.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
  private TextInput target;

  public RefreshTask(TextInput target) {
    this.target = target;
  }

  public final void run() {
    this.target.onTimer();
  }
}
