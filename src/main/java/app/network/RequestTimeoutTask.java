/*
 * Timer task that, when it fires, logs a timeout at error level if that level is enabled. It then
 * passes "Timeout reached" to the stored error listener.
 */
package app.network;

import android.util.Log;

import java.util.TimerTask;

import app.util.Logger;

/**
 * Reports a timeout of a request to its error listener.
 */
public final class RequestTimeoutTask extends TimerTask {

    public final ErrorListener listener;

    public RequestTimeoutTask(ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (Logger.isLoggable(Log.ERROR)) {
            Logger.log(Log.ERROR, Logger.formatMessage(listener, "Request timed out."));
        }
        // A Timer runs this on its own background thread, so the listener is called off the thread
        // that scheduled the task.
        listener.onError("Timeout reached");
    }
}
