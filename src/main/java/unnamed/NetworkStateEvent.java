package unnamed;

/**
 * Posted when the device's network state changes; disconnected is true when the connection was lost.
 */
public class NetworkStateEvent {
    public final boolean disconnected;

    public NetworkStateEvent(boolean disconnected) {
        this.disconnected = disconnected;
    }
}
