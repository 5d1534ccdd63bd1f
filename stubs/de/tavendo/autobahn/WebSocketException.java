// Stand-in for autobahn-android's WebSocketException (not served): thrown by unnamed.WebSocketClient.connect.
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
