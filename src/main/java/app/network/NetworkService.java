/*
 * Sends each ad request as a JSON POST on its own thread and races it against a shared ten-second
 * timer; whichever of the worker and the timer comes first decides the outcome. The worker
 * serialises the request's parameters and posts them with an optional bearer token. It then checks
 * the status and passes the body to the request's mapper. Every failure it raises becomes a
 * NetworkException whose message starts with the reason's name.
 */
package app.network;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

import app.config.SdkConfig;
import app.request.RequestCallback;
import app.response.AdResponse;
import app.util.Logger;

/**
 * Posts requests to the ad server at SdkConfig's endpoint, off the main thread.
 */
public final class NetworkService extends AbstractNetworkService {

  /**
   * One timer thread serves every request's timeout; the true flag makes it a daemon, so pending
   * timeouts don't keep the process alive.
   */
  private static final Timer TIMER = new Timer("RTBNetworkTimeout", true);
  private static final long TIMEOUT_MILLIS = 10_000L;

  /**
   * Sends the request. It ends with one outcome: the mapped response to the callback, or an error
   * naming its NetworkError, or the timeout, to the error listener.
   */
  public void send(NetworkRequest request, RequestCallback callback, ErrorListener errorListener) {
    // Scheduled before the worker starts, so the ten seconds cover connecting, writing, reading
    // and mapping.
    final RequestTimeoutTask timeout = new RequestTimeoutTask(errorListener);
    TIMER.schedule(timeout, TIMEOUT_MILLIS);
    new Thread(() -> {
      String error;
      try {
        final AdResponse response = (AdResponse) request.onResponse.invoke(post(request));
        // TimerTask.cancel returns true only if the timeout has not yet run. A response that
        // arrives after ten seconds is therefore dropped and the timeout stands as the sole
        // outcome.
        if (timeout.cancel()) {
          callback.requestDidSuccess(response);
        }
        return;
      } catch (NetworkException e) {
        error = e.getMessage();
      } catch (RuntimeException e) {
        // Any other runtime failure, such as the mapper's result not being an AdResponse, is
        // reported under UNKNOWN in the same "NAME: detail" form as NetworkException messages.
        error = NetworkError.UNKNOWN.name() + ": " + e;
      }
      // Same race as the success path: the error is reported only if the timeout has not fired.
      if (timeout.cancel()) {
        errorListener.onError(error);
      }
    }, "RTBNetworkService").start();
  }

  /**
   * Runs on the worker thread and returns the raw response body, or throws NetworkException naming
   * the failing stage. Once the connection is open, the finally block disconnects it on every
   * path.
   */
  private static String post(NetworkRequest request) {
    final String body = new JSONObject(request.store.params).toString();
    // The check skips building the debug line unless Logger.logLevel is at or below Log.DEBUG.
    if (Logger.isLoggable(Log.DEBUG)) {
      Logger.log(Log.DEBUG, Logger.formatMessage(request.tag, "POST " + SdkConfig.getEndpoint() + " " + body));
    }
    final HttpURLConnection connection;
    try {
      // A null or malformed endpoint makes the URL constructor throw, and a non-HTTP scheme fails
      // the cast; both become INVALID_ENDPOINT with the endpoint as detail.
      connection = (HttpURLConnection) new URL(SdkConfig.getEndpoint()).openConnection();
    } catch (IOException | ClassCastException e) {
      throw new NetworkException(NetworkError.INVALID_ENDPOINT, String.valueOf(SdkConfig.getEndpoint()));
    }
    try {
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      if (SdkConfig.getToken() != null) {
        connection.setRequestProperty("Authorization", "Bearer " + SdkConfig.getToken());
      }
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
      final int status = connection.getResponseCode();
      // Only 2xx passes: a 400 yields the message "INVALID_STATUS_CODE: status 400".
      if (status < 200 || status > 299) {
        throw new NetworkException(NetworkError.INVALID_STATUS_CODE, "status " + status);
      }
      try (InputStream in = connection.getInputStream()) {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
    } catch (IOException e) {
      throw new NetworkException(NetworkError.SERVER_ERROR, String.valueOf(e));
    } finally {
      connection.disconnect();
    }
  }
}
