// Stand-in for the game's score server (scores.example), which can't be had here.
// Run: java stubs/ScoreServer.java PORT, and start the game with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT so that its requests come here.
// It records every submitted score and lists the best ten, listening on loopback only.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
    private static final List<String[]> scores = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/backend/scoresubmission.asp", ScoreServer::submit);
        server.createContext("/backend/globalhighscore1.asp", ScoreServer::top);
        server.start();
        System.out.println("score server on 127.0.0.1:" + port);
    }

    private static void submit(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        synchronized (scores) {
            scores.add(new String[] {query.get("name"), query.get("country"), query.get("score")});
        }
        System.out.println("submitted " + query);
        answer(exchange, "OK");
    }

    // "1.NAME,country-SCORE~~2.NAME,country-SCORE~~", best first
    private static void top(HttpExchange exchange) throws IOException {
        String top = query(exchange).get("top");
        int count = top == null ? 10 : Integer.parseInt(top);
        List<String[]> sorted;
        synchronized (scores) {
            sorted = new ArrayList<>(scores);
        }
        sorted.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < sorted.size() && i < count; i++) {
            String[] entry = sorted.get(i);
            body.append(i + 1).append('.').append(entry[0]).append(',').append(entry[1]).append('-').append(entry[2]).append("~~");
        }
        answer(exchange, body.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
