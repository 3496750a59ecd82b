// Stand-ins on 127.0.0.1, data in standins.json: the app server (/AppService/), a plain map service
// (/maps/api/) and the call relay. Start: StandIns HTTP_PORT RELAY_PORT
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class StandIns {
    private static final String ZERO_RESULTS = "{\"status\":\"ZERO_RESULTS\"}";
    public static JsonObject data;
    public static HttpServer http;
    public static Relay relay;

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("stand-ins started");
    }

    /** Starts the stand-ins once; port 0 takes a free one. */
    public static synchronized void start(int httpPort, int relayPort) throws Exception {
        if (http != null) {
            return;
        }
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/standin/standins.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
                params.putAll(form(body.hasNext() ? body.next() : null));
                String answer = answer(path, params);
                byte[] bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(answer != null ? 200 : path.endsWith("/customerLogin") ? 401 : 404, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        http.start();
        relay = new Relay(relayPort);
        relay.start();
        relay.started.await();
    }

    /** The JSON reply; null for a wrong login or an unknown path. */
    static String answer(String path, Map<String, String> params) {
        if (path.endsWith("/AppService/checkVersion")) {
            return data.get("version").toString();
        } else if (path.endsWith("/AppService/getFeeStrategies")) {
            return "{\"feeStrategies\":" + data.get("feeStrategies") + "}";
        } else if (path.endsWith("/AppService/customerLogin")) {
            for (JsonElement element : data.getAsJsonArray("passengers")) {
                JsonObject passenger = element.getAsJsonObject();
                if (passenger.get("mobile").getAsString().equals(params.get("mobile"))
                        && passenger.get("verifyCode").getAsString().equals(params.get("verifyCode"))) {
                    return "{\"currentOrder\":" + passenger.get("currentOrder") + "}";
                }
            }
        } else if (path.endsWith("/maps/api/geocode/json")) {
            // Unlike Google's Geocoding API, which needs a key and returns several results with
            // address components, place id and viewport, this gives at most one result with only
            // formatted_address and location: for latlng the nearest listed place however far
            // away, else the first whose address contains the text.
            JsonObject place = place(params.containsKey("latlng") ? params.get("latlng") : params.get("address"));
            return place == null ? ZERO_RESULTS : String.format("{\"status\":\"OK\",\"results\":[{\"formatted_address\":%s,"
                    + "\"geometry\":{\"location\":{\"lat\":%s,\"lng\":%s}}}]}", place.get("address"), place.get("lat"), place.get("lng"));
        } else if (path.endsWith("/maps/api/directions/json")) {
            double[] from = point(params.get("origin"));
            double[] to = point(params.get("destination"));
            // Text that is neither "lat,lng" nor part of a listed address gives ZERO_RESULTS here;
            // Google geocodes any address and reports NOT_FOUND for one it cannot.
            if (from == null || to == null) {
                return ZERO_RESULTS;
            }
            // Google's Directions API measures along roads; here the leg is the straight
            // great-circle distance at the fixed speedKmh, e.g. 12000 m at 36 km/h gives 1200 s
            // and "20 分钟", with minutes rounded up and no steps, polyline or alternatives.
            long metres = Math.round(distance(from, to));
            long seconds = Math.round(metres * 3.6 / data.get("speedKmh").getAsDouble());
            return String.format("{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"%.1f 公里\",\"value\":%d},"
                    + "\"duration\":{\"text\":\"%d 分钟\",\"value\":%d}}]}]}", metres / 1000.0, metres, (seconds + 59) / 60, seconds);
        }
        return null;
    }

    /** The listed place nearest to "lat,lng", else the first whose address holds the text; or null. */
    static JsonObject place(String text) {
        double[] at = latLng(text);
        JsonObject best = null;
        for (JsonElement place : data.getAsJsonArray("places")) {
            if (at != null ? best == null || distance(at, latLng(place)) < distance(at, latLng(best))
                    : best == null && text != null && !text.isEmpty() && place.getAsJsonObject().get("address").getAsString().contains(text)) {
                best = place.getAsJsonObject();
            }
        }
        return best;
    }

    /** "lat,lng" or a listed place, or null. */
    static double[] point(String text) {
        double[] at = latLng(text);
        JsonObject place = at == null ? place(text) : null;
        return place == null ? at : latLng(place);
    }

    static double[] latLng(JsonElement place) {
        return new double[]{place.getAsJsonObject().get("lat").getAsDouble(), place.getAsJsonObject().get("lng").getAsDouble()};
    }

    static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double[] a, double[] b) {
        double h = Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static Map<String, String> form(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null || query.isEmpty() ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    /** The call relay: ws.im.online with an orderId joins that order; the rest goes to its other members. */
    public static class Relay extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Relay(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JsonObject in = JsonParser.parseString(message).getAsJsonObject();
            String cmd = in.get("cmd").getAsString();
            if (cmd.equals("ws.im.online")) {
                conn.setAttachment(in.has("orderId") ? in.get("orderId").getAsString() : null);
                conn.send("{\"cmd\":\"ws.im.online\",\"result\":" + (in.has("orderId") ? 0 : 1) + "}");
            } else if (cmd.equals("ws.im.ping")) {
                conn.send("{\"cmd\":\"ws.im.pong\"}");
            } else {
                toOthers(conn, message);
            }
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            toOthers(conn, message);
        }

        private void toOthers(WebSocket conn, Object message) {
            for (WebSocket other : getConnections()) {
                if (other != conn && conn.getAttachment() != null && conn.getAttachment().equals(other.getAttachment())) {
                    if (message instanceof String) {
                        other.send((String) message);
                    } else {
                        other.send(((ByteBuffer) message).duplicate());
                    }
                }
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }
    }
}
