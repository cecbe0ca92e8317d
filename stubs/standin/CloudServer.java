// Stand-in for the maker's cloud (not to be had): the old- and new-platform HTTP APIs the app calls,
// answered from an in-memory store on this machine (JDK HttpServer). Routes live in one class per area.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CloudServer {

    /** Answers one call; the returned object is sent as JSON. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }


    public static class User {
        public long id;
        public String username;
        public String password;
    }

    /** The areas: their routes, their part of the store and their seed helpers. */
    public final Accounts accounts;
    public final Devices devices;
    public final Cities cities;
    public final Messages messages;

    public static class Call {
        public String method;
        public String path;
        public Map<String, String> params = new LinkedHashMap<>();
        public String body = "";
        public HttpExchange exchange;
        public User user;

        public String param(String name) {
            return params.get(name);
        }

        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        /** A value by name: a path or form param, else a member of the JSON body; null if absent. */
        public String value(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (!body.trim().startsWith("{")) {
                return null;
            }
            JsonObject json = json();
            return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
        }

        /** A number by name (see value); -1 if absent or not a number. */
        public long id(String name) {
            try {
                return (long) Double.parseDouble(value(name));
            } catch (RuntimeException notANumber) {
                return -1;
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final HttpServer server;
    public final Map<String, Route> routes = new HashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    public long nextId = 1;

    public CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        accounts = new Accounts(this);
        devices = new Devices(this);
        cities = new Cities(this);
        messages = new Messages(this);
    }

    public CloudServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public User addUser(String username, String password) {
        User user = new User();
        user.id = nextId++;
        user.username = username;
        user.password = password;
        users.put(username, user);
        return user;
    }

    public String newSession(User user) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, user);
        return id;
    }

    public String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    /** The caller: an old-platform session (JSESSIONID header or cookie) or, under /api/, a new-platform bearer token. */
    public User caller(HttpExchange exchange) {
        if (exchange.getRequestURI().getPath().startsWith("/api/")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            return auth != null && auth.startsWith("bearer ") ? tokens.get(auth.substring(7)) : null;
        }
        String session = exchange.getRequestHeaders().getFirst("JSESSIONID");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (session == null && cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("JSESSIONID=")) {
                    session = part.trim().substring("JSESSIONID=".length());
                }
            }
        }
        return session != null ? sessions.get(session) : null;
    }

    /**
     * The route for a call: an exact "METHOD /path", else one whose {name} segments match, their
     * values put in the call's params.
     */
    public Route route(Call call) {
        Route exact = routes.get(call.method + " " + call.path);
        if (exact != null) {
            return exact;
        }
        String[] parts = (call.method + " " + call.path).split("/");
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            String[] pattern = entry.getKey().split("/");
            if (pattern.length != parts.length || !entry.getKey().contains("{")) {
                continue;
            }
            Map<String, String> values = new HashMap<>();
            for (int i = 0; i < parts.length && values != null; i++) {
                if (pattern[i].startsWith("{")) {
                    values.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                } else if (!pattern[i].equals(parts[i])) {
                    values = null;
                }
            }
            if (values != null) {
                call.params.putAll(values);
                return entry.getValue();
            }
        }
        return null;
    }

    /** A new-platform reply: code 0, the message the app shows, and the data. */
    public static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    /** A refused new-platform call: a non-zero code and why. */
    public static Map<String, Object> fail(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("message", message);
        return reply;
    }

    /** An old-platform reply: success and the result (an error word when it failed). */
    public static Map<String, Object> old(boolean success, Object result) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("result", result);
        return reply;
    }

    /** A JSON object from key, value, key, value ... (null values are left out when sent). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static void form(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    public synchronized void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.exchange = exchange;
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        form(exchange.getRequestURI().getRawQuery(), call.params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        call.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(call.body, call.params);
        }
        call.user = caller(exchange);
        Route route = route(call);
        int code = 200;
        Object reply;
        try {
            if (route == null) {
                code = 404;
                reply = "no route " + call.method + " " + call.path;
            } else if (call.user == null && call.path.startsWith("/api/")) {
                code = 401;
                reply = fail("unauthorized");
            } else {
                reply = route.handle(call);
            }
        } catch (Exception e) {
            code = 500;
            reply = String.valueOf(e);
        }
        byte[] out = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
