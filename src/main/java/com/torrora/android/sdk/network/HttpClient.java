/*
 * fetch sends a GET, while post and postOverseas send a form POST, the only difference being a 10
 * s or 30 s connect and read timeout; all three go through request.
 */
package com.torrora.android.sdk.network;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/** The SDK's HTTP calls: each answers the response body as JSON, or null when nothing answers. */
public class HttpClient {
    public static JSONObject fetch(String url) {
        return request(url, null, 10000);
    }

    public static JSONObject post(String url, Map<String, String> params) {
        return request(url, params, 10000);
    }

    public static JSONObject postOverseas(String url, Map<String, String> params) {
        return request(url, params, 30000);
    }

    private static JSONObject request(String url, Map<String, String> params, int timeout) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // A non-null map makes this a POST: keys and values are URL-encoded as UTF-8 and
            // joined as key=value with &, e.g. {order: "7 up"} is sent as order=7+up.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            }
            // Any failure, such as a refused connection, a timeout, an error status or a body that
            // is not a JSON object, is caught and answers null.
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
