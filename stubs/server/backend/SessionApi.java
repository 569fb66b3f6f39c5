// Stand-in for the app's web backend: sessions and the user (CSRF token, login, logout, the
// session check, password change, the home counts).
package backend;

import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Answers session paths from shared JSON state. A GET to the login path issues or reuses a token
 * kept under csrf_tokens, and any other method checks that token and the stored password, then
 * files a random session id under sessions and sets it as a cookie. Logout drops that session. The
 * other paths use r.user to give the name, change the password, or count stations, errors whose
 * error_status is below 3, and unread messages.
 */
class SessionApi implements BackendServer.Area {
    private final BackendServer s;

    SessionApi(BackendServer s) {
        this.s = s;
    }

    @Override
    public boolean handle(Req r) {
        Model m = s.model;
        JsonObject st = s.state();
        switch (r.path) {
            case "mobile/login/":
                if (r.method.equals("GET")) {
                    String token = r.cookie("csrftoken");
                    if (token == null || !st.getAsJsonObject("csrf_tokens").has(token)) {
                        token = UUID.randomUUID().toString().replace("-", "");
                        st.getAsJsonObject("csrf_tokens").addProperty(token, Model.now());
                    }
                    r.setCookie("csrftoken", token);
                    JsonObject o = new JsonObject();
                    o.addProperty("status", 1);
                    o.addProperty("csrfmiddlewaretoken", token);
                    r.json(o);
                } else login(r, m, st);
                return true;
            case "mobile/logout/":
                st.getAsJsonObject("sessions").remove(r.cookie("sessionid"));
                r.setCookie("sessionid", "; Max-Age=0");
                r.reply(1, "已退出");
                return true;
            case "mobile/user/": {
                JsonObject o = new JsonObject();
                o.addProperty("status", 1);
                o.addProperty("username", Model.str(r.user, "username"));
                r.json(o);
                return true;
            }
            case "mobile/resetpwd/": {
                String old = r.param("old_pwd"), pwd = r.param("new_pwd"), again = r.param("renew_pwd");
                if (!Model.str(r.user, "password").equals(old)) r.reply(0, "原密码错误");
                else if (pwd == null || pwd.isEmpty()) r.reply(0, "新密码不能为空");
                else if (!pwd.equals(again)) r.reply(0, "两次输入的新密码不一致");
                else {
                    r.user.addProperty("password", pwd);
                    r.reply(1, "密码修改成功");
                }
                return true;
            }
            case "mobile/info/": {
                JsonObject o = new JsonObject();
                o.addProperty("status", 1);
                o.addProperty("station_count", st.getAsJsonArray("stations").size());
                o.addProperty("error_count", m.list("errors").stream().filter(e -> e.get("error_status").getAsInt() < 3).count());
                o.addProperty("message_count", MessageApi.unread(m, r.user).size());
                r.json(o);
                return true;
            }
            default:
                return false;
        }
    }

    private static void login(Req r, Model m, JsonObject st) {
        String name = r.param("username"), pwd = r.param("password"), token = r.param("csrfmiddlewaretoken");
        if (token == null || !st.getAsJsonObject("csrf_tokens").has(token)) {
            r.reply(0, "CSRF验证失败，请重新打开应用");
            return;
        }
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            r.reply(0, "用户名和密码不能为空");
            return;
        }
        JsonObject u = m.user(name);
        if (u == null || !Model.str(u, "password").equals(pwd)) {
            r.reply(0, "用户名或密码错误");
            return;
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        JsonObject session = new JsonObject();
        session.addProperty("username", name);
        session.addProperty("login_time", Model.now());
        st.getAsJsonObject("sessions").add(sid, session);
        r.setCookie("sessionid", sid);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        for (String k : new String[]{"username", "first_name", "last_name", "role"}) o.add(k, u.get(k));
        r.json(o);
    }
}
