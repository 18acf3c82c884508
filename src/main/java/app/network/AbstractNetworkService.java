package app.network;

/**
 * Base class for network services.
 */
public abstract class AbstractNetworkService {

    /**
     * Both constructors leave the service in the same state.
     */
    public AbstractNetworkService() {
    }

    // the argument is not used
    public AbstractNetworkService(int i) {
        this();
    }

}
