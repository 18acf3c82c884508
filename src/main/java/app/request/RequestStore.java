/*
 * Holds a request's parameters in a public, mutable, raw HashMap that starts empty.
 */
package app.request;

import java.util.HashMap;

public final class RequestStore {
  public HashMap params;

  public RequestStore() {
    this.params = new HashMap<>();
  }
}
