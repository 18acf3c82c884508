package app.ad;

/**
 * Callback for the user's interactions with an ad.
 */
public interface AdInteractionListener {

    /**
     * This method is called when the user taps on the ad.
     */
    void didClick();
}
