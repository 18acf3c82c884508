package app.request;

import java.util.HashMap;

import kotlin.collections.MapsKt;

public final class RequestStore {
  /**
   * Raw map, created empty for each store instance.
   */
  public HashMap cache;

  public RequestStore() {
    MapsKt.emptyMap();
    this.cache = new HashMap<>();
  }
}
