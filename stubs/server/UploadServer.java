package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the chunk upload server that the uploadfile module talks to. A POST to /upload
 * carries multipart/form-data: uid, tmpname (empty for the first piece), count (the piece's
 * number from 0), total (the number of pieces) and the piece in "data". It joins the pieces under
 * the tmpname it hands out and answers {"code":"201","tmpname":...} while pieces remain,
 * {"code":"200","fileurl":...,"filesize":...} when the file is whole, and code "400" on a bad
 * request. GET /files/TMPNAME serves a whole file. Run: java -cp target/classes
 * server.UploadServer PORT; the module's url is then http://127.0.0.1:PORT/upload.
 */
public class UploadServer {

    public static HttpServer start(int port) throws IOException {
        Map<String, ByteArrayOutputStream> pieces = new ConcurrentHashMap<>();
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upload", exchange -> {
            String reply;
            try {
                Map<String, byte[]> form = parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                        exchange.getRequestBody().readAllBytes());
                String tmpname = field(form, "tmpname");
                int count = Integer.parseInt(field(form, "count"));
                if (field(form, "uid").isEmpty() || (count == 0) != tmpname.isEmpty()) {
                    throw new IllegalArgumentException();
                }
                if (count == 0) {
                    tmpname = UUID.randomUUID().toString();
                    pieces.put(tmpname, new ByteArrayOutputStream());
                }
                ByteArrayOutputStream file = pieces.get(tmpname);
                file.write(form.get("data"));
                if (count + 1 < Integer.parseInt(field(form, "total"))) {
                    reply = "{\"code\":\"201\",\"tmpname\":\"" + tmpname + "\"}";
                } else {
                    files.put(tmpname, pieces.remove(tmpname).toByteArray());
                    reply = "{\"code\":\"200\",\"fileurl\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/files/" + tmpname + "\",\"filesize\":" + file.size() + "}";
                }
            } catch (RuntimeException e) {
                reply = "{\"code\":\"400\",\"message\":\"bad request\"}";
            }
            send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            byte[] file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
            send(exchange, file != null ? 200 : 404, file != null ? file : new byte[0]);
        });
        server.start();
        return server;
    }

    private static String field(Map<String, byte[]> form, String name) {
        return new String(form.get(name), StandardCharsets.UTF_8);
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> parse(String contentType, byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        Map<String, byte[]> form = new HashMap<>();
        for (String part : text.split(Pattern.quote(delimiter))) {
            int name = part.indexOf("name=\"");
            int content = part.indexOf("\r\n\r\n");
            if (name >= 0 && content > name) {
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        part.substring(content + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
