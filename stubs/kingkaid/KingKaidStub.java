package kingkaid;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the KingKaid HTTP API, which can't be had here; not the real service.
 * A POST to a path whose last segment is an interface number ("IF" and digits) gets a JSON reply:
 * respcode "S" when the body is JSON carrying the subject object "b" with its "b", "u" and "p",
 * respcode "F" with the reason otherwise. Any other request gets HTTP 404.
 * Start: KingKaidStub port (listens on 127.0.0.1).
 */
public class KingKaidStub {
    private static final Pattern INTERFACE = Pattern.compile("(?:.*/)?(IF\\d+)");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Matcher matcher = INTERFACE.matcher(exchange.getRequestURI().getPath());
            if (!"POST".equals(exchange.getRequestMethod()) || !matcher.matches()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String failure = check(exchange.getRequestBody());
            ObjectNode reply = new ObjectMapper().createObjectNode();
            reply.put("respcode", failure == null ? "S" : "F");
            reply.put("respdesc", matcher.group(1) + (failure == null ? " accepted" : ": " + failure));
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    // null when the request carries a whole subject, else the reason it fails
    private static String check(InputStream body) {
        JsonNode request;
        try {
            request = new ObjectMapper().readTree(body);
        } catch (IOException e) {
            return "body is not JSON";
        }
        JsonNode subject = request == null ? null : request.get("b");
        if (subject == null || !subject.isObject())
            return "subject b is missing";
        for (String key : new String[] {"b", "u", "p"}) {
            if (!subject.hasNonNull(key))
                return "subject b has no " + key;
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("KingKaid stand-in listening on http://127.0.0.1:" + args[0] + "/");
    }
}
