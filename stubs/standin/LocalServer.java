/*
 * Serves HTTP on a free loopback port through one JDK HttpServer context, whose dispatch first
 * records every request (headers lower-cased, first value only) and then hands it to the
 * registered handler whose method matches, or "*", and whose path prefix is the longest one
 * matching; for example, "/article/7" goes to "/article/" rather than "/". When no route matches,
 * the reply is 404, and a RuntimeException from the handler becomes 500. HEAD requests and empty
 * bodies are sent without a body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: a small HTTP server on loopback that the local stand-ins for the servers that can't be
 * had (back-end, ad and tracking servers) answer through. Routes are matched by method and path
 * prefix, longest first; every request is kept so that a run or test can read what arrived.
 */
public class LocalServer {

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** A header by its name in any case, or null. */
        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static class Response {
        public final int status;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }

        public Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::dispatch);
    }

    /** Starts a server on a free loopback port. */
    public static LocalServer start() throws IOException {
        LocalServer localServer = new LocalServer();
        localServer.server.start();
        return localServer;
    }

    /** The server's address, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers requests with this method (or "*" for any) whose path starts with pathPrefix. */
    public LocalServer route(String method, String pathPrefix, Handler handler) {
        routes.put(method + " " + pathPrefix, handler);
        return this;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), headers, readAll(exchange.getRequestBody()));
        requests.add(request);

        Handler handler = null;
        int matched = -1;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ", 2);
            boolean methodMatches = key[0].equals("*") || key[0].equalsIgnoreCase(request.method);
            if (methodMatches && request.path.startsWith(key[1]) && key[1].length() > matched) {
                handler = route.getValue();
                matched = key[1].length();
            }
        }

        Response response;
        try {
            response = handler != null ? handler.handle(request) : new Response(404, "text/plain", "not found");
        } catch (RuntimeException e) {
            response = new Response(500, "text/plain", String.valueOf(e));
        }
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        boolean noBody = request.method.equalsIgnoreCase("HEAD") || response.body.length == 0;
        exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
