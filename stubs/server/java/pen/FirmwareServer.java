// Stand-in for the pen maker's firmware server (not reachable): on 127.0.0.1 it answers the version check
// (GET /Main/Down and /Main/TestDown) from the version it holds, serves that firmware package (GET /firmware/…)
// for Updater to download and unzip, and takes the update log (POST /Main/Logs).
package pen;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirmwareServer {
    /** The firmware held: a 352-byte header, then the body. */
    public volatile String version = "1.7.0";
    /** The update logs received, as their form bodies. */
    public final List<String> logs = new ArrayList<>();
    private final HttpServer http;
    public final String address;

    public FirmwareServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/Main/Down", this::check);
        http.createContext("/Main/TestDown", this::check);
        http.createContext("/firmware/", ex -> reply(ex, 200, firmware()));
        http.createContext("/Main/Logs", ex -> {
            synchronized (logs) {
                logs.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            reply(ex, 200, "{\"State\":\"0\"}".getBytes(StandardCharsets.UTF_8));
        });
        http.start();
    }

    /** State "0" is a good answer; NewFir "0" means a newer firmware is offered, "1" that the pen has it. */
    private void check(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String body;
        if (version.equals(q.get("version"))) {
            body = "{\"State\":\"0\",\"NewFir\":\"1\"}";
        } else {
            String data = "{\"Site\":\"" + address + "/firmware/TD-602-" + version + ".bin\",\"Size\":" + firmware().length
                    + ",\"Version\":\"" + version + "\"}";
            body = "{\"State\":\"0\",\"NewFir\":\"0\",\"Data\":" + quote(data) + "}";
        }
        reply(ex, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] firmware() {
        // The package is 452 filler bytes computed from the version's hash, unlike the pen maker's
        // server, which serves a real firmware image.
        byte[] bin = new byte[352 + 100];
        for (int i = 0; i < bin.length; i++) bin[i] = (byte) (i * 7 + version.hashCode());
        return bin;
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        try (ex) {
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        }
    }

    public void stop() {
        http.stop(0);
    }
}
