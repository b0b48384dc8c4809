// Stand-in for the app's headless CMS and its "functions" host (verifyPhone, getBarcode),
// used by tests and local runs. Serves the content of a seed JSON file; users and SMS codes
// are kept in memory. JDK HttpServer + Gson only.
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Users, bearer tokens and SMS codes live only in memory and are lost on stop, whereas a real CMS
 * persists its content. Content for every other schema is read once from the seed file and never
 * changes.
 */
public final class CmsServer {
    private static final String CONTENT = "/api/content/your-app-name/";
    private static final Pattern PHONE_FILTER =
            Pattern.compile("^\\s*data/phone/iv[\\s+]+eq[\\s+]+'(.*)'\\s*$", Pattern.DOTALL); // '+' may stand for a space
    private static final long TOKEN_TTL_SECONDS = 3600;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Path assetsDir;
    private final String clientId, clientSecret;
    private final JsonArray sales, categories, ads, branches;
    private final Map<String, JsonObject> users = new LinkedHashMap<>(); // guarded by itself
    private final Map<String, Instant> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor;

    private CmsServer(Path seedFile, int port) throws IOException {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        assetsDir = seedFile.toAbsolutePath().getParent().resolve("assets");
        JsonObject client = seed.getAsJsonObject("client");
        clientId = client.get("id").getAsString();
        clientSecret = client.get("secret").getAsString();
        sales = array(seed, "sales");
        categories = array(seed, "category");
        ads = array(seed, "ads");
        branches = array(seed, "branches");
        for (JsonElement u : array(seed, "users")) {
            users.put(u.getAsJsonObject().get("id").getAsString(), u.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
    }

    public static CmsServer start(String seedFile, int port) throws IOException {
        CmsServer s = new CmsServer(Path.of(seedFile), port);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: CmsServer <seedFile> <port>");
            System.exit(2);
        }
        CmsServer s = start(args[0], Integer.parseInt(args[1]));
        System.out.println("CmsServer listening on port " + s.port());
        System.out.flush();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = decode(ex.getRequestURI().getRawPath(), false);
            String method = ex.getRequestMethod().toUpperCase();
            if (path.equals("/identity-server/connect/token")) {
                requireMethod(method, "POST");
                token(ex);
            } else if (path.startsWith(CONTENT)) {
                content(ex, method, path.substring(CONTENT.length()));
            } else if (path.startsWith("/api/assets/") || path.startsWith("/your-app-name/")) {
                requireMethod(method, "GET");
                asset(ex, path.substring(path.startsWith("/api/") ? "/api/assets/".length() : "/your-app-name/".length()));
            } else if (path.equals("/verifyPhone")) {
                requireMethod(method, "POST");
                verifyPhone(ex);
            } else if (path.equals("/getBarcode")) {
                requireMethod(method, "POST");
                getBarcode(ex);
            } else {
                sendError(ex, 404, "not_found", "no such path: " + path);
            }
        } catch (HttpError e) {
            sendError(ex, e.status, e.error, e.getMessage());
        } catch (RuntimeException e) {
            sendError(ex, 500, "server_error", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    // ---- identity server ----

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = parseParams(readBody(ex), true);
        if (!"client_credentials".equals(form.get("grant_type"))
                || !clientId.equals(form.get("client_id"))
                || !clientSecret.equals(form.get("client_secret"))) {
            sendJson(ex, 400, obj("error", "invalid_client"));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, Instant.now().plusSeconds(TOKEN_TTL_SECONDS));
        JsonObject out = obj("access_token", token);
        out.addProperty("token_type", "Bearer");
        out.addProperty("expires_in", TOKEN_TTL_SECONDS);
        sendJson(ex, 200, out);
    }

    private boolean authorized(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) return false;
        Instant expiry = tokens.get(h.substring(7).trim());
        return expiry != null && Instant.now().isBefore(expiry);
    }

    // ---- content API ----

    private void content(HttpExchange ex, String method, String rest) throws IOException {
        if (!authorized(ex)) throw new HttpError(401, "unauthorized", "missing or invalid bearer token");
        Map<String, String> query = parseParams(ex.getRequestURI().getRawQuery(), true);
        String[] parts = rest.split("/", -1);
        String schema = parts[0], id = parts.length > 1 ? parts[1] : "";
        // Only the users schema takes an id here, and only for PATCH. The CMS content API it
        // imitates also reads, updates and deletes single items of any schema by id.
        if (parts.length > 2 || (!schema.equals("users") && !id.isEmpty())) {
            throw new HttpError(404, "not_found", "no such content: " + rest);
        }
        if (schema.equals("users")) {
            users(ex, method, id, query);
            return;
        }
        JsonArray all = switch (schema) {
            case "sales" -> sales;
            case "category" -> categories;
            case "ads" -> ads;
            case "branches" -> branches;
            default -> throw new HttpError(404, "not_found", "no such content: " + rest);
        };
        // The seeded schemas are read-only here, and any method but GET gets 405, while the CMS
        // also accepts writes to them.
        requireMethod(method, "GET");
        int top = intParam(query, "$top", 200), skip = intParam(query, "$skip", 0);
        JsonArray page = new JsonArray();
        for (int i = skip; i < all.size() && i < (long) skip + top; i++) page.add(all.get(i));
        sendJson(ex, 200, list(all.size(), page));
    }

    private void users(HttpExchange ex, String method, String id, Map<String, String> query) throws IOException {
        // Only the one phone-equality filter is understood, and a user list without it is refused
        // with 400. The CMS accepts general OData $filter expressions, and the filter may be left
        // out to list all items.
        if (id.isEmpty() && method.equals("GET")) {
            String filter = query.get("$filter");
            Matcher m = filter == null ? null : PHONE_FILTER.matcher(filter);
            if (m == null || !m.matches()) {
                throw new HttpError(400, "bad_filter", "expected $filter=data/phone/iv eq '<phone>'");
            }
            String phone = m.group(1).replace("''", "'");
            JsonArray found = new JsonArray();
            synchronized (users) {
                for (JsonObject u : users.values()) {
                    JsonElement p = ivOf(u, "phone");
                    if (p != null && p.isJsonPrimitive() && phone.equals(p.getAsString())) found.add(u.deepCopy());
                }
            }
            sendJson(ex, 200, list(found.size(), found));
        } else if (id.isEmpty() && method.equals("POST")) {
            JsonObject data = readJsonObject(ex);
            String now = Instant.now().toString();
            JsonObject item = new JsonObject();
            item.addProperty("id", UUID.randomUUID().toString());
            item.addProperty("created", now);
            item.addProperty("createdBy", "client:" + clientId);
            item.addProperty("lastModified", now);
            item.addProperty("lastModifiedBy", "client:" + clientId);
            item.addProperty("status", "Published");
            item.addProperty("version", 1);
            synchronized (users) {
                JsonObject suffix = new JsonObject();
                suffix.addProperty("iv", newBarcodeSuffix());
                data.add("barcodeSuffix", suffix);
                item.add("data", data);
                users.put(item.get("id").getAsString(), item.deepCopy());
            }
            sendJson(ex, 201, item);
        } else if (!id.isEmpty() && method.equals("PATCH")) {
            JsonObject patch = readJsonObject(ex);
            JsonObject copy;
            synchronized (users) {
                JsonObject item = users.get(id);
                if (item == null) throw new HttpError(404, "not_found", "no user " + id);
                JsonObject data = item.getAsJsonObject("data");
                for (Map.Entry<String, JsonElement> e : patch.entrySet()) data.add(e.getKey(), e.getValue());
                item.addProperty("version", item.has("version") ? item.get("version").getAsLong() + 1 : 1);
                item.addProperty("lastModified", Instant.now().toString());
                item.addProperty("lastModifiedBy", "client:" + clientId);
                copy = item.deepCopy();
            }
            sendJson(ex, 200, copy);
        } else {
            throw new HttpError(405, "method_not_allowed", method + " not allowed here");
        }
    }

    /** A 4-digit suffix no stored user has; caller holds the users lock. */
    private int newBarcodeSuffix() {
        Set<String> taken = new HashSet<>();
        for (JsonObject u : users.values()) {
            JsonElement s = ivOf(u, "barcodeSuffix");
            if (s != null && s.isJsonPrimitive()) taken.add(s.getAsString());
        }
        if (taken.size() >= 9000) throw new HttpError(507, "full", "no barcode suffixes left");
        int candidate;
        do candidate = 1000 + random.nextInt(9000); while (taken.contains(Integer.toString(candidate)));
        return candidate;
    }

    // ---- assets ----

    private void asset(HttpExchange ex, String rest) throws IOException {
        String id = rest.split("/", 2)[0];
        if (!id.matches("[A-Za-z0-9._-]+") || id.contains("..")) throw new HttpError(404, "not_found", "no asset");
        // Assets are found only as PNG files named by id and are always sent as image/png, whereas
        // the CMS serves each asset with its own stored content type.
        Path file = assetsDir.resolve(id + ".png");
        if (!Files.isRegularFile(file)) throw new HttpError(404, "not_found", "no asset " + id);
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---- functions host ----

    private void verifyPhone(HttpExchange ex) throws IOException {
        JsonObject body = readJsonObject(ex);
        String number = str(body, "number");
        if (number == null || number.isBlank()) throw new HttpError(400, "bad_request", "missing number");
        number = number.trim();
        String code = Integer.toString(1000 + random.nextInt(9000));
        smsCodes.put(number, code);
        System.out.println("SMS to " + number + ": your code is " + code);
        System.out.flush();
        sendJson(ex, 200, obj("token", code));
    }

    private void getBarcode(HttpExchange ex) throws IOException {
        JsonObject body = readJsonObject(ex);
        String saleId = str(body, "saleId"), userId = str(body, "userId");
        JsonElement prefix = null, suffix = null;
        for (JsonElement s : sales) {
            if (s.getAsJsonObject().get("id").getAsString().equals(saleId)) prefix = ivOf(s.getAsJsonObject(), "barcodePrefix");
        }
        synchronized (users) {
            JsonObject u = userId == null ? null : users.get(userId);
            if (u != null) suffix = ivOf(u, "barcodeSuffix");
        }
        JsonObject out = new JsonObject();
        boolean valid = prefix != null && suffix != null && prefix.isJsonPrimitive() && suffix.isJsonPrimitive();
        if (valid) out.addProperty("barcode", prefix.getAsString() + suffix.getAsString());
        out.addProperty("valid", valid);
        sendJson(ex, 200, out);
    }

    // ---- helpers ----

    private static JsonArray array(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonElement ivOf(JsonObject item, String field) {
        JsonObject data = item.getAsJsonObject("data");
        JsonElement f = data == null ? null : data.get(field);
        return f != null && f.isJsonObject() ? f.getAsJsonObject().get("iv") : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject list(int total, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.add("items", items);
        return o;
    }

    private static void requireMethod(String method, String expected) {
        if (!method.equals(expected)) throw new HttpError(405, "method_not_allowed", method + " not allowed here");
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        String v = q.get(name);
        if (v == null || v.isBlank()) return def;
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) { /* 400 below */ }
        throw new HttpError(400, "bad_request", "bad " + name + ": " + v);
    }

    /** Parses a=b&c=d; in forms '+' means space, in URL queries it is kept literally. */
    private static Map<String, String> parseParams(String raw, boolean form) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k, form), decode(v, form));
        }
        return out;
    }

    private static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "bad_request", "bad encoding: " + s);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject readJsonObject(HttpExchange ex) throws IOException {
        try {
            JsonElement e = JsonParser.parseString(readBody(ex));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) { /* 400 below */ }
        throw new HttpError(400, "bad_request", "body must be a JSON object");
    }

    private void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void sendError(HttpExchange ex, int status, String error, String message) throws IOException {
        JsonObject o = obj("error", error);
        o.addProperty("message", message);
        sendJson(ex, status, o);
    }

    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String error;

        HttpError(int status, String error, String message) { super(message); this.status = status; this.error = error; }
    }
}
