package app.network;

import app.util.Taggable;

/**
 * Used for tagging and logging purposes
 */
public final class NetworkTag implements Taggable {

  @Override
  public final String getTag() {
    // This is a constant, so every instance logs under one tag.
    return "RTBNetworkService";
  }
}
