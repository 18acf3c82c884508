/*
 * Timer task that, when it fires, sends TIME_OUT to the onResult callback of its
 * SignalCollectionTask.
 */
package app.util;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {

  public final SignalCollectionTask task;

  public TimeoutTask(SignalCollectionTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    // This runs on the Timer's background thread, not on the caller's thread.
    task.onResult.invoke(RequestResult.TIME_OUT);
  }
}
