// Stand-in for autobahn-android's WebSocketConnection (not served), under the name the code uses:
// it hands on to the Java-WebSocket client.
package unnamed;

import android.os.Handler;
import android.os.Looper;

import de.tavendo.autobahn.WebSocketException;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * One websocket connection at a time. The callback runs on the main thread, because its user
 * (GameSocketService) touches its Handler and the screens from it.
 */
public class WebSocketClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private org.java_websocket.client.WebSocketClient connection;

    /**
     * Opens the connection in the background; the callback hears onConnected, or onClosed when it
     * fails. Throws for a malformed ws/wss address or while a connection is already open.
     */
    public void connect(String url, final WebSocketCallback callback) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid websocket address: " + url);
        }
        if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
            throw new WebSocketException("unsupported scheme: " + uri.getScheme());
        }
        connection = new org.java_websocket.client.WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                mainHandler.post(callback::onConnected);
            }

            @Override
            public void onMessage(String message) {
                mainHandler.post(() -> callback.onMessage(message));
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                mainHandler.post(() -> callback.onClosed(code, reason));
            }

            @Override
            public void onError(Exception ex) {
                // onClose follows every error that ends the connection, with its reason.
            }
        };
        connection.connect();
    }

    public boolean isConnected() {
        return connection != null && connection.isOpen();
    }

    /**
     * Throws when the connection is not open.
     */
    public void send(String message) {
        if (connection == null) {
            throw new IllegalStateException("not connected");
        }
        connection.send(message);
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
        }
    }
}
