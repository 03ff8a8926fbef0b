// Stand-in for the app's info server, which can't be had here: not the real server.
// A POST to the info path that carries the app's form parameter gets the fields of the data file (info.properties,
// edited by its operator), with result 1 unless the file sets it; a request without the parameter gets result 0.
// The images that the data file names are served from the images folder beside it. The app reaches it through the JVM's HTTP proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=the port given here).
// Alone: java stubs/server/infoserver/InfoServer.java [port] [folder]   (defaults 8080 and stubs/server)
package infoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class InfoServer {

    static final String INFO_PATH = "/download_super_mario_run/a_get_info.php";
    static final String IMAGES_PATH = "/images/";
    static final String FORM_PARAMETER = "SECRET_PARAM_PLACEHOLDER";

    private final HttpServer server;

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public InfoServer(Path dataFile, Path imageFolder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(INFO_PATH, exchange -> answerInfo(exchange, dataFile));
        server.createContext(IMAGES_PATH, exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path image = imageFolder.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (Files.isRegularFile(image)) {
                send(exchange, 200, Files.probeContentType(image), Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void answerInfo(HttpExchange exchange, Path dataFile) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean fromApp = false;
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            fromApp |= URLDecoder.decode(pair.split("=", 2)[0], StandardCharsets.UTF_8).equals(FORM_PARAMETER);
        }
        Properties data = new Properties();
        if (fromApp) {
            try (Reader reader = Files.newBufferedReader(dataFile)) {
                data.load(reader);
            }
        }
        data.putIfAbsent("result", fromApp ? "1" : "0");
        StringBuilder json = new StringBuilder();
        for (String key : data.stringPropertyNames()) {
            json.append(json.length() == 0 ? "{\"" : ",\"").append(escape(key)).append("\":\"").append(escape(data.getProperty(key))).append('"');
        }
        send(exchange, 200, "application/json", json.append('}').toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') escaped.append('\\').append(c);
            else if (c < 0x20) escaped.append(String.format("\\u%04x", (int) c));
            else escaped.append(c);
        }
        return escaped.toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path folder = Path.of(args.length > 1 ? args[1] : "stubs/server");
        InfoServer server = new InfoServer(folder.resolve("info.properties"), folder.resolve("images"), port);
        System.out.println("Info server stand-in on 127.0.0.1:" + server.port() + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }
}
