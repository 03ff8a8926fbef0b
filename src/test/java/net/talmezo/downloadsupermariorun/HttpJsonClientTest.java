/*
 * Checks HttpJsonClient against a local HTTP server that reflects each request back as JSON. A
 * POST must carry the encoded pairs in the body with a form content type, a GET must carry them in
 * the query, and an error status or a non-JSON body must come back as null. Each test gets its own
 * server on a free loopback port, started before it and stopped after it.
 */
package net.talmezo.downloadsupermariorun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpJsonClientTest {

    /**
     * A space, an '&' inside a value and an empty value cover the encoder's cases. Both transports
     * expect the same form text, a+b=1%262&c=.
     */
    private static final List<NameValuePair> PAIRS = List.of(new BasicNameValuePair("a b", "1&2"), new BasicNameValuePair("c", ""));

    private HttpServer server;
    private String url;

    /** Answers /echo with what it received as JSON, /error with status 500 and /text with a body that is not JSON. */
    @Before
    public void startServer() throws IOException {
        // Port 0 takes a free port, read back after start to build url.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A missing query or Content-Type header reaches the JSON as the text "null" through
            // String.valueOf, which the POST test expects for the query. Every path other than
            // /echo gets the text "not json".
            String body = path.equals("/echo") ? new JSONObject(Map.of(
                    "method", exchange.getRequestMethod(),
                    "query", String.valueOf(exchange.getRequestURI().getRawQuery()),
                    "type", String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")),
                    "body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString()
                    : "not json";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // /error sends that same non-JSON text with status 500, so only the status check can
            // make the client return null there.
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postSendsThePairsFormEncodedInTheBody() throws Exception {
        JSONObject echo = new HttpJsonClient().makeHttpRequest(url + "/echo", "POST", PAIRS);
        assertEquals("POST", echo.getString("method"));
        assertEquals("a+b=1%262&c=", echo.getString("body"));
        assertEquals("application/x-www-form-urlencoded", echo.getString("type"));
        assertEquals("null", echo.getString("query"));
    }

    @Test
    public void getSendsThePairsInTheQueryString() throws Exception {
        JSONObject echo = new HttpJsonClient().makeHttpRequest(url + "/echo", "GET", PAIRS);
        assertEquals("GET", echo.getString("method"));
        assertEquals("a+b=1%262&c=", echo.getString("query"));
        assertEquals("", echo.getString("body"));
    }

    @Test
    public void answersNullOnAnErrorStatusOrABodyThatIsNotJson() {
        assertNull(new HttpJsonClient().makeHttpRequest(url + "/error", "POST", PAIRS));
        assertNull(new HttpJsonClient().makeHttpRequest(url + "/text", "POST", PAIRS));
    }
}
