// Stand-in for the app's web backend: one request and its answer (query, form, JSON and multipart
// parsing, cookies, the JSON/bytes reply with /media/ urls made absolute from the Host header).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Req {
    /** A file part of a multipart body. */
    static final class Part {
        final String field, filename, type;
        final byte[] data;

        Part(String field, String filename, String type, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    final HttpExchange ex;
    final String method;
    /** Path as sent, without the leading '/', e.g. "mobile/station/3/detail/". */
    final String path;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, String> cookies = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    JsonObject body;
    /** The logged-in user's record in state, set by the session rule. */
    JsonObject user;

    private int code = 200;
    private String type = "application/json; charset=utf-8";
    private byte[] out = new byte[0];

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        path = decode(raw.startsWith("/") ? raw.substring(1) : raw, false);
        parseForm(ex.getRequestURI().getRawQuery());
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : h.split(";")) {
                int i = c.indexOf('=');
                if (i > 0) cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
            }
        byte[] data = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.startsWith("multipart/form-data")) parseMultipart(data, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
        else if (ct.startsWith("application/json") && data.length > 0) {
            JsonElement e = new JsonParser().parse(new String(data, StandardCharsets.UTF_8));
            if (e.isJsonObject()) body = e.getAsJsonObject();
        } else if (data.length > 0) parseForm(new String(data, StandardCharsets.UTF_8));
    }

    private static String decode(String s, boolean plus) {
        return URLDecoder.decode(plus ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private void parseForm(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i), true);
            add(k, i < 0 ? "" : decode(pair.substring(i + 1), true));
        }
    }

    private void add(String k, String v) {
        params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void parseMultipart(byte[] data, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int next = indexOf(data, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // the CRLF before the boundary
            byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, Math.max(end, headEnd + 4));
            String name = attr(head, "name"), filename = attr(head, "filename"), ptype = "application/octet-stream";
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) ptype = line.substring(13).trim();
            if (name != null) {
                if (filename != null) files.add(new Part(name, filename, ptype, content));
                else add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    String param(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> all(String k) {
        return params.getOrDefault(k, List.of());
    }

    /** The parameter as an int, or def when absent, empty or not a number. */
    int intParam(String k, int def) {
        try {
            return Integer.parseInt(param(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    Double doubleParam(String k) {
        try {
            return Double.parseDouble(param(k).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    String cookie(String k) {
        return cookies.get(k);
    }

    void setCookie(String name, String value) {
        ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; Path=/");
    }

    String host() {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
    }

    void json(JsonObject o) {
        type = "application/json; charset=utf-8";
        out = absolute(o, "http://" + host()).toString().getBytes(StandardCharsets.UTF_8);
    }

    /** {status, message} */
    void reply(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        json(o);
    }

    void bytes(String contentType, byte[] data) {
        type = contentType;
        out = data;
    }

    void notFound() {
        code = 404;
        JsonObject o = new JsonObject();
        o.addProperty("status", 404);
        o.addProperty("message", "not found: " + path);
        json(o);
    }

    /** A copy of the answer with every "/media/..." and "/static/..." string turned into an url on this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), absolute(f.getValue(), base));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x, base));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/media/") || s.startsWith("/static/")) return new JsonPrimitive(base + s);
        }
        return e;
    }

    void send() throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
    }
}
