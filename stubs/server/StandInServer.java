// Stand-in server for the app's outside servers (vpngate.net server list, mylnikov.org cell lookup, and the
// www.google.com page that the speed check fetches), answering from the data files beside it.
// Run from the project root: java stubs/server/StandInServer.java   (HTTPS on 127.0.0.1:443, HTTP on 127.0.0.1:80)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves two HTTPS routes and one HTTP page on the local machine, each answered from files in the
 * directory dataDir finds and re-read on every request, so the server list, cell positions and
 * page are fixed content rather than the real services' live data. Every reply goes through send,
 * which turns any non-GET request into a 405. A cell lookup gives result 404 when any of mcc, mnc,
 * lac or cellid is missing or not an integer, or when no row of cells.csv matches all four.
 */
public class StandInServer {

    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        Path dir = dataDir();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/iphone/", ex -> {
            if (!"/api/iphone/".equals(ex.getRequestURI().getPath())) { send(ex, 404, "text/plain", "not found"); return; }
            send(ex, 200, "text/plain; charset=utf-8", Files.readString(dir.resolve("vpngate.csv")));
        });
        server.createContext("/geolocation/cell", ex -> send(ex, 200, "application/json", lookupCell(dir, query(ex))));
        server.start();

        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        page.createContext("/", ex -> {
            if (!"/".equals(ex.getRequestURI().getPath())) { send(ex, 404, "text/plain", "not found"); return; }
            send(ex, 200, "text/html; charset=utf-8", Files.readString(dir.resolve("page.html")));
        });
        page.start();
        System.out.println("StandInServer listening on https://127.0.0.1:443 and http://127.0.0.1:80 (data in " + dir + ")");
    }

    // The data files sit beside this source file; found from the launcher's arguments, else stubs/server.
    private static Path dataDir() {
        for (String arg : ProcessHandle.current().info().arguments().orElse(new String[0])) {
            if (arg.endsWith("StandInServer.java")) {
                Path parent = Path.of(arg).toAbsolutePath().getParent();
                if (Files.exists(parent.resolve("keystore.p12"))) return parent;
            }
        }
        return Path.of("stubs", "server").toAbsolutePath();
    }

    // {"result":200,"data":{...}} for a cell in cells.csv, {"result":404} otherwise.
    private static String lookupCell(Path dir, Map<String, String> q) throws IOException {
        long[] key = new long[4];
        String[] names = {"mcc", "mnc", "lac", "cellid"};
        try {
            for (int i = 0; i < 4; i++) key[i] = Long.parseLong(q.getOrDefault(names[i], "").trim());
        } catch (NumberFormatException e) {
            return "{\"result\":404}";
        }
        List<String> lines = Files.readAllLines(dir.resolve("cells.csv"));
        for (String line : lines.subList(1, lines.size())) {
            String[] c = line.split(",");
            if (c.length < 6) continue;
            boolean match = true;
            for (int i = 0; i < 4 && match; i++) match = Long.parseLong(c[i].trim()) == key[i];
            if (match) {
                return "{\"result\":200,\"data\":{\"lat\":" + Double.parseDouble(c[4].trim())
                        + ",\"lon\":" + Double.parseDouble(c[5].trim()) + "}}";
            }
        }
        return "{\"result\":404}";
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) { status = 405; type = "text/plain"; body = "GET only"; }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
