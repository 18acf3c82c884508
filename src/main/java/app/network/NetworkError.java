/*
 * Lists the reasons a network request can fail.
 */
package app.network;

/**
 * Network error reasons
 */
public enum NetworkError {
    INVALID_ENDPOINT, INVALID_RESPONSE, SERVER_ERROR, INVALID_STATUS_CODE, UNKNOWN;
}
