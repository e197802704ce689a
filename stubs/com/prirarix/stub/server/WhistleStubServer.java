// Stand-in for the app's server: serves stubs/server/data.json's apps, update info, receipts, groups and files.
package com.prirarix.stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;

public final class WhistleStubServer {
    private static final File DIR = new File("stubs/server");

    private final HttpServer server;
    private final JsonObject data;
    private final byte[] apk;
    private final String apkMd5;

    private WhistleStubServer(int port) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        apk = Files.readAllBytes(new File(DIR, data.getAsJsonObject("update").get("apk").getAsString()).toPath());
        apkMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static WhistleStubServer start(int port) throws Exception {
        return new WhistleStubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WhistleStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Stand-in server at " + s.baseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        if (ex.getRequestHeaders().getFirst("Cookie") == null) {
            ex.getResponseHeaders().add("Set-Cookie", "whistle_session=" + UUID.randomUUID() + "; Path=/");
        }
        String path = ex.getRequestURI().getPath();
        if (path.equals("/" + data.getAsJsonObject("update").get("apk").getAsString())) {
            reply(ex, "application/vnd.android.package-archive", apk);
        } else if (path.startsWith("/files/") && data.getAsJsonObject("files").has(path.substring(7))) {
            String name = path.substring(7);
            ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + name + "\"");
            reply(ex, "application/octet-stream",
                    data.getAsJsonObject("files").get(name).getAsString().getBytes(StandardCharsets.UTF_8));
        } else if ("page".equals(p.get("a"))) {
            JsonObject app = app(p.get("app_id"));
            String title = app == null ? "?" : app.get("app_name").getAsString();
            reply(ex, "text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, "application/json; charset=utf-8", action(p.get("m") + "." + p.get("a"), p)
                    .toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject action(String action, Map<String, String> p) throws IOException {
        String base = baseUrl();
        JsonObject d = new JsonObject();
        switch (action) {
            case "update.getUpdateInfo":
                d = data.getAsJsonObject("update").deepCopy();
                d.addProperty("url", base + d.remove("apk").getAsString());
                d.addProperty("md5", apkMd5);
                return ok(d);
            case "app.getAllFavorite":
                JsonObject fav = data.getAsJsonObject("favorites");
                JsonObject c = new JsonObject();
                c.add("main_data", apps(fav.getAsJsonArray("main"), base));
                c.add("list_data", apps(fav.getAsJsonArray("list"), base));
                d.add("collection", c);
                return ok(d);
            case "app.getAllSchoolApp":
                JsonArray list = new JsonArray();
                for (JsonElement cat : data.getAsJsonArray("categories")) {
                    JsonArray ids = new JsonArray();
                    for (JsonElement a : data.getAsJsonArray("apps")) {
                        if (a.getAsJsonObject().get("category").equals(cat.getAsJsonObject().get("category_type"))) {
                            ids.add(a.getAsJsonObject().get("app_id"));
                        }
                    }
                    JsonObject item = new JsonObject();
                    item.add("app_category", cat);
                    item.add("app_list", apps(ids, base));
                    list.add(item);
                }
                d.add("category_list", list);
                return ok(d);
            case "app.saveAppSort":
                JsonObject f = data.getAsJsonObject("favorites");
                f.add("main", sorted(p.get("main_data")));
                f.add("list", sorted(p.get("list_data")));
                return ok(d);
            case "receipt.getReceiptOptInfoDetail":
                d.add("opt_user_list", receiptUsers(p.get("msg_id"), p.get("receipt_opt"),
                        Integer.parseInt(p.get("offset")), Integer.parseInt(p.get("limit"))));
                return ok(d);
            case "group.saveGroup":
                JsonArray groups = data.getAsJsonArray("groups");
                JsonObject g = new JsonObject();
                g.addProperty("group_name", p.get("group_name"));
                g.addProperty("receiver", p.get("receiver"));
                groups.add(g);
                d.addProperty("group_id", groups.size());
                return ok(d);
            default:
                return status(404, "unknown action " + action);
        }
    }

    /** Users who chose option opt of notice msgId, rows [start, start + size). */
    private JsonArray receiptUsers(String msgId, String opt, int start, int size) throws IOException {
        JsonArray users = new JsonArray();
        for (JsonElement n : data.getAsJsonArray("notices")) {
            JsonObject notice = n.getAsJsonObject();
            if (!notice.get("msg_id").getAsString().equals(msgId) || notice.has("canceled")) {
                continue;
            }
            for (JsonElement o : notice.getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                if (!option.get("id").getAsString().equals(opt)) {
                    continue;
                }
                for (int i = start; i < Math.min(start + size, option.get("count").getAsInt()); i++) {
                    JsonObject u = new JsonObject();
                    u.addProperty("uid", msgId + "-" + opt + "-" + i);
                    u.addProperty("name", option.get("name").getAsString() + (i + 1));
                    if (option.has("reply")) {
                        u.addProperty("receipt_opt_info", URLEncoder.encode(option.get("reply").getAsString(), "UTF-8"));
                    }
                    u.addProperty("receiptDate", 1700000000000L - i * 60000L);
                    users.add(u);
                }
            }
        }
        return users;
    }

    private JsonObject app(String id) {
        for (JsonElement a : data.getAsJsonArray("apps")) {
            if (a.getAsJsonObject().get("app_id").getAsString().equals(id)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray apps(JsonArray ids, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject a = app(id.getAsString()).deepCopy();
            a.addProperty("app_url", base + "?m=app&a=page&app_id=" + id.getAsString());
            out.add(a);
        }
        return out;
    }

    /** App ids of a sort JSON ([{"app_id","sort"}]) by descending sort. */
    private static JsonArray sorted(String json) {
        List<JsonElement> items = new ArrayList<>();
        JsonParser.parseString(json).getAsJsonArray().forEach(items::add);
        items.sort((a, b) -> b.getAsJsonObject().get("sort").getAsInt() - a.getAsJsonObject().get("sort").getAsInt());
        JsonArray ids = new JsonArray();
        for (JsonElement e : items) {
            ids.add(e.getAsJsonObject().get("app_id"));
        }
        return ids;
    }

    private static JsonObject ok(JsonObject d) {
        JsonObject r = status(200, "ok");
        r.add("data", d);
        return r;
    }

    private static JsonObject status(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
