/*
 * Receives the outcome of an ad request: an AdResponse on success or an error string on failure.
 */
package app.request;

import app.response.AdResponse;

public interface RequestCallback {
  void requestDidSuccess(AdResponse response);

  void requestDidFail(String error);
}
