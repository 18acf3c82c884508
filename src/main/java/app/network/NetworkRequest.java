/*
 * Bundles the settings for one network request: a tag for logging, a callback for the response,
 * and a store for the request parameters.
 */
package app.network;

import kotlin.jvm.functions.Function1;

import app.request.RequestStore;
import app.request.ResponseMapper;

/**
 * This class holds the settings of a network request.
 */
public final class NetworkRequest {

    public final NetworkTag tag;

    /**
     * The field has the Kotlin Function1 type, so any ResponseMapper passed to the constructor
     * must itself implement Function1.
     */
    public final Function1 onResponse;

    public final RequestStore store;

    public NetworkRequest(
            NetworkTag tag,
            ResponseMapper onResponse,
            RequestStore store) {
        this.tag = tag;
        this.onResponse = onResponse;
        this.store = store;
    }
}
