package unnamed;

import java.net.URI;

/**
 * The one setting that points every address the app calls at one machine: the system property
 * "ninjaquiz.server" = "host:port". When it is set, an HTTP address goes to http://host:port, the
 * game socket to ws://host:(port + 1) and the chat socket to http://host:(port + 2), each with its
 * path kept. Unset, every given address stays as it is.
 */
public final class ServerAddress {
    public static final String SETTING = "ninjaquiz.server";
    public static final int GAME_SOCKET = 1;
    public static final int CHAT_SOCKET = 2;

    private ServerAddress() {
    }

    public static String of(String url) {
        return of(url, 0);
    }

    public static String of(String url, int portOffset) {
        String server = System.getProperty(SETTING);
        if (server == null || server.isEmpty())
            return url;
        int colon = server.lastIndexOf(':');
        int port = Integer.parseInt(server.substring(colon + 1)) + portOffset;
        URI uri = URI.create(url);
        String scheme = "ws".equals(uri.getScheme()) ? "ws" : "http";
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        return scheme + "://" + server.substring(0, colon) + ":" + port + path;
    }
}
