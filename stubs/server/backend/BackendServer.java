// Stand-in for the app's web backend: the server itself (start/stop/reset, seed loading, routing,
// the session rule). The areas are answered by SessionApi, MessageApi, StationApi, FaultApi,
// ReportApi, RecordApi and MediaApi; shared model helpers are in Model.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** An area of the backend: answers the request and returns true, or returns false if the path is not its own. */
    interface Area {
        boolean handle(Req r) throws IOException;
    }

    static final String EXPIRED = "登录已过期，请重新登录";

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private JsonObject state;
    /** Uploaded file bytes by their /media/ path (the records in state keep name, size and url). */
    final Map<String, byte[]> uploads = new HashMap<>();
    final Model model = new Model(this);
    private final List<Area> areas;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        areas = List.of(new SessionApi(this), new MessageApi(this), new RecordApi(this), new StationApi(this),
                new FaultApi(this), new ReportApi(this));
        reset();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    private static BackendServer shared;

    /** One stand-in for the whole JVM (the tests' runner and the tests share it), on a free port. */
    public static synchronized BackendServer shared() throws IOException {
        if (shared == null) shared = start(0);
        return shared;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL ending in '/', e.g. for the stationbox.server and stationbox.media properties. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live state (seed.json as changed by the requests). Read it under synchronized(server) while requests may run. */
    public synchronized JsonObject state() {
        return state;
    }

    /** Reloads the seed: sessions, uploads and every change are dropped; dates are made relative to now again. */
    public synchronized void reset() throws IOException {
        JsonObject seed;
        try (Reader in = seedReader()) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JsonObject defaults = seed.remove("station_defaults").getAsJsonObject();
        JsonArray stations = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("stations")) {
            JsonObject st = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) st.add(f.getKey(), f.getValue());
            int id = st.get("id").getAsInt();
            int cameras = st.has("camera_count") ? st.get("camera_count").getAsInt() : 2;
            while (st.getAsJsonArray("cameras").size() > cameras) st.getAsJsonArray("cameras").remove(cameras);
            for (String list : new String[]{"switches", "cameras"}) {
                JsonArray a = st.getAsJsonArray(list);
                for (int i = 0; i < a.size(); i++) a.get(i).getAsJsonObject().addProperty("id", id * 10 + i);
            }
            stations.add(expand(st, st, now));
        }
        seed.add("stations", stations);
        for (String list : new String[]{"photos", "videos"})
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("url")) o.addProperty("url", list.equals("photos")
                        ? "/media/photos/p" + o.get("id").getAsInt() + ".jpg" : "/media/videos/v" + o.get("id").getAsInt() + ".mp4");
            }
        for (String k : new String[]{"sessions", "csrf_tokens"}) seed.add(k, new JsonObject());
        for (String k : new String[]{"actions", "maintenance_records", "patrol_records"}) seed.add(k, new JsonArray());
        state = expand(seed, null, now).getAsJsonObject();
        uploads.clear();
    }

    private static Reader seedReader() throws IOException {
        String p = System.getProperty("backend.seed");
        Path path = Paths.get(p != null ? p : "stubs/server/backend/seed.json");
        if (Files.exists(path)) return Files.newBufferedReader(path, StandardCharsets.UTF_8);
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found: " + path.toAbsolutePath());
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    private static final Pattern TEMPLATE = Pattern.compile("\\{(\\w+)}");

    /** Seed strings "@t-5.5" become now minus 5.5 hours, "@d-3" today minus 3 days; "{key}" takes the station's value. */
    private static JsonElement expand(JsonElement e, JsonObject station, LocalDateTime now) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : o.entrySet()) f.setValue(expand(f.getValue(), station, now));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i), station, now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("@t")) return new JsonPrimitive(Model.fmt(now.plusMinutes(Math.round(Double.parseDouble(s.substring(2)) * 60))));
            if (s.startsWith("@d")) return new JsonPrimitive(LocalDate.now().plusDays(Long.parseLong(s.substring(2))).toString());
            if (station != null && s.contains("{")) {
                Matcher m = TEMPLATE.matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(station.get(m.group(1)).getAsString()));
                m.appendTail(sb);
                return new JsonPrimitive(sb.toString());
            }
        }
        return e;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            synchronized (this) {
                route(r);
            }
            r.send();
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = ("{\"status\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private void route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("media/") || p.startsWith("static/")) {
            MediaApi.serve(this, r);
            return;
        }
        if (!p.equals("mobile/login/") && (p.startsWith("mobile/") || p.startsWith("error/"))) {
            r.user = model.sessionUser(r.cookie("sessionid"));
            if (r.user == null) {
                JsonObject o = new JsonObject();
                if (p.startsWith("mobile/v2/error-stations/") && !p.endsWith("/maintenance/") || p.startsWith("mobile/v2/photo-error-stations/")) {
                    o.addProperty("status", -99);
                } else {
                    o.addProperty("status", 0);
                    o.addProperty("message", EXPIRED);
                    if (p.equals("mobile/v2/statistics/")) o.add("datas", new JsonObject());
                }
                r.json(o);
                return;
            }
        }
        for (Area a : areas) if (a.handle(r)) return;
        r.notFound();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }
}
