package tracking;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the license's tracking server, which is the maker's and can't be had here. It
 * listens on localhost, prints the apiKey, version and count of each /track request, and, as a
 * stand-in for a license server, always answers that the license is not authorized.
 * Start it with: java stubs/tracking-server/tracking/TrackingServer.java PORT
 */
public final class TrackingServer {

    private TrackingServer() {
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), System.out);
    }

    /**
     * @param port the localhost port to listen on
     * @param log where each request is printed, one line a request
     * @return the running server; stop it when done
     */
    public static HttpServer start(int port, PrintStream log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/track", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)),
                        eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
            log.println("apiKey=" + query.get("apiKey") + " version=" + query.get("version")
                    + " count=" + query.get("count"));
            byte[] body = "{\"authorized\": false}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
