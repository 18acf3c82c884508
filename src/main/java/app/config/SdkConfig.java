package app.config;

/**
 * Holds the endpoint and token used by the SDK.
 */
public abstract class SdkConfig {

    /**
     * Static and mutable: one endpoint and one token are shared process-wide. Both stay null until
     * assigned.
     */
    public static String endpoint;
    public static String token;

    /**
     * Get the endpoint configured by the caller.
     *
     * @return the configured endpoint, or null if none was set
     */
    public static String getEndpoint() {
        return endpoint;
    }

    /**
     * Get the token configured by the caller.
     *
     * @return the configured token, or null if none was set
     */
    public static String getToken() {
        return token;
    }
}
