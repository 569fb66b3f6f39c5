// Stand-in for the app's web backend: reports (placement reports, their detail and PDF, photo,
// video and battery reports).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ReportApi implements BackendServer.Area {
    private static final Pattern DETAIL = Pattern.compile("mobile/report/(\\d+)/detail/");
    private final BackendServer s;

    ReportApi(BackendServer s) {
        this.s = s;
    }

    @Override
    public boolean handle(Req r) {
        Model m = s.model;
        String p = r.path;
        Matcher detail = DETAIL.matcher(p);
        if (p.equals("mobile/report/")) {
            String group = r.param("_sp_stationgroup__group") == null ? null
                    : m.optionName("client_info", r.intParam("_sp_stationgroup__group", Integer.MIN_VALUE));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject rep : m.list("reports"))
                if (Model.inWindow(r, "_p_create_time__gt", "_p_create_time__lte", Model.str(rep, "create_time"))
                        && Model.inWindow(r, "_p_start_time__gt", "_p_start_time__lte", Model.str(rep, "start_date"))
                        && (r.param("_sp_stationgroup__group") == null || Model.str(rep, "group").equals(group))) l.add(rep);
            newestFirst(l, "create_time");
            JsonArray items = new JsonArray();
            for (JsonObject rep : l) items.add(report(m, rep));
            r.json(Model.ok("items", items));
        } else if (detail.matches()) {
            JsonObject rep = m.byId("reports", Integer.parseInt(detail.group(1)));
            if (rep == null) r.reply(2, "报告不存在");
            else {
                JsonObject o = report(m, rep);
                o.addProperty("status", 1);
                o.add("details", rep.get("details"));
                r.json(o);
            }
        } else if (p.equals("home/report/photo")) pdf(r, m);
        else if (p.equals("mobile/photo/") || p.equals("mobile/video/")) {
            String kind = p.equals("mobile/photo/") ? "photo" : "video";
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject rec : m.list(kind + "s"))
                if (Model.inWindow(r, "_p_" + kind + "_create_time__gt", "_p_" + kind + "_create_time__lte", Model.str(rec, "time"))
                        && m.stationMatches(m.station(rec.get("station_id").getAsInt()), r)) l.add(rec);
            newestFirst(l, "time");
            JsonArray items = new JsonArray();
            for (JsonObject rec : l) items.add(m.mediaView(rec, true));
            r.json(Model.ok("items", items));
        } else if (p.equals("mobile/battery/")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : m.list("batteries"))
                if (Model.inWindow(r, "_p_battery_change_time__gt", "_p_battery_change_time__lte", Model.str(b, "change_time"))
                        && m.stationMatches(m.station(b.get("station_id").getAsInt()), r)) l.add(b);
            newestFirst(l, "change_time");
            JsonArray items = new JsonArray();
            for (JsonObject b : l) {
                JsonObject o = new JsonObject(), bs = new JsonObject();
                for (String k : new String[]{"percent", "create_time", "voltage"}) bs.add(k, b.get(k));
                o.add("battery_status", bs);
                o.add("change_time", b.get("change_time"));
                o.add("last_percent", b.get("last_percent"));
                o.add("station", m.stationView(m.station(b.get("station_id").getAsInt())));
                items.add(o);
            }
            r.json(Model.ok("items", items));
        } else return false;
        return true;
    }

    /** Sorts by the time key, newest first, then by id (stable for equal times). */
    private static void newestFirst(List<JsonObject> l, String key) {
        l.sort(Comparator.comparing((JsonObject o) -> Model.str(o, key)).thenComparing(o -> o.get("id").getAsInt()).reversed());
    }

    private static JsonObject report(Model m, JsonObject rep) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "group", "start_date", "end_date"}) o.add(k, rep.get(k));
        JsonArray stations = new JsonArray();
        for (JsonElement id : rep.getAsJsonArray("station_ids")) stations.add(m.stationView(m.station(id.getAsInt())));
        o.add("stations", stations);
        return o;
    }

    /** home/report/photo?id=&t=yyyyMMdd: a one-page PDF of that report period. */
    private void pdf(Req r, Model m) {
        JsonObject rep = m.byId("reports", r.intParam("id", -1));
        String t = r.param("t");
        JsonObject period = null;
        if (rep != null)
            for (JsonObject d : Model.list(rep.getAsJsonArray("details")))
                if (t == null || Model.str(d, "report_begin_date").replace("-", "").equals(t)) period = d;
        if (period == null) {
            r.notFound();
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("Placement report " + rep.get("id").getAsInt());
        lines.add("Period: " + Model.str(period, "report_begin_date") + " ~ " + Model.str(period, "report_end_date"));
        lines.add("Campaign: " + Model.str(rep, "start_date") + " ~ " + Model.str(rep, "end_date"));
        String begin = Model.str(period, "report_begin_date"), end = Model.str(period, "report_end_date");
        int n = 0;
        for (JsonElement id : rep.getAsJsonArray("station_ids")) {
            JsonObject st = m.station(id.getAsInt());
            int shots = 0;
            for (JsonObject ph : m.list("photos")) {
                String day = Model.str(ph, "time").substring(0, 10);
                if (ph.get("station_id").getAsInt() == id.getAsInt() && day.compareTo(begin) >= 0 && day.compareTo(end) <= 0) shots++;
            }
            lines.add("Station " + Model.str(st, "system_number") + " (" + Model.str(st, "station_number") + "): " + shots + " photos");
            n++;
        }
        lines.add("Stations: " + n);
        lines.add("Generated " + Model.now());
        r.bytes("application/pdf", pdf(lines));
    }

    /** A one-page PDF with the lines in Helvetica (ASCII text), with a correct xref table. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String l : lines)
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
