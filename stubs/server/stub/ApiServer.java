package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server (helpers/APIs.java), which can't be had here. It serves the
 * paths that the app calls from the JSON data it is given (arrays "offers", "companies",
 * "categories" and "notifications", keyed as the app's Models), counts views, records lucky-draw
 * and feedback entries, and serves images/NAME.png from a folder. The app reaches it through the
 * JVM's http.proxyHost and http.proxyPort, so it reads the path of each request's absolute URI.
 */
public class ApiServer {

    private final HttpServer server;
    private final JsonObject data;
    private final File images;
    public final List<Map<String, String>> luckyDraws = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<String> feedbacks = Collections.synchronizedList(new ArrayList<String>());

    public ApiServer(String json, File images) throws IOException {
        this.data = JsonParser.parseString(json).getAsJsonObject();
        this.images = images;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sends the app's HTTP traffic (HttpURLConnection) to this server. */
    public void becomeProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String route = parts.length >= 2 ? parts[0] + "/" + parts[1] : parts[0];
        String post = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        switch (route) {
            case "offers/getAllOffers":
                send(exchange, 200, data.get("offers").toString(), "application/json");
                break;
            case "offers/getOffer":
            case "offers/increaseViews": {
                JsonObject offer = parts.length == 3 ? offer(parts[2]) : null;
                if (offer == null) {
                    send(exchange, 404, "No offer " + path, "text/plain");
                } else if (route.equals("offers/getOffer")) {
                    send(exchange, 200, offer.toString(), "application/json");
                } else {
                    int views = offer.has("views") ? offer.get("views").getAsInt() + 1 : 1;
                    offer.addProperty("views", views);
                    send(exchange, 200, String.valueOf(views), "text/plain");
                }
                break;
            }
            case "companies/getFeaturedCompanies":
                send(exchange, 200, data.get("companies").toString(), "application/json");
                break;
            case "categories/getCategories":
                send(exchange, 200, data.get("categories").toString(), "application/json");
                break;
            case "notifications/getallnotifications":
                send(exchange, 200, data.get("notifications").toString(), "application/json");
                break;
            case "Input/AddLuckyDraw": {
                Map<String, String> form = form(post);
                luckyDraws.add(form);
                send(exchange, 200, "Entry received: " + form.get("name") + ", " + form.get("phone"), "text/plain");
                break;
            }
            case "Input/AddFeedback": {
                String feedback = form(post).get("feedback");
                feedbacks.add(feedback);
                send(exchange, 200, "Feedback received: " + feedback, "text/plain");
                break;
            }
            default:
                File image = new File(images, parts[parts.length - 1]);
                if (parts[0].equals("images") && parts.length == 2 && image.isFile()) {
                    send(exchange, 200, Files.readAllBytes(image.toPath()), "image/png");
                } else {
                    send(exchange, 404, "Not found: " + path, "text/plain");
                }
        }
    }

    private JsonObject offer(String id) {
        for (JsonElement offer : data.getAsJsonArray("offers")) {
            if (offer.getAsJsonObject().get("id").getAsString().equals(id)) {
                return offer.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
