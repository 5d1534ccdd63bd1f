package unnamed;

/**
 * Outcome of a connection check: the device is online (so a failed request is the server's
 * fault) or it is offline. The files override each outcome under a name of their own; each name
 * hands on to the next of its outcome until it meets the subclass's override, so the check calls
 * onConnected or onOffline and every subclass hears the outcome it handles.
 */
public abstract class ConnectionListener {

    // online

    public void onConnected() {
        onServerLost();
    }

    public void onServerLost() {
        onServerError();
    }

    public void onServerError() {
        onServiceFailed();
    }

    public void onServiceFailed() {
        onConnectionLost();
    }

    public void onConnectionLost() {
    }

    // offline

    public void onOffline() {
        onNoConnection();
    }

    public void onNoConnection() {
        onNoInternet();
    }

    public void onNoInternet() {
        onDisconnected();
    }

    public void onDisconnected() {
        onConnectionError();
    }

    public void onConnectionError() {
        onConnectionFailed();
    }

    public void onConnectionFailed() {
    }
}
