package app.network;

import app.util.Taggable;

/**
 * Receives a request's error, such as its timeout; its tag names it in the log.
 */
public interface ErrorListener extends Taggable {

  void onError(String message);
}
