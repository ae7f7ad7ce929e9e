/*
 * Replacement, on this machine, for the app's two outside servers, which can't be had here:
 * the install tracker (POST /api/new_install: records the form field package_name and answers
 * {"success":true}, or false without one) and the holiday API (GET /calendar/api: the JSON
 * holiday list of the file it is given at start). The JVM's http.proxyHost/http.proxyPort point
 * the app's http:// URLs at it.
 * Start: mvn -q compile exec:java -Dexec.mainClass=replacement.ReplacementServer [-Dexec.args="PORT FILE"]
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementServer {
    private static final Pattern PACKAGE_FIELD =
            Pattern.compile("name=\"package_name\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)");
    private final HttpServer server;
    private final List<String> installs = new CopyOnWriteArrayList<>();
    private final byte[] holidays;

    public ReplacementServer(int port, String holidaysFile) throws IOException {
        holidays = Files.readAllBytes(Paths.get(holidaysFile));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/new_install", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher field = PACKAGE_FIELD.matcher(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                boolean success = "POST".equals(exchange.getRequestMethod()) && field.find() && !field.group(1).isEmpty();
                if (success) {
                    installs.add(field.group(1));
                }
                send(exchange, ("{\"success\":" + success + "}").getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/calendar/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, holidays);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The package names registered so far, one entry a registration. */
    public List<String> getInstalls() {
        return installs;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String file = args.length > 1 ? args[1] : "src/main/res/raw/holidays.json";
        ReplacementServer server = new ReplacementServer(port, file);
        System.out.println("Replacement servers on 127.0.0.1:" + server.getPort() + ", holidays from " + file);
    }
}
