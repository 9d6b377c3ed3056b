/*
 * Stand-in for the push registration server, which can't be had here: run it with
 * `java stubs/PushServer.java PORT` and point the app at it through the JVM's proxy setting
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT). It answers GET /pushns.registration.php,
 * keeps each device's token with its project and platform, and prints a line for each registration.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/pushns.registration.php", PushServer::register);
        server.start();
        System.out.println("push registration stand-in on port " + args[0]);
    }

    private static void register(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String device = query.get("device");
        String token = query.get("token");
        int status;
        String body;
        if (!"GET".equals(exchange.getRequestMethod()) || device == null || token == null) {
            status = 400;
            body = "device and token are needed";
        } else {
            TOKENS.put(device, token + " project=" + query.get("project") + " platform=" + query.get("platform"));
            status = 200;
            body = "registered";
            System.out.println("registered device " + device + ": token " + TOKENS.get(device)
                    + " (" + TOKENS.size() + " device(s))");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
