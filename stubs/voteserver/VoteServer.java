// Stand-in for the app's vote server (insert.php, updateLeft.php, updateRight.php, select.php),
// which can't be had: a small working replacement that keeps its users in memory.
// Start it with: java -cp target/classes voteserver.VoteServer PORT
package voteserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class VoteServer {

    /**
     * salt -> {left count, right count}; left is the trump side, right the clinton side. The
     * server's one dispatcher thread runs every request, so no lock is needed.
     */
    private final Map<String, long[]> users = new HashMap<>();
    private final HttpServer server;

    public VoteServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/insert.php", exchange -> {
            users.putIfAbsent(form(exchange).getOrDefault("salt", ""), new long[2]);
            reply(exchange, 200, "OK");
        });
        server.createContext("/updateLeft.php", exchange -> update(exchange, 0));
        server.createContext("/updateRight.php", exchange -> update(exchange, 1));
        server.createContext("/select.php", exchange -> {
            long left = 0, right = 0;
            for (long[] counts : users.values()) {
                left += counts[0];
                right += counts[1];
            }
            reply(exchange, 200, "{\"sum_left_one\":\"" + left + "\",\"sum_right_one\":\"" + right + "\"}");
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void update(HttpExchange exchange, int side) throws IOException {
        Map<String, String> form = form(exchange);
        long value;
        try {
            value = Long.parseLong(form.get("value"));
        } catch (NumberFormatException e) {
            reply(exchange, 400, "bad value");
            return;
        }
        long[] counts = users.get(form.getOrDefault("salt", ""));
        if (counts != null) {
            counts[side] += value;
        }
        reply(exchange, 200, "OK");
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new VoteServer(port).start();
        System.out.println("Vote server listening on 127.0.0.1:" + port);
    }
}
