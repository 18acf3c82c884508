package app.network;

/**
 * A request's failure, with its reason.
 */
public final class NetworkException extends RuntimeException {

  public final NetworkError reason;

  public NetworkException(NetworkError reason, String message) {
    super(reason.name() + ": " + message);
    this.reason = reason;
  }
}
