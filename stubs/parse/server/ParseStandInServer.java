/*
 * Runs an in-memory HTTP server on the loopback address that saves rows with add() and answers
 * queries through find() and matches(), sharing one map guarded by synchronized methods.
 */
package parse.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the Parse backend: no Parse server is reachable here, so the real Parse client
 * (parse-android) talks to this small in-memory server on this machine. It answers what the client
 * sends for the calls the code makes: a save (POST classes/Class with the fields, answered 201 with
 * objectId and createdAt) and a query (POST classes/Class with "_method":"GET" and "where" as a JSON
 * string, answered with the matching rows as "results"). Where supports equality, $ne, $in and $nin;
 * "limit" is honoured. Rows live in memory until the server is dropped.
 */
public class ParseStandInServer {

    private final Map<String, List<JSONObject>> classes = new HashMap<>();
    private HttpServer server;
    private int nextId;

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Stores a row of the class, as a save does: it gets an objectId, createdAt and updatedAt
     * unless it has them already. Returns the stored row.
     */
    public synchronized JSONObject add(String className, JSONObject row) throws JSONException {
        JSONObject stored = new JSONObject(row.toString());
        if (!stored.has("objectId")) {
            stored.put("objectId", "obj" + (++nextId));
        }
        String now = now();
        if (!stored.has("createdAt")) {
            stored.put("createdAt", now);
        }
        if (!stored.has("updatedAt")) {
            stored.put("updatedAt", stored.getString("createdAt"));
        }
        table(className).add(stored);
        return stored;
    }

    public synchronized List<JSONObject> rows(String className) {
        return new ArrayList<>(table(className));
    }

    private List<JSONObject> table(String className) {
        List<JSONObject> rows = classes.get(className);
        if (rows == null) {
            rows = new ArrayList<>();
            classes.put(className, rows);
        }
        return rows;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf("/classes/");
        int status = 404;
        String body = "{\"code\":101,\"error\":\"object not found for " + path + "\"}";
        try {
            // Only POST to a path containing /classes/ is served, and no request headers are
            // checked; Parse Server also answers GET, PUT and DELETE, and rejects requests without
            // an application id.
            if (at >= 0 && exchange.getRequestMethod().equals("POST")) {
                String className = path.substring(at + "/classes/".length());
                JSONObject request = new JSONObject(readAll(exchange.getRequestBody()));
                if ("GET".equals(request.optString("_method"))) {
                    status = 200;
                    body = new JSONObject().put("results", find(className, request)).toString();
                } else {
                    JSONObject row = add(className, request);
                    status = 201;
                    body = new JSONObject()
                            .put("objectId", row.getString("objectId"))
                            .put("createdAt", row.getString("createdAt")).toString();
                }
            }
        } catch (JSONException e) {
            status = 400;
            body = "{\"code\":107,\"error\":\"invalid JSON\"}";
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JSONArray find(String className, JSONObject request) throws JSONException {
        JSONObject where = new JSONObject(request.optString("where", "{}"));
        // Without a limit, every matching row is returned, unlike Parse Server, which returns 100
        // rows by default.
        int limit = request.has("limit") ? request.getInt("limit") : -1;
        JSONArray results = new JSONArray();
        for (JSONObject row : table(className)) {
            if (limit >= 0 && results.length() >= limit) {
                break;
            }
            if (matches(row, where)) {
                results.put(row);
            }
        }
        return results;
    }

    private boolean matches(JSONObject row, JSONObject where) throws JSONException {
        Iterator<String> keys = where.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = row.opt(key);
            Object condition = where.get(key);
            if (condition instanceof JSONObject && ((JSONObject) condition).has("$ne")) {
                if (same(value, ((JSONObject) condition).get("$ne"))) return false;
            } else if (condition instanceof JSONObject && ((JSONObject) condition).has("$in")) {
                if (!contains(((JSONObject) condition).getJSONArray("$in"), value)) return false;
            } else if (condition instanceof JSONObject && ((JSONObject) condition).has("$nin")) {
                if (contains(((JSONObject) condition).getJSONArray("$nin"), value)) return false;
            } else if (!same(value, condition)) {
                return false;
            }
        }
        return true;
    }

    private boolean contains(JSONArray array, Object value) {
        for (int i = 0; i < array.length(); i++) {
            if (same(array.opt(i), value)) return true;
        }
        return false;
    }

    private boolean same(Object a, Object b) {
        // Values are compared by their string forms, so 1 and "1" match here, while Parse treats
        // values of different types as unequal.
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
