/*
 * Sends one HTTP request built from name-value pairs and parses a 2xx reply as a JSON object.
 * Every IOException or JSONException it meets becomes a null result instead of an exception.
 */
package net.talmezo.downloadsupermariorun;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpJsonClient {

    /**
     * Sends the pairs to the url, form-encoded in the body for "POST" and in the query string for "GET",
     * and returns the JSON object that the server answers, or null when there is none.
     */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        // Pairs are joined with '&' as name=value, each side URL-encoded in UTF-8: ("a b", "1&2")
        // becomes a+b=1%262, and an empty value still leaves "c=".
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : params) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pair.getValue(), StandardCharsets.UTF_8));
        }
        boolean post = method.equals("POST");
        HttpURLConnection connection = null;
        try {
            // With no pairs a GET uses the URL unchanged, so no bare '?' is added.
            connection = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division keeps only the status class: 200 or 204 give 2 and go on, while 404
            // and 500 give 4 and 5 and return null. An empty 2xx body then fails to parse and
            // yields null too.
            if (connection.getResponseCode() / 100 != 2) return null;
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            // Runs after the return value is computed, on success and failure alike.
            if (connection != null) connection.disconnect();
        }
    }
}
