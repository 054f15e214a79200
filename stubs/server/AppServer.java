/*
 * The server replacement: a small plain-Java HTTP server (the JDK's com.sun.net.httpserver) that
 * stands in for the app's server, which can't be had here. Its data live in memory, seeded from
 * stubs/server/seed.json; each route that the app calls has a handler (registered by the
 * *Routes classes beside this one) that stores, looks up, updates or deletes them and answers in
 * the shape that the app reads ("success", "message", ...).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    /** Header that carries the session token (the app's R.string.sessionToken_tag). */
    public static final String SESSION_HEADER = "sessiontoken";
    public static final String SEED = "stubs/server/seed.json";
    /** The app's server date format (DateUtils.serverDatePattern), in UTC. */
    public static final DateTimeFormatter SERVER_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** A request as the handlers see it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        /** Form fields, or the members of a JSON object body. */
        public final Map<String, String> fields = new HashMap<>();
        public JsonElement json;
        public Headers headers;
        /** The signed-in user of the session header, or null. */
        public JsonObject user;
        public Matcher match;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String group(int index) {
            return match.group(index);
        }

        /** The signed-in user's id. */
        public String userId() {
            return user.get("userId").getAsString();
        }
    }

    public interface Handler {
        JsonObject handle(Request request);
    }

    private static class Route {
        final String method;
        final Pattern path;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String path, boolean signedIn, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    public final JsonObject data;
    /** Stored files (attachments) by path, served as they are to anybody. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** HTML pages by path, made from the data on each request and served to anybody. */
    public final Map<String, Supplier<String>> pages = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    private AppServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        UserRoutes.register(this);
        CalendarRoutes.register(this);
        CommunityRoutes.register(this);
        TaskManagerRoutes.register(this);
        SettingsRoutes.register(this);
        ProfileRoutes.register(this);
        MedicalSummaryRoutes.register(this);
        InboxRoutes.register(this);
        DashboardRoutes.register(this);
        GuidedRoutes.register(this);
        DashboardV2Routes.register(this);
        VideoLobbyRoutes.register(this);
        GraphRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        TutorialRoutes.register(this, http);
        http.start();
    }

    /** Starts a server on the loopback port (0: a free one). */
    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A route open to anybody. */
    public void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    /** A route for a signed-in user (the session header), refused otherwise. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    public synchronized String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("userId").getAsString());
        return token;
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    public synchronized JsonObject find(String array, String key, String value) {
        for (JsonElement element : array(array)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has(key) && item.get(key).getAsString().equalsIgnoreCase(value)) {
                return item;
            }
        }
        return null;
    }

    public String nextId(String array) {
        int max = 0;
        for (JsonElement element : array(array)) {
            JsonObject item = element.getAsJsonObject();
            if (item.has("id")) {
                try {
                    max = Math.max(max, Integer.parseInt(item.get("id").getAsString()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return String.valueOf(max + 1);
    }

    public static JsonObject answer(int success, Object message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        if (message instanceof JsonElement) {
            reply.add("message", (JsonElement) message);
        } else if (message != null) {
            reply.addProperty("message", message.toString());
        }
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] file = files.get(path);
        if (file == null && pages.containsKey(path)) {
            synchronized (this) {
                file = pages.get(path).get().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        JsonObject reply;
        int status = 200;
        try {
            Request request = read(exchange);
            reply = null;
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher match = route.path.matcher(request.path);
                if (!match.matches()) {
                    continue;
                }
                pathKnown = true;
                if (!route.method.equals(request.method)) {
                    continue;
                }
                if (route.signedIn && request.user == null) {
                    status = 401;
                    reply = answer(0, "Session expired. Please sign in again.");
                    break;
                }
                request.match = match;
                synchronized (this) {
                    reply = route.handler.handle(request);
                }
                break;
            }
            if (reply == null && status == 200) {
                status = pathKnown ? 405 : 404;
                reply = answer(0, "No such route: " + request.method + " " + request.path);
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = answer(0, "Bad request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(),
                exchange.getRequestURI().getRawPath().replaceFirst("^/", ""));
        decodeForm(exchange.getRequestURI().getRawQuery(), request.query);
        request.headers = exchange.getRequestHeaders();
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !text.isEmpty()) {
            request.json = JsonParser.parseString(text);
            if (request.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> member : request.json.getAsJsonObject().entrySet()) {
                    request.fields.put(member.getKey(), member.getValue().isJsonPrimitive()
                            ? member.getValue().getAsString() : member.getValue().toString());
                }
            }
        } else {
            decodeForm(text, request.fields);
        }
        String token = exchange.getRequestHeaders().getFirst(SESSION_HEADER);
        synchronized (this) {
            String userId = token == null ? null : sessions.get(token);
            request.user = userId == null ? null : find("users", "userId", userId);
        }
        return request;
    }

    private static void decodeForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.merge(key, value, (a, b) -> a + "," + b);
        }
    }
}
