package app.util;

import java.util.Timer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One signal collection: its result function, the DSPs still pending and the timeout timer.
 */
public final class SignalCollectionTask {

  public final Function1<RequestResult, Unit> onResult;
  public final long timeoutSeconds;
  public int pendingCount;
  public Timer timer;

  public SignalCollectionTask(Function1<RequestResult, Unit> onResult, long timeoutSeconds) {
    this.onResult = onResult;
    this.timeoutSeconds = timeoutSeconds;
  }
}
