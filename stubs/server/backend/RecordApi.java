// Stand-in for the app's web backend: maintenance and patrol records posted from the field, with
// their uploaded photos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RecordApi implements BackendServer.Area {
    private static final Pattern MAINTENANCE = Pattern.compile("mobile/v2/error-stations/(\\d+)/maintenance/");
    private static final Pattern PATROL = Pattern.compile("mobile/v2/station/(\\d+)/patrol/");
    private final BackendServer s;

    RecordApi(BackendServer s) {
        this.s = s;
    }

    @Override
    public boolean handle(Req r) {
        Matcher mm = MAINTENANCE.matcher(r.path), pm = PATROL.matcher(r.path);
        boolean maintenance = mm.matches();
        if (!r.method.equals("POST") || !maintenance && !pm.matches()) return false;
        Model m = s.model;
        JsonObject st = m.station(Integer.parseInt((maintenance ? mm : pm).group(1)));
        List<String> fields = maintenance
                ? List.of("remark", "longitude", "latitude", "opt_id", "error_type", "error_reason", "error_solve", "fix_status")
                : List.of("remark", "opt_id", "status", "punch");
        // A maintenance record may lack the choices: the "not repaired" form sends a remark and photos only.
        List<String> required = maintenance ? List.of() : List.of("status", "punch");
        List<String> photoFields = maintenance
                ? List.of("photo2", "photo3", "photo4", "photo5", "photo6") : List.of("photo1", "photo2", "photo3", "photo4", "photo5");
        String kind = maintenance ? "maintenance" : "patrol";
        JsonObject o = new JsonObject();
        if (st == null) {
            o.addProperty("status", 50003);
            o.addProperty("message", "站亭不存在");
            r.json(o);
            return true;
        }
        for (String k : required)
            if (r.param(k) == null || r.param(k).trim().isEmpty()) {
                o.addProperty("status", 50003);
                o.addProperty("message", "提交失败，缺少" + k);
                r.json(o);
                return true;
            }
        JsonArray records = m.state().getAsJsonArray(kind + "_records");
        String optId = r.param("opt_id");
        boolean repeated = false;
        for (JsonObject rec : Model.list(records)) repeated |= optId != null && optId.equals(Model.str(rec, "opt_id"));
        if (!repeated) {
            JsonObject rec = new JsonObject();
            int id = Model.nextId(records);
            rec.addProperty("id", id);
            rec.addProperty("station_id", st.get("id").getAsInt());
            rec.addProperty("user", Model.str(r.user, "username"));
            rec.addProperty("time", Model.now());
            for (String k : fields) if (r.param(k) != null) rec.addProperty(k, r.param(k));
            JsonArray photos = new JsonArray();
            for (Req.Part f : r.files) {
                if (!photoFields.contains(f.field)) continue;
                String url = "/media/uploads/" + kind + id + "_" + f.field + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                s.uploads.put(url, f.data);
                JsonObject ph = new JsonObject();
                ph.addProperty("field", f.field);
                ph.addProperty("name", f.filename);
                ph.addProperty("content_type", f.type);
                ph.addProperty("size", f.data.length);
                ph.addProperty("url", url);
                photos.add(ph);
            }
            rec.add("photos", photos);
            records.add(rec);
            st.add("latest_" + kind + "_record", rec);
        }
        o.addProperty("status", 20000);
        o.addProperty("message", maintenance ? "运维记录提交成功" : "巡检记录提交成功");
        r.json(o);
        return true;
    }
}
