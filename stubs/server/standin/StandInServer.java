// Stand-in for the game's servers (REST, static files, chat REST, game socket, chat socket), on this machine only.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP server answers every REST address of the app (the REST API, the static files, the
 * chat REST API, the time lookup and the push-send address: their paths don't overlap); the game
 * socket and the chat socket listen on the next two ports. startOnce() points the app at them
 * through the setting "ninjaquiz.server" (host:port of the HTTP server).
 */
public class StandInServer {

    public static final String SETTING = "ninjaquiz.server";
    private static StandInServer instance;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    public final State state = new State();
    public final int port;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    public static synchronized StandInServer startOnce() {
        if (instance == null) {
            try {
                instance = new StandInServer(freeBasePort());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            System.setProperty(SETTING, "127.0.0.1:" + instance.port);
        }
        return instance;
    }

    /** A port p such that p, p + 1 and p + 2 are free. */
    private static int freeBasePort() throws IOException {
        for (int tries = 0; tries < 50; tries++) {
            int p;
            try (ServerSocket s = new ServerSocket(0)) {
                p = s.getLocalPort();
            }
            if (p < 65000 && free(p + 1) && free(p + 2)) {
                return p;
            }
        }
        throw new IOException("no three free ports");
    }

    private static boolean free(int port) {
        try (ServerSocket s = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    StandInServer(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        RestApi.register(this);
        new ChatSocket(state, port + 2);
        GameSocket.start(this, port + 1);
        http.start();
    }

    /** A request as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, String> form = new HashMap<>();
        public Map<String, byte[]> files = new HashMap<>();
        public Map<String, String> pathParams = new HashMap<>();
        public String token;
        public byte[] body;

        public String param(String name) {
            String v = form.get(name);
            return v != null ? v : query.get(name);
        }

        public int intParam(String name, int def) {
            String v = param(name);
            try {
                return v == null ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A reply: a status and a JSON body (null for none). */
    public static class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            pattern = Pattern.compile(sb.toString() + "/?");
        }
    }

    /** Registers a handler; the path may hold {name} parts. A returned Reply sets the status. */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = parse(ex);
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(r.path);
                if (route.method.equals(r.method) && m.matches()) {
                    for (int i = 0; i < route.names.size(); i++) {
                        r.pathParams.put(route.names.get(i), m.group(i + 1));
                    }
                    Object result;
                    synchronized (state) {
                        result = route.handler.handle(r);
                    }
                    if (result instanceof Reply) {
                        send(ex, ((Reply) result).status, ((Reply) result).body);
                    } else {
                        send(ex, 200, result);
                    }
                    return;
                }
            }
            System.out.println("stand-in server: no route for " + r.method + " " + r.path);
            send(ex, 404, map("detail", "not found"));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, map("detail", String.valueOf(e)));
        }
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            r.token = auth.startsWith("JWT ") ? auth.substring(4) : auth;
        }
        r.body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.form);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(r, type.substring(type.indexOf("boundary=") + 9));
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Request r, String boundary) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                r.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.form.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
