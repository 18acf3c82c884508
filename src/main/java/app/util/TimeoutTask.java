package app.util;

import java.util.TimerTask;

public final class TimeoutTask extends TimerTask {

  public final SignalCollectionTask callback;

  public TimeoutTask(SignalCollectionTask callback) {
    super();
    this.callback = callback;
  }

  @Override
  public final void run() {
    // Always reports TIME_OUT, never SUCCESS, through the task's result callback.
    callback.onResult.invoke(RequestResult.TIME_OUT);
  }
}
