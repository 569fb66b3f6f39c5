// Stand-in for the app's web backend: the model helpers the areas share (lookups in the state,
// the station filter, time windows, paging, and the JSON shapes the app parses).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Model {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Radius of the nearby search and of lat/lng filters. */
    static final double NEARBY_KM = 3;
    private static final String[] SWITCH_STATE = {"未知", "正常", "异常", "路灯电故障"};

    private final BackendServer server;

    Model(BackendServer server) {
        this.server = server;
    }

    JsonObject state() {
        return server.state();
    }

    static String fmt(LocalDateTime t) {
        return t.format(TIME);
    }

    static String now() {
        return fmt(LocalDateTime.now());
    }

    /** Reads "yyyy-MM-dd HH:mm:ss", "yyyy-M-d", "yyyy-M-d H:m:s" and the like; null if it is none of them. */
    static LocalDateTime parseTime(String s) {
        if (s == null) return null;
        String[] f = s.trim().split("[^0-9]+");
        if (f.length < 3 || f[0].isEmpty()) return null;
        try {
            int[] n = new int[6];
            for (int i = 0; i < Math.min(6, f.length); i++) n[i] = Integer.parseInt(f[i]);
            return LocalDateTime.of(n[0], n[1], n[2], 0, 0).plusHours(n[3]).plusMinutes(n[4]).plusSeconds(n[5]);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True when time is after the gtKey parameter and not after the lteKey parameter (each only if sent). */
    static boolean inWindow(Req r, String gtKey, String lteKey, String time) {
        LocalDateTime t = parseTime(time), gt = parseTime(r.param(gtKey)), lte = parseTime(r.param(lteKey));
        if (t == null) return gt == null && lte == null;
        return (gt == null || t.isAfter(gt)) && (lte == null || !t.isAfter(lte));
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    List<JsonObject> list(String key) {
        return list(state().getAsJsonArray(key));
    }

    static <T> List<T> page(List<T> l, int page, int size) {
        if (page < 0 || size <= 0) return new ArrayList<>();
        int from = (int) Math.min((long) page * size, l.size());
        return new ArrayList<>(l.subList(from, Math.min(from + size, l.size())));
    }

    static int nextId(JsonArray a) {
        int max = 0;
        for (JsonElement e : a) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    static JsonObject ok(String key, JsonElement items) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add(key, items);
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    JsonObject byId(String key, int id) {
        for (JsonObject o : list(key)) if (o.get("id").getAsInt() == id) return o;
        return null;
    }

    JsonObject station(int id) {
        return byId("stations", id);
    }

    JsonObject user(String username) {
        for (JsonObject u : list("users")) if (str(u, "username").equals(username)) return u;
        return null;
    }

    JsonObject sessionUser(String sid) {
        JsonObject s = sid == null ? null : state().getAsJsonObject("sessions").getAsJsonObject(sid);
        return s == null ? null : user(str(s, "username"));
    }

    /** The name of the filter option `key` with this value, or null. */
    String optionName(String key, int value) {
        JsonArray opts = state().getAsJsonObject("filters").getAsJsonArray(key);
        if (opts != null) for (JsonObject o : list(opts)) if (o.get("value").getAsInt() == value) return str(o, "name");
        return null;
    }

    private boolean option(JsonObject st, String field, String key, String v) {
        int val;
        try {
            val = Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        JsonElement f = st.get(field);
        if (f == null) return false;
        if (f.getAsJsonPrimitive().isBoolean()) return f.getAsBoolean() == (val == 1);
        if (f.getAsJsonPrimitive().isNumber()) return f.getAsInt() == val;
        return f.getAsString().equals(optionName(key, val));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return Integer.MIN_VALUE;
        }
    }

    static double distanceKm(JsonObject st, double lat, double lng) {
        double la1 = Math.toRadians(st.get("lat").getAsDouble()), la2 = Math.toRadians(lat);
        double dla = la2 - la1, dlo = Math.toRadians(lng - st.get("lng").getAsDouble());
        double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The station filters the app sends (list screens, fault lists, reports); unknown parameters are ignored. */
    boolean stationMatches(JsonObject st, Req r) {
        if (st == null) return false;
        for (Map.Entry<String, List<String>> p : r.params.entrySet()) {
            String v = p.getValue().isEmpty() ? "" : p.getValue().get(0).trim();
            if (v.isEmpty()) continue;
            boolean match;
            switch (p.getKey()) {
                case "_sp_id__exact": match = st.get("id").getAsInt() == num(v); break;
                case "_sp_region": match = option(st, "region", "region", v); break;
                case "_sp_level": match = option(st, "level", "level", v); break;
                case "_sp_type": match = option(st, "type", "type", v); break;
                case "_sp_electric_type": match = option(st, "electric_type", "electric_type", v); break;
                case "_sn_is_publish": match = option(st, "is_publish", "is_publish", v); break;
                case "": match = option(st, "station_clean", "station_clean", v); break; // the station_clean chip has no param name
                case "_p_station_site_name__lte": match = option(st, "station_site_name", "station_site_name", v); break;
                case "_p_station_power_type": match = option(st, "mainswitchstatus", "station_power", v); break;
                case "_p_online_type": match = option(st, "is_online", "online", v); break;
                case "_p_id_lte": match = st.get("id").getAsInt() <= num(v); break;
                case "_p_station_number_gt": match = num(str(st, "station_number")) > num(v); break;
                case "_sp_system_number__contains": match = str(st, "system_number").toLowerCase().contains(v.toLowerCase()); break;
                case "_sp_site_number_contains": match = str(st, "site_number").toLowerCase().contains(v.toLowerCase()); break;
                default: match = true;
            }
            if (!match) return false;
        }
        Double lat = r.doubleParam("lat"), lng = r.doubleParam("lng");
        return lat == null || lng == null || distanceKm(st, lat, lng) <= NEARBY_KM;
    }

    /** A station as DomainParser.parseStation reads it (switches and cameras always present). */
    JsonObject stationView(JsonObject st) {
        JsonObject o = st.deepCopy();
        int msw = st.get("mainswitchstatus").getAsInt();
        o.addProperty("main_switch_status", SWITCH_STATE[msw >= 0 && msw < 4 ? msw : 0]);
        int et = st.get("electric_type").getAsInt();
        o.addProperty("electric_state", et == 1 ? "电池:" + st.get("battery_percent").getAsInt() + "%"
                : et == 0 ? "市电" : et == 2 ? "路灯电" : "无电源");
        o.addProperty("runstatus", st.get("is_online").getAsBoolean() ? 1 : 2);
        o.addProperty("camera_count", st.getAsJsonArray("cameras").size());
        o.addProperty("switch_count", st.getAsJsonArray("switches").size());
        return o;
    }

    /** A station in the v2 fault lists' shape (StationBean.DatasBean). */
    JsonObject datasBean(JsonObject st) {
        JsonObject v = stationView(st), o = new JsonObject();
        o.addProperty("id", String.valueOf(st.get("id").getAsInt()));
        o.addProperty("device_number", str(st, "device_name"));
        o.addProperty("station_number", str(st, "station_number"));
        o.addProperty("station_power", str(v, "main_switch_status"));
        o.addProperty("online", st.get("is_online").getAsBoolean());
        o.addProperty("station_site_name", str(st, "station_site_name"));
        o.addProperty("region", str(st, "region"));
        JsonArray photos = new JsonArray();
        for (JsonObject c : list(st.getAsJsonArray("cameras"))) {
            JsonObject p = new JsonObject();
            p.addProperty("url", str(c, "photo_url"));
            photos.add(p);
        }
        o.add("photos", photos);
        o.addProperty("main_switch_status", st.get("mainswitchstatus").getAsInt());
        JsonObject rec = st.has("latest_maintenance_record") ? st.getAsJsonObject("latest_maintenance_record") : null;
        JsonObject labels = state().getAsJsonObject("labels").getAsJsonObject("error_solve");
        o.addProperty("error_solve", rec == null || !labels.has(str(rec, "error_solve")) ? "" : str(labels, str(rec, "error_solve")));
        o.addProperty("last_heartbeat_time", str(st, "last_heartbeat_time"));
        return o;
    }

    /** A fault as DomainParser.parseError reads it. */
    JsonObject errorView(JsonObject err, boolean withStation) {
        JsonObject o = new JsonObject();
        o.addProperty("id", err.get("id").getAsInt());
        o.addProperty("error_status", err.get("error_status").getAsInt());
        String type = optionName("error_type", err.get("type").getAsInt());
        o.addProperty("error_type", type == null ? "" : type);
        o.addProperty("error_time", str(err, "error_time"));
        o.addProperty("complete_time", str(err, "complete_time"));
        JsonArray ops = new JsonArray();
        for (JsonElement id : err.getAsJsonArray("operators"))
            for (JsonObject op : list("operators")) if (str(op, "staff_id").equals(id.getAsString())) ops.add(op);
        o.add("operators", ops);
        o.add("handle_status", err.getAsJsonArray("handle_status"));
        if (withStation) o.add("station", stationView(station(err.get("station_id").getAsInt())));
        return o;
    }

    /** A photo or video record as parsePhoto/parseVideo read it. */
    JsonObject mediaView(JsonObject rec, boolean withStation) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "is_clean", "url", "triggered_type", "time"}) o.add(k, rec.get(k));
        if (withStation) o.add("station", stationView(station(rec.get("station_id").getAsInt())));
        return o;
    }
}
