package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the game's server, which is not rebuilt: answers the SDK on 127.0.0.1 from what it is sent. */
public class GameServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            try {
                body = answer(exchange, "http://127.0.0.1:" + server.getAddress().getPort()).toString().getBytes("UTF-8");
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The server list: the host sent in Base64 and this server; any other path: the path and its form params. */
    private static JSONObject answer(HttpExchange exchange, String address) throws Exception {
        URI uri = exchange.getRequestURI();
        JSONObject answer = new JSONObject().put("result", true).put("path", uri.getPath());
        if (uri.getPath().equals("/api/serverlist")) {
            String host = uri.getRawQuery().replaceFirst("^host=", "");
            return answer.put("host", new String(Base64.getMimeDecoder().decode(host))).put("servers", new JSONArray().put(address));
        }
        JSONObject params = new JSONObject();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                params.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return answer.put("params", params);
    }
}
