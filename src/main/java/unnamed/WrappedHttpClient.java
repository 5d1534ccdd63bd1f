package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Keeps the session of the adapters built with a session: it hands each request to the wrapped
 * client with the session cookie the server set last, and keeps the cookie each response sets.
 */
public class WrappedHttpClient implements Client {
    private final Client client;
    private volatile String sessionCookie;

    public WrappedHttpClient(Client client) {
        this.client = client;
    }

    @Override
    public Response execute(Request request) throws IOException {
        String cookie = sessionCookie;
        if (cookie != null) {
            List<Header> headers = new ArrayList<>(request.getHeaders());
            headers.add(new Header("Cookie", cookie));
            request = new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
        }
        Response response = client.execute(request);
        for (Header header : response.getHeaders()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getName()) && header.getValue() != null) {
                // only the name=value part goes back; attributes such as Path stay with the server
                sessionCookie = header.getValue().split(";", 2)[0];
            }
        }
        return response;
    }
}
