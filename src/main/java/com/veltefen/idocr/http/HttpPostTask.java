/*
 * Sends one HTTP POST of body, encoded as UTF-8 JSON, to url each time run is called and reports
 * the outcome to callback. A 200 reply's whole body, decoded as UTF-8, goes to onSuccess together
 * with tag; any other status goes to onFail as its decimal code, and any exception is logged with
 * the url and reported as onFail("-1").
 */
package com.veltefen.idocr.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts the builder's body (the JSON request) to the url and answers the callback with the tag. */
public class HttpPostTask implements Runnable {
    private final String url;
    private final String tag;
    private final String body;
    private final HttpCallback callback;

    public HttpPostTask(String url, String tag, String body, HttpCallback callback) {
        this.url = url;
        this.tag = tag;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect wait and the read wait are capped at 10000 ms, so a silent server
            // ends in the exception path.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                // A null body is sent as zero bytes rather than failing.
                out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success: a 201 or 204 reply goes to onFail as "201" or "204", and
            // the tag is not passed.
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFail(String.valueOf(code));
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                callback.onSuccess(tag, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            LogUtil.log("HttpPostTask " + url + " " + e);
            callback.onFail("-1");
        }
    }
}
