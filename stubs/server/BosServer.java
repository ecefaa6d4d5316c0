package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the object storage server that BaidubosPlugin uploads to. It keeps each object
 * that is PUT at /v1/bucket/key and serves it back on GET; an unknown key answers 404 with the
 * server's JSON error. Run: java -cp target/classes server.BosServer PORT, then initBos's
 * endPoint is http://127.0.0.1:PORT.
 */
public class BosServer {

    public static HttpServer start(int port) throws IOException {
        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Any method but PUT, DELETE included, is served as a read, and no Authorization header or
        // signature is checked, unlike the BOS service.
        server.createContext("/v1/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = objects.get(path);
            if ("PUT".equals(exchange.getRequestMethod())) {
                objects.put(path, exchange.getRequestBody().readAllBytes());
                // No ETag header is sent, while BOS returns one on a successful PUT.
                exchange.sendResponseHeaders(200, -1);
            } else if (body != null) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                body = ("{\"code\":\"NoSuchKey\",\"message\":\"" + path + "\",\"requestId\":\"0\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
