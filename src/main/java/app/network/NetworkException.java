package app.network;

/**
 * A request's failure; its message starts with the NetworkError that names the reason.
 */
public final class NetworkException extends RuntimeException {

  public NetworkException(NetworkError reason, String message) {
    super(reason.name() + ": " + message);
  }
}
