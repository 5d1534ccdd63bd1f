// Stand-in for autobahn-android's connection handler (not served), under the name the code uses.
package unnamed;

/**
 * Events of a WebSocketClient connection, delivered on the main thread.
 */
public interface WebSocketCallback {
    void onConnected();

    void onMessage(String message);

    void onClosed(int code, String reason);
}
