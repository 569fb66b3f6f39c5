// Stand-in for the app's web backend: stations (list, per-day history, nearby search, filter
// options, actions on stations, timed settings, live view).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes station paths by exact match or by the two id patterns, and handle returns false only for
 * a path none of them takes. The list and nearby paths keep the stations that m.stationMatches
 * accepts. The list pages them, with page defaulting to 0 and pre_page to 20. Nearby sorts them by
 * distance, adds the newest photo's fields (or the first camera's when there is no photo), and
 * adds a datasBean row for each. Detail walks back 1 to 366 days (default 7) from the date
 * parameter or today and skips days with no records. The action/v2 and timed paths both call act,
 * which refuses offline stations, changes the station and the photos, videos and switches data,
 * and logs to actions. Timed also sets light and photo times or delay minutes, checks every
 * station id before changing anything, and reports how many stations were done. Live adds or
 * removes a live entry on the station and answers 20000 or 50003. Filter returns the stored
 * filters entries for the colon-separated keys taken from _fs_.
 */
class StationApi implements BackendServer.Area {
    private static final Pattern DETAIL = Pattern.compile("mobile/station/(\\d+)/detail/");
    private static final Pattern LIVE = Pattern.compile("mobile/v2/station/(\\d+)/live/");
    private static final Pattern HHMM = Pattern.compile("([01]?\\d|2[0-4]):[0-5]?\\d");
    private final BackendServer s;

    StationApi(BackendServer s) {
        this.s = s;
    }

