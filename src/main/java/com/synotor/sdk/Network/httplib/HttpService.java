/*
 * Runs one blocking HTTP request, set up through the setters, on the calling thread and reports
 * through the listener. excute URL-encodes the params as form pairs. It sends them as the body for
 * POST, or appends them to the query for any other method. On status 200 it parses the body with
 * Gson into the given Type for onSuccess; other statuses give onFail their code and message, and
 * exceptions give -1.
 */
package com.synotor.sdk.Network.httplib;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One HTTP request: params go as a form body (POST) or the query (GET); the JSON answer is parsed into the listener's type. */
public class HttpService {
    private String url;
    private IHttpListener listener;
    private String method = "GET";
    private HashMap<String, String> heards = new HashMap<>();
    private HashMap<String, Object> params = new HashMap<>();
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private int timeout = 20 * 1000;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttpListener(IHttpListener listener) {
        this.listener = listener;
    }

    public void setRequestMethod(String method) {
        this.method = method;
    }

    public void setRequestHeards(HashMap<String, String> heards) {
        this.heards = heards;
    }

    public void setRequestParams(HashMap<String, Object> params) {
        this.params = params;
    }

    public void setRequestTimeout(int timeout) {
        this.timeout = timeout;
    }

    @SuppressWarnings("unchecked")
    public void excute(Type type) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                // Example: {a=1, b="x y"} gives "a=1&b=x+y", in HashMap order, not insertion
                // order; a null value becomes the text "null".
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            boolean post = "POST".equalsIgnoreCase(method);
            String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            for (Map.Entry<String, String> heard : heards.entrySet()) {
                connection.setRequestProperty(heard.getKey(), heard.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type the caller gave.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            // Only 200 counts; 201 or 204 also go to onFail.
            if (code != HttpURLConnection.HTTP_OK) {
                listener.onFail(code, connection.getResponseMessage());
                return;
            }
            try (InputStream in = connection.getInputStream()) {
                listener.onSuccess(new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type));
            }
        } catch (Exception e) {
            // Also catches a bad URL, a JSON parse error and an exception thrown inside onSuccess,
            // each reported as onFail(-1).
            listener.onFail(-1, e.toString());
        }
    }
}
