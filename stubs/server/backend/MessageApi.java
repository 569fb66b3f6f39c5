// Stand-in for the app's web backend: system messages (the user's unread list, marking read).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MessageApi implements BackendServer.Area {
    private final BackendServer s;

    MessageApi(BackendServer s) {
        this.s = s;
    }

    /** The user's unread messages, oldest id first. */
    static List<JsonObject> unread(Model m, JsonObject user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject msg : m.list("messages"))
            if (Model.str(msg, "username").equals(Model.str(user, "username")) && !msg.get("read").getAsBoolean()) l.add(msg);
        return l;
    }

    @Override
    public boolean handle(Req r) {
        if (!r.path.equals("mobile/message/")) return false;
        Model m = s.model;
        String ids = r.param("msgid");
        if (ids != null) {
            int marked = 0;
            for (String id : ids.split(":")) {
                if (id.trim().isEmpty()) continue;
                for (JsonObject msg : unread(m, r.user))
                    if (String.valueOf(msg.get("id").getAsInt()).equals(id.trim())) {
                        msg.addProperty("read", true);
                        marked++;
                    }
            }
            r.reply(1, "已标记" + marked + "条消息为已读");
            return true;
        }
        JsonArray items = new JsonArray();
        for (JsonObject msg : unread(m, r.user)) {
            JsonObject o = new JsonObject();
            o.addProperty("type", msg.get("id").getAsInt());
            JsonObject st = m.station(msg.get("station_id").getAsInt());
            o.addProperty("systeim_number", Integer.parseInt(Model.str(st, "system_number")));
            o.addProperty("error_time", Model.str(msg, "error_time"));
            String type = m.optionName("error_type", msg.get("error_type").getAsInt());
            o.addProperty("error_type", type == null ? "" : type);
            items.add(o);
        }
        JsonObject o = Model.ok("messages", items);
        o.add("item", items);
        r.json(o);
        return true;
    }
}