    @Override
    public boolean handle(Req r) {
        Model m = s.model;
        String p = r.path;
        Matcher d = DETAIL.matcher(p), live = LIVE.matcher(p);
        if (p.equals("mobile/station") || p.equals("mobile/station/")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject st : m.list("stations")) if (m.stationMatches(st, r)) l.add(m.stationView(st));
            r.json(Model.ok("items", Model.array(Model.page(l, r.intParam("page", 0), r.intParam("pre_page", 20)))));
        } else if (d.matches()) detail(r, m, Integer.parseInt(d.group(1)));
        else if (p.equals("mobile/nearby/")) nearby(r, m);
        else if (p.equals("mobile/filter/") || p.startsWith("mobile/v2/filter/")) {
            String fs = r.param("_fs_") != null ? r.param("_fs_") : p.contains("_fs_=") ? p.substring(p.indexOf("_fs_=") + 5) : "";
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            JsonObject filters = s.state().getAsJsonObject("filters");
            for (String k : fs.split(":"))
                if (!k.isEmpty()) o.add(k, filters.has(k) ? filters.get(k) : new JsonArray());
            r.json(o);
        } else if (p.equals("mobile/action/v2") || p.equals("mobile/action/v2/")) {
            JsonObject b = r.body == null ? new JsonObject() : r.body;
            JsonObject st = m.station(Model.num(Model.str(b, "station_id")));
            String action = Model.str(b, "action");
            if (st == null) r.reply(2, "站亭不存在");
            else if (action.equals("light") && !b.has("status")) r.reply(2, "缺少开关状态");
            else {
                String err = act(r, m, st, action, action.equals("light") && b.get("status").getAsBoolean());
                if (err != null) r.reply(2, err);
                else r.reply(1, "指令已发送");
            }
        } else if (p.equals("mobile/action/")) timed(r, m);
        else if (live.matches()) live(r, m, Integer.parseInt(live.group(1)));
        else return false;
        return true;
    }

    /** Carries out photo / video / light on one station; returns an error text or null. */
    static String act(Req r, Model m, JsonObject st, String action, boolean on) {
        if (!st.get("is_online").getAsBoolean()) return "站亭离线，指令未执行";
        JsonObject state = m.state();
        String now = Model.now();
        int sid = st.get("id").getAsInt();
        boolean clean = Model.str(st, "station_clean").equals("整洁");
        switch (action) {
            case "photo":
                for (JsonObject cam : Model.list(st.getAsJsonArray("cameras"))) {
                    JsonArray photos = state.getAsJsonArray("photos");
                    int id = Model.nextId(photos);
                    photos.add(record(id, sid, "/media/photos/p" + id + ".jpg", now, 1, clean));
                    cam.addProperty("photo_url", "/media/photos/p" + id + ".jpg");
                    cam.addProperty("photo_take_time", now);
                    st.addProperty("latest_image", "p" + id + ".jpg");
                    st.addProperty("latest_image_time", now);
                }
                break;
            case "video": {
                JsonArray videos = state.getAsJsonArray("videos");
                int id = Model.nextId(videos);
                videos.add(record(id, sid, "/media/videos/v" + id + ".mp4", now, 6, clean));
                break;
            }
            case "light":
                for (JsonObject sw : Model.list(st.getAsJsonArray("switches"))) sw.addProperty("switch_status", on ? "开" : "关");
                st.addProperty("light_on", on);
                break;
            default:
                return "未知操作: " + action;
        }
        JsonObject a = new JsonObject();
        a.addProperty("station_id", sid);
        a.addProperty("action", action);
        if (action.equals("light")) a.addProperty("status", on);
        a.addProperty("user", Model.str(r.user, "username"));
        a.addProperty("time", now);
        state.getAsJsonArray("actions").add(a);
        return null;
    }

    private static JsonObject record(int id, int sid, String url, String time, int trigger, boolean clean) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("station_id", sid);
        o.addProperty("url", url);
        o.addProperty("time", time);
        o.addProperty("triggered_type", trigger);
        o.addProperty("is_clean", clean);
        return o;
    }

    private void detail(Req r, Model m, int id) {
        JsonObject st = m.station(id);
        if (st == null) {
            r.reply(2, "站亭不存在");
            return;
        }
        int days = Math.max(1, Math.min(r.intParam("days", 7), 366));
        LocalDate last;
        try {
            last = LocalDate.parse(r.param("date"));
        } catch (RuntimeException e) {
            last = LocalDate.now();
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < days; i++) {
            String day = last.minusDays(i).toString();
            JsonArray photos = new JsonArray(), errors = new JsonArray(), videos = new JsonArray();
            for (JsonObject ph : ofDay(m.list("photos"), id, "time", day)) photos.add(m.mediaView(ph, false));
            for (JsonObject e : ofDay(m.list("errors"), id, "error_time", day)) errors.add(m.errorView(e, false));
            for (JsonObject v : ofDay(m.list("videos"), id, "time", day)) videos.add(m.mediaView(v, false));
            if (photos.size() + errors.size() + videos.size() == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("date", day);
            o.add("photos", photos);
            o.add("errors", errors);
            o.add("videos", videos);
            items.add(o);
        }
        r.json(Model.ok("items", items));
    }

    /** The station's records of that day, newest first. */
    private static List<JsonObject> ofDay(List<JsonObject> l, int sid, String timeKey, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l)
            if (o.get("station_id").getAsInt() == sid && Model.str(o, timeKey).startsWith(day)) out.add(o);
        out.sort(Comparator.comparing((JsonObject o) -> Model.str(o, timeKey)).reversed());
        return out;
    }

    /**
     * Stations within Model.NEARBY_KM, nearest first, for every caller: as stations under items, each also carrying
     * its latest photo's fields (url, time, ..., station) for the photo report, and as v2 fault rows under datas.
     */
    private void nearby(Req r, Model m) {
        Double lat = r.doubleParam("lat"), lng = r.doubleParam("lng");
        if (lat == null || lng == null) {
            r.reply(2, "缺少位置信息");
            return;
        }
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject st : m.list("stations")) if (m.stationMatches(st, r)) near.add(st);
        near.sort(Comparator.comparingDouble(st -> Model.distanceKm(st, lat, lng)));
        JsonArray items = new JsonArray(), datas = new JsonArray();
        for (JsonObject st : near) {
            JsonObject v = m.stationView(st);
            v.addProperty("distance", Math.round(Model.distanceKm(st, lat, lng) * 1000) / 1000.0);
            JsonObject latest = null;
            for (JsonObject ph : m.list("photos"))
                if (ph.get("station_id").getAsInt() == st.get("id").getAsInt()
                        && (latest == null || Model.str(ph, "time").compareTo(Model.str(latest, "time")) > 0)) latest = ph;
            if (latest != null) for (String k : new String[]{"url", "time", "is_clean", "triggered_type"}) v.add(k, latest.get(k));
            else if (st.getAsJsonArray("cameras").size() > 0) {
                JsonObject cam = st.getAsJsonArray("cameras").get(0).getAsJsonObject();
                v.add("url", cam.get("photo_url"));
                v.add("time", cam.get("photo_take_time"));
                v.addProperty("is_clean", Model.str(st, "station_clean").equals("整洁"));
                v.addProperty("triggered_type", 0);
            }
            v.add("station", m.stationView(st));
            items.add(v);
            datas.add(m.datasBean(st));
        }
        JsonObject o = Model.ok("items", items);
        o.addProperty("message", "ok");
        o.add("datas", datas);
        r.json(o);
    }

    /** GET mobile/action/?stations=3:7&_method_=lighttime|phototime|delaytime|lighton|lightoff|photo|video. */
    private void timed(Req r, Model m) {
        String method = r.param("_method_") == null ? "" : r.param("_method_");
        List<JsonObject> stations = new ArrayList<>();
        for (String id : (r.param("stations") == null ? "" : r.param("stations")).split(":")) {
            JsonObject st = m.station(Model.num(id));
            if (st == null) {
                r.reply(2, "站亭不存在: " + id);
                return;
            }
            stations.add(st);
        }
        String on = r.param("lighton"), off = r.param("lightoff");
        int minutes = r.intParam("minutes", -1);
        if ((method.equals("lighttime") || method.equals("phototime"))
                && (on == null || off == null || !HHMM.matcher(on).matches() || !HHMM.matcher(off).matches())) {
            r.reply(2, "时间格式错误");
            return;
        }
        if (method.equals("delaytime") && minutes < 0) {
            r.reply(2, "延时分钟数错误");
            return;
        }
        int done = 0;
        StringBuilder errors = new StringBuilder();
        for (JsonObject st : stations) {
            switch (method) {
                case "lighttime":
                    for (JsonObject sw : Model.list(st.getAsJsonArray("switches"))) {
                        sw.addProperty("time_on", on);
                        sw.addProperty("time_off", off);
                    }
                    st.addProperty("turnon_time_2", on);
                    st.addProperty("turnoff_time_2", off);
                    break;
                case "phototime":
                    for (JsonObject cam : Model.list(st.getAsJsonArray("cameras"))) {
                        cam.addProperty("morning_time", on);
                        cam.addProperty("night_time", off);
                    }
                    break;
                case "delaytime":
                    st.addProperty("delay_minutes", minutes);
                    break;
                case "lighton": case "lightoff": case "photo": case "video": {
                    String a = method.startsWith("light") ? "light" : method;
                    String err = act(r, m, st, a, method.equals("lighton"));
                    if (err != null) {
                        errors.append(Model.str(st, "system_number")).append(':').append(err).append(' ');
                        continue;
                    }
                    done++;
                    continue;
                }
                default:
                    r.reply(2, "未知操作: " + method);
                    return;
            }
            JsonObject a = new JsonObject();
            a.addProperty("station_id", st.get("id").getAsInt());
            a.addProperty("action", method);
            if (on != null) a.addProperty("lighton", on);
            if (off != null) a.addProperty("lightoff", off);
            if (minutes >= 0) a.addProperty("minutes", minutes);
            a.addProperty("user", Model.str(r.user, "username"));
            a.addProperty("time", Model.now());
            m.state().getAsJsonArray("actions").add(a);
            done++;
        }
        if (done == 0 && errors.length() > 0) r.reply(2, errors.toString().trim());
        else r.reply(1, "已设置" + done + "个站亭" + (errors.length() > 0 ? "，失败: " + errors.toString().trim() : ""));
    }

    private void live(Req r, Model m, int id) {
        JsonObject st = m.station(id), b = r.body == null ? new JsonObject() : r.body;
        JsonObject o = new JsonObject();
        JsonArray datas = new JsonArray();
        if (st == null || !st.get("is_online").getAsBoolean()) {
            o.addProperty("status", 50003);
            o.addProperty("message", st == null ? "站亭不存在" : "站亭离线，无法直播");
        } else if (Model.str(b, "action").equals("stop")) {
            st.remove("live");
            o.addProperty("status", 20000);
            o.addProperty("message", "直播已停止");
        } else {
            JsonArray wanted = b.has("camera_index") ? b.getAsJsonArray("camera_index") : null;
            JsonArray started = new JsonArray();
            for (JsonObject cam : Model.list(st.getAsJsonArray("cameras"))) {
                int idx = cam.get("camera_index").getAsInt();
                boolean asked = wanted == null;
                if (wanted != null) for (JsonElement w : wanted) asked |= w.getAsInt() == idx;
                if (!asked) continue;
                JsonObject u = new JsonObject();
                u.addProperty("url", "/media/live/" + id + "_" + idx + ".m3u8");
                datas.add(u);
                started.add(idx);
            }
            if (datas.size() == 0) {
                o.addProperty("status", 50003);
                o.addProperty("message", "没有可用的摄像头");
            } else {
                JsonObject lv = new JsonObject();
                lv.add("camera_index", started);
                lv.add("resolution", b.get("resolution"));
                lv.addProperty("start_time", Model.now());
                st.add("live", lv);
                o.addProperty("status", 20000);
                o.addProperty("message", "直播已开启");
            }
        }
        o.add("datas", datas);
        r.json(o);
    }
}
