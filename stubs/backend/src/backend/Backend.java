package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN, not the real service: a small HTTP server on a loopback port that replaces the IPTV
 * service's backend for tests and the start command. It answers every call of app.network.Api
 * from its data files (stubs/backend/data), signs accounts in, keeps favourites, watch status,
 * messages and reports per run, and serves the XMLTV guide, theme zips, the update file and small
 * media files. Times in the data are minutes relative to the hour it starts in (a programme's nowMin:
 * to the minute it starts in).
 */
public final class Backend {
    static final long MIN = 60_000L;
    static final String JSON_TIME = "yyyy-MM-dd HH:mm:ss";

    public final String host;
    public final JsonObject data;
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    public final long t0 = System.currentTimeMillis() / (60 * MIN) * (60 * MIN), now = System.currentTimeMillis() / MIN * MIN;
    final HttpServer server;
    final File dir;
    final Gson gson = new Gson();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final Map<String, Map<String, JsonObject>> favs = new ConcurrentHashMap<>(), movies = new ConcurrentHashMap<>(), episodes = new ConcurrentHashMap<>();
    final SecretKeySpec key;
    final IvParameterSpec iv;

    /** Starts on 127.0.0.1 (port 0: any free port). */
    public static Backend start(int port) throws IOException {
        return new Backend(port, new File(System.getProperty("backend.data", "stubs/backend/data")));
    }

    Backend(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        String text = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{host}", host)).getAsJsonObject();
        JsonObject s = data.getAsJsonObject("secrets");
        key = new SecretKeySpec(s.get("key").getAsString().getBytes(), "AES");
        iv = new IvParameterSpec(s.get("iv").getAsString().getBytes());
        seed(data.getAsJsonObject("favorites"), favs, "type", "reference", "updatedAt");
        seed(data.getAsJsonObject("movieStatus"), movies, "movieId", null, "updated_at");
        seed(data.getAsJsonObject("seriesStatus"), episodes, "episodeId", null, "updated_at");
        server.createContext("/", this::handle);
        server.start();
    }

    /** Push messages by topic (GET /push?topic=&since= answers those sent after `since`; POST /push?topic= sends one). */
    final Map<String, List<JsonObject>> pushes = new ConcurrentHashMap<>();

    public void push(String topic, String type, String title, String message) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("message", message);
        m.addProperty("time", System.currentTimeMillis());
        pushes.computeIfAbsent(topic, t -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(m);
    }

    /** The app's one setting ("iptv.backend"): the base URL with the app key, AES key and IV as its query. */
    public String url() {
        JsonObject s = data.getAsJsonObject("secrets");
        return host + "/?app=" + s.get("app").getAsString() + "&key=" + s.get("key").getAsString() + "&iv=" + s.get("iv").getAsString();
    }

    public JsonArray list(String name) { return data.getAsJsonArray(name); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.setProperty("iptv.backend", b.url());
        System.out.println("Backend stand-in on " + b.url());
    }

    void seed(JsonObject from, Map<String, Map<String, JsonObject>> to, String k1, String k2, String time) {
        for (String user : from.keySet())
            for (JsonElement e : from.getAsJsonArray(user)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty(time, fmt(JSON_TIME, t0 + o.remove("updatedMin").getAsLong() * MIN));
                to.computeIfAbsent(user, u -> new ConcurrentHashMap<>()).put(key(o, k1, k2), o);
            }
    }

    static String key(JsonObject o, String k1, String k2) {
        return o.get(k1).getAsString() + (k2 == null ? "" : ":" + o.get(k2).getAsString());
    }

