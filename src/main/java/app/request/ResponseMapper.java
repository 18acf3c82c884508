/*
 * Parses the server's JSON body into an AdResponse on the network thread. creative and price are
 * required, and any parse failure becomes an INVALID_RESPONSE NetworkException.
 */
package app.request;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.NetworkError;
import app.network.NetworkException;
import app.response.AdResponse;
import kotlin.jvm.functions.Function1;

/**
 * Reads the ad server's answer into an AdResponse.
 */
public final class ResponseMapper implements Function1<String, AdResponse> {

  @Override
  public AdResponse invoke(String body) {
    try {
      final JSONObject json = new JSONObject(body);
      // optInt defaults closeButtonDelay to 0 when it is absent; the price is narrowed from double
      // to float.
      return new AdResponse(json.getString("creative"), (float) json.getDouble("price"),
          json.optInt("closeButtonDelay"));
    } catch (JSONException e) {
      throw new NetworkException(NetworkError.INVALID_RESPONSE, e.getMessage());
    }
  }
}
