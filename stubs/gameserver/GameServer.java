/*
 * Starts an HTTP server on a free loopback port; /api/serverlist returns the Base64-decoded host
 * query and its own address, other paths echo form fields as JSON.
 */
package gameserver;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the game's server, which is not rebuilt: answers the SDK on 127.0.0.1 from what it is sent. */
public class GameServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            Map<String, Object> answer = new HashMap<>(Map.of("result", true, "path", uri.getPath()));
            if (uri.getPath().equals("/api/serverlist")) {
                answer.put("host", new String(Base64.getMimeDecoder().decode(uri.getRawQuery().replaceFirst("^host=", ""))));
                answer.put("servers", List.of("http://127.0.0.1:" + server.getAddress().getPort()));
            } else {
                Map<String, String> params = new HashMap<>();
                Uri form = Uri.parse("?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                for (String name : form.getQueryParameterNames()) {
                    params.put(name, form.getQueryParameter(name));
                }
                answer.put("params", params);
            }
            byte[] body = new JSONObject(answer).toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