    static String fmt(String pattern, long ms) { return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms)); }

    static long parse(String pattern, String s) {
        try { return new SimpleDateFormat(pattern, Locale.US).parse(s).getTime(); } catch (Exception e) { return 0; }
    }

    String crypt(int mode, String s) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, key, iv);
        return mode == Cipher.DECRYPT_MODE ? new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8)
                : Base64.getEncoder().encodeToString(c.doFinal(s.getBytes(StandardCharsets.UTF_8)));
    }

    String decrypt(String s) throws Exception { return crypt(Cipher.DECRYPT_MODE, s); }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                Object out;
                try { out = api(ex, path.substring(5).split("/"), q); } catch (Exception e) { e.printStackTrace(); out = null; }
                JsonObject body = new JsonObject();
                body.addProperty("success", out != null);
                if (out != null && out != Boolean.TRUE) body.add("data", gson.toJsonTree(out));
                String json = gson.toJson(body);
                if (ex.getRequestHeaders().containsKey("X-Encrypted")) {
                    json = crypt(Cipher.ENCRYPT_MODE, json);
                    ex.getResponseHeaders().add("X-Encrypted", "1");
                }
                send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/push")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                if (ex.getRequestMethod().equals("POST")) {
                    JsonObject m = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    push(q.get("topic"), m.has("type") ? m.get("type").getAsString() : q.get("topic"), m.get("title").getAsString(), m.get("message").getAsString());
                }
                JsonArray out = new JsonArray();
                long since = Long.parseLong(q.getOrDefault("since", "0"));
                for (JsonObject m : pushes.getOrDefault(q.get("topic"), Collections.emptyList())) if (m.get("time").getAsLong() > since) out.add(m);
                send(ex, 200, "application/json", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/xmltv.xml")) {
                send(ex, 200, "text/xml", xmltv().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/files/theme-\\d+\\.zip")) {
                send(ex, 200, "application/zip", zip(new File(dir, "themes/" + path.replaceAll("\\D", ""))));
            } else if (path.startsWith("/files/") && new File(dir, path).isFile()) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(new File(dir, path).toPath()));
            } else if (path.startsWith("/speedtest/")) { // speed test: uploads are taken (answered after a network-like 100 ms, which
                // JSpeedTest's repeated upload needs on loopback), the download streams 1 GiB or until the client stops
                byte[] in = ex.getRequestBody().readAllBytes(), buf = new byte[65536];
                if (ex.getRequestMethod().equals("POST")) { Thread.sleep(100); send(ex, 200, "text/plain", String.valueOf(in.length).getBytes()); return; }
                ex.getResponseHeaders().add("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, 1L << 30);
                try (OutputStream out = ex.getResponseBody()) { while (true) out.write(buf); } catch (IOException stopped) { ex.close(); }
            } else if (path.startsWith("/media/") || streamAllowed(path)) {
                send(ex, 200, "audio/wav", wav());
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String p : s.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
            }
        return m;
    }

    /** Stream URLs: /live|movie|series/{username}/{password}/{id}.{ext} (and catch-up) of a signed-up account. */
    boolean streamAllowed(String path) {
        String[] p = path.split("/");
        // catch-up: /timeshift/{username}/{password}/{minutes}/{yyyy-MM-dd:HH-mm}/{id}.ts (DateFormatter.buildCatchupUrl)
        if (!(p.length == 5 && p[1].matches("live|movie|series")) && !(p.length == 7 && p[1].equals("timeshift"))) return false;
        JsonObject a = account(p[2]);
        return a != null && a.get("password").getAsString().equals(p[3]);
    }

    JsonObject account(String username) {
        for (JsonElement e : list("accounts"))
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) return e.getAsJsonObject();
        return null;
    }

    /** The account's status from its expiry date and blocked flag. */
    JsonObject user(JsonObject a) {
        long expiry = t0 + a.get("expiresDays").getAsLong() * 24 * 60 * MIN;
        JsonObject u = new JsonObject();
        u.addProperty("username", a.get("username").getAsString());
        u.addProperty("password", a.get("password").getAsString());
        u.addProperty("status", a.get("blocked").getAsBoolean() ? "Blocked" : expiry < System.currentTimeMillis() ? "Expired" : "Active");
        u.addProperty("expiryDate", expiry / 1000);
        u.addProperty("name", a.get("name").getAsString());
        return u;
    }

    JsonObject server() {
        JsonObject s = new JsonObject();
        s.addProperty("url", host);
        return s;
    }

    // ---- API: returns the data, TRUE for success without data, null for failure ----

    Object api(HttpExchange ex, String[] p, Map<String, String> q) throws Exception {
        String call = p[0];
        switch (call) {
            case "login": return login(q);
            case "config": { JsonObject o = new JsonObject(); o.add("config", data.get("config")); return o; }
            case "apps": case "themes": case "sections":
                if (p.length == 1) return list(call);
                if (call.equals("sections")) return data.getAsJsonObject("sectionItems").get(p[1]);
                return byId(list(call), p[1]);
            case "players": return list("players");
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String username = auth == null ? null : tokens.get(auth.replaceFirst("^\\S+ ", ""));
        if (username == null) return null;
        switch (call) {
            case "profile": { JsonObject o = new JsonObject(); o.add("server", server()); o.add("user", user(account(username))); return o; }
            case "categories": return data.getAsJsonObject("categories").get(p[1]);
            case "channels": return list("channels");
            case "movies": return p.length == 1 ? list("movies") : data.getAsJsonObject("movieInfo").get(p[1]);
            case "series": {
                if (p.length == 1) return list("series");
                JsonObject s = data.getAsJsonObject("seriesInfo").getAsJsonObject(p[1]);
                if (p.length == 2) return s.get("info");
                JsonArray seasons = s.getAsJsonArray("seasons");
                if (p.length == 3) {
                    JsonArray out = new JsonArray();
                    for (JsonElement e : seasons) { JsonObject o = e.getAsJsonObject().deepCopy(); o.remove("episodes"); out.add(o); }
                    return out;
                }
                return byId(seasons, p[3]).getAsJsonObject().get("episodes");
            }
            case "events": return events(p, q);
            case "catchups": return catchups(p[1]);
            case "messages": return messages(p, q);
            case "reports":
                reports.add(JsonParser.parseString(decrypt(q.get("data"))).getAsJsonObject());
                return Boolean.TRUE;
            case "sync": {
                boolean f = p[1].equals("favorites");
                JsonElement in = JsonParser.parseString(decrypt(q.get("data")));
                long since = Long.parseLong(q.getOrDefault("lastSync", "0"));
                if (f) return merge(favs, username, in.getAsJsonArray(), "type", "reference", "updatedAt", since);
                JsonObject o = new JsonObject();
                o.add("movies", merge(movies, username, in.getAsJsonObject().getAsJsonArray("movies"), "movieId", null, "updated_at", since));
                o.add("series", merge(episodes, username, in.getAsJsonObject().getAsJsonArray("series"), "episodeId", null, "updated_at", since));
                return o;
            }
        }
        return null;
    }

    static JsonElement byId(JsonArray list, String id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e;
        return null;
    }

    Object login(Map<String, String> q) throws Exception {
        decrypt(q.get("appId"));
        JsonObject a = account(decrypt(q.get("username")));
        if (a == null || !a.get("password").getAsString().equals(decrypt(q.get("password")))) return null;
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.get("username").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("expiry", fmt(JSON_TIME, System.currentTimeMillis() + 30L * 24 * 60 * MIN));
        o.addProperty("tokenType", "Bearer");
        o.add("server", server());
        o.add("user", user(a));
        return o;
    }

    /** Keeps the newer of each uploaded and stored row; answers the rows changed after `since`. */
    JsonArray merge(Map<String, Map<String, JsonObject>> store, String user, JsonArray in, String k1, String k2, String time, long since) {
        Map<String, JsonObject> rows = store.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
        for (JsonElement e : in) {
            JsonObject o = e.getAsJsonObject(), old = rows.get(key(o, k1, k2));
            if (old == null || o.get(time).getAsString().compareTo(old.get(time).getAsString()) > 0) rows.put(key(o, k1, k2), o);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : rows.values()) if (parse(JSON_TIME, o.get(time).getAsString()) > since) out.add(o);
        return out;
    }

    Object events(String[] p, Map<String, String> q) {
        String cat = q.get("category"), date = q.get("date");
        TreeMap<String, Boolean> dates = new TreeMap<>();
        JsonArray out = new JsonArray();
        for (JsonElement e : list("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (cat != null && !ev.get("categoryId").getAsString().equals(cat)) continue;
            long start = t0 + ev.get("startMin").getAsLong() * MIN;
            String day = fmt("yyyy-MM-dd", start);
            dates.put(day + " 00:00:00", true);
            if (day.equals(date)) {
                JsonObject o = new JsonObject();
                o.add("id", ev.get("id"));
                o.add("title", ev.get("title"));
                o.addProperty("startTime", start);
                o.add("channelIds", ev.get("channelIds"));
                out.add(o);
            }
        }
        if (p.length > 1 && p[1].equals("categories")) return list("eventCategories");
        if (p.length > 1) return new ArrayList<>(dates.keySet());
        return out;
    }

    Object catchups(String channelId) {
        JsonObject ch = byId(list("channels"), channelId).getAsJsonObject();
        Map<String, JsonArray> out = new TreeMap<>();
        for (JsonElement e : list("programmes")) {
            JsonObject pr = e.getAsJsonObject();
            long start = start(pr), stop = start + pr.get("durMin").getAsLong() * MIN;
            if (pr.has("bad") || !pr.get("channel").equals(ch.get("epgId")) || stop > System.currentTimeMillis()) continue;
            JsonObject c = new JsonObject();
            c.add("title", pr.get("title"));
            c.add("description", pr.get("desc"));
            c.addProperty("startTimestamp", start / 1000);
            c.addProperty("stopTimestamp", stop / 1000);
            out.computeIfAbsent(fmt("yyyyMMdd", start), d -> new JsonArray()).add(c);
        }
        return out;
    }

    Object messages(String[] p, Map<String, String> q) throws Exception {
        JsonArray list = list("messages");
        synchronized (list) {
            if (p.length == 1 && q.containsKey("message")) {
                JsonObject m = new JsonObject();
                m.addProperty("id", list.size() + 1);
                m.addProperty("content", decrypt(q.get("message")));
                m.addProperty("read", false);
                list.add(m);
                return m;
            }
            if (p.length == 3)
                for (JsonElement e : list)
                    if (p[1].equals("all") || e.getAsJsonObject().get("id").getAsString().equals(p[1])) e.getAsJsonObject().addProperty("read", true);
            return p.length == 3 ? Boolean.TRUE : list;
        }
    }

    // ---- files ----

    String xmltv() {
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (JsonElement e : list("channels")) {
            JsonObject c = e.getAsJsonObject();
            x.append(" <channel id=\"").append(esc(c.get("epgId").getAsString())).append("\"><display-name>")
                    .append(esc(c.get("name").getAsString())).append("</display-name></channel>\n");
        }
        for (JsonElement e : list("programmes")) {
            JsonObject p = e.getAsJsonObject();
            long start = start(p), stop = start + p.get("durMin").getAsLong() * MIN;
            String z = "yyyyMMddHHmmss Z";
            x.append(" <programme start=\"").append(p.has("bad") ? "not-a-time" : fmt(z, start)).append("\" stop=\"").append(fmt(z, stop))
                    .append("\" channel=\"").append(esc(p.get("channel").getAsString())).append("\">\n  <title>")
                    .append(esc(p.get("title").getAsString())).append("</title>\n  <desc>")
                    .append(esc(p.get("desc").getAsString())).append("</desc>\n </programme>\n");
        }
        return x.append("</tv>\n").toString();
    }

    long start(JsonObject programme) {
        return programme.has("nowMin") ? now + programme.get("nowMin").getAsLong() * MIN : t0 + programme.get("startMin").getAsLong() * MIN;
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** A theme zip built from the theme's data folder (manifest.xml and its files). */
    static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = folder.listFiles();
            if (files == null) throw new IOException("No theme " + folder);
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A tenth of a second of silence: a valid 8 kHz mono WAV file. */
    static byte[] wav() {
        int n = 800;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) 128);
        return b.array();
    }
}
