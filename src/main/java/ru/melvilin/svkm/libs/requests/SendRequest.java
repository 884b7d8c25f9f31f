/*
 * Sends an HTTP GET to the given URL as soon as an instance is built, then parses the reply body
 * as a JSON object on the first getResponse call.
 */
package ru.melvilin.svkm.libs.requests;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SendRequest {
    private final String url;

    private Reader reader = null;

    /**
     * The connection is opened and its input stream taken here, so the request goes out during
     * construction. Any failure, including an error status that makes getInputStream throw, is
     * only printed and leaves reader null.
     */
    public SendRequest(String url) {
        this.url = url;
        try {
            URL requestUrl = new URL(this.url);
            HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestMethod("GET");
            reader = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8);
            con.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JsonObject getResponse() {
        // A null reader means the constructor failed, so there is no body to parse.
        if(reader == null) return null;

        // Parsing reads and closes the body stream, so each instance yields its response only once.
        try (Reader body = reader) {
            return new Gson().fromJson(body, JsonObject.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getUrl() {
        return url;
    }
}
