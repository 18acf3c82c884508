package app.util;

/**
 * The classes implementing this interface provide their own tags to be used in the logs.
 */
public interface Taggable {

    /**
     * Returns the tag used in the logs.
     */
    String getTag();

}
