package app.network;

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
        // 6 is the error log level
        if (Logger.isLoggable(6)) {
            Logger.log(6, Logger.formatMessage(listener, "Request timed out."));
        }
        // Fires whether or not the request already finished, unless this task was cancelled first.
        // The listener receives only a fixed message.
        listener.onError("Timeout reached");
    }
}
