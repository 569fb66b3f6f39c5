// Stand-in for the app's web backend: faults (the v2 fault category lists, online statistics,
// my faults, fault detail, operators, dispatching a fault on through its states).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FaultApi implements BackendServer.Area {
    /** Fault type of the photo-error list; the error-stations list serves types 1..5 (error_type). */
    static final int PHOTO_ERROR = 6;
    private static final Pattern DETAIL = Pattern.compile("mobile/error/(\\d+)/detail/");
    private static final Pattern DISPATCH = Pattern.compile("(?:mobile/)?error/(\\d+)/dispatch/");
    private final BackendServer s;

    FaultApi(BackendServer s) {
        this.s = s;
    }

    @Override
    public boolean handle(Req r) {
        Model m = s.model;
        String p = r.path;
        Matcher detail = DETAIL.matcher(p), dispatch = DISPATCH.matcher(p);
        if (p.equals("mobile/v2/error-stations/") || p.equals("mobile/v2/photo-error-stations/")) {
            int type = p.contains("photo") ? PHOTO_ERROR : r.intParam("error_type", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject st : m.list("stations")) {
                boolean faulty = false;
                for (JsonObject e : m.list("errors"))
                    faulty |= e.get("station_id").getAsInt() == st.get("id").getAsInt() && e.get("error_status").getAsInt() < 3
                            && (type == 0 ? e.get("type").getAsInt() != PHOTO_ERROR : e.get("type").getAsInt() == type);
                if (faulty && m.stationMatches(st, r)) l.add(m.datasBean(st));
            }
            JsonObject o = new JsonObject();
            o.addProperty("message", "ok");
            o.add("datas", Model.array(Model.page(l, r.intParam("page_index", 1) - 1, r.intParam("page_size", 10))));
            r.json(o);
        } else if (p.equals("mobile/v2/statistics/")) {
            int online = 0, offline = 0;
            for (JsonObject st : m.list("stations")) if (st.get("is_online").getAsBoolean()) online++; else offline++;
            JsonObject d = new JsonObject(), o = new JsonObject();
            d.addProperty("online", online);
            d.addProperty("offline", offline);
            o.addProperty("message", "ok");
            o.add("datas", d);
            r.json(o);
        } else if (p.equals("mobile/error/")) {
            List<JsonObject> l = new ArrayList<>();
            String staff = Model.str(r.user, "staff_id");
            int type = r.intParam("_p_error_type", 0);
            // dispatch=1 (my faults): a dispatcher (no staff id) has every fault, an operator those dispatched to him.
            for (JsonObject e : m.list("errors")) {
                if (r.intParam("dispatch", 0) == 1 && !staff.isEmpty() && (e.get("error_status").getAsInt() < 1
                        || !e.getAsJsonArray("operators").toString().contains("\"" + staff + "\""))) continue;
                if (type != 0 && e.get("type").getAsInt() != type) continue;
                if (m.stationMatches(m.station(e.get("station_id").getAsInt()), r)) l.add(e);
            }
            l.sort(Comparator.comparing((JsonObject e) -> Model.str(e, "error_time")).reversed());
            JsonArray items = new JsonArray();
            for (JsonObject e : Model.page(l, r.intParam("page", 0), r.intParam("pre_page", 20))) items.add(m.errorView(e, true));
            r.json(Model.ok("items", items));
        } else if (detail.matches()) {
            JsonObject e = m.byId("errors", Integer.parseInt(detail.group(1)));
            if (e == null) r.reply(2, "故障不存在");
            else {
                JsonObject o = new JsonObject();
                o.addProperty("status", 1);
                for (Map.Entry<String, com.google.gson.JsonElement> f : m.errorView(e, true).entrySet()) o.add(f.getKey(), f.getValue());
                r.json(o);
            }
        } else if (p.equals("mobile/operator/")) {
            List<JsonObject> ops = m.list("operators");
            ops.sort(Comparator.comparing(o -> Model.str(o, "staff_id")));
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.add("operators", Model.array(ops));
            r.json(o);
        } else if (dispatch.matches()) dispatch(r, m, Integer.parseInt(dispatch.group(1)));
        else return false;
        return true;
    }

    /** Moves a fault from state `target` on to `dispatch` (0 未派发, 1 派发中, 2 处理中, 3 处理完) and records who did it. */
    private void dispatch(Req r, Model m, int id) {
        JsonObject e = m.byId("errors", id);
        int target = r.intParam("target", -1), next = r.intParam("dispatch", -1);
        if (e == null) {
            r.reply(2, "故障不存在");
            return;
        }
        if (target != e.get("error_status").getAsInt()) {
            r.reply(2, "故障状态已变更，请刷新");
            return;
        }
        if (next != target + 1 || next > 3) {
            r.reply(2, "无效的处理状态");
            return;
        }
        if (target == 0) {
            JsonArray staff = new JsonArray();
            for (String sid : r.all("operators")) {
                boolean known = false;
                for (JsonObject op : m.list("operators")) known |= Model.str(op, "staff_id").equals(sid);
                if (!known) {
                    r.reply(2, "维修人员不存在: " + sid);
                    return;
                }
                staff.add(sid);
            }
            if (staff.size() == 0) {
                r.reply(2, "请选择维修人员");
                return;
            }
            e.add("operators", staff);
        }
        if (target == 1 && r.param("is_locale") != null) e.addProperty("is_locale", r.intParam("is_locale", 0) == 1);
        e.addProperty("error_status", next);
        if (next == 3) e.addProperty("complete_time", Model.now());
        JsonObject h = new JsonObject();
        h.addProperty("status", next);
        String name = Model.str(r.user, "last_name") + Model.str(r.user, "first_name");
        h.addProperty("user", name.isEmpty() ? Model.str(r.user, "username") : name);
        h.addProperty("time", Model.now());
        h.addProperty("comment", r.param("comment") == null ? "" : r.param("comment"));
        e.getAsJsonArray("handle_status").add(h);
        r.reply(1, "操作成功");
    }
}
