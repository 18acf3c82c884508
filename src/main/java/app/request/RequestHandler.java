package app.request;

import app.network.NetworkTag;

/**
 * Base class for request handlers, holding the result listener and the log tag.
 */
public abstract class RequestHandler {

    public RequestCallback listener;

    /**
     * Each handler gets its own tag object, but every tag reports the same text.
     */
    public final NetworkTag logTag = new NetworkTag();
}
