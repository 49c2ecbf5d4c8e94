// Part of the local stand-in for the app's servers: the in-memory state, loaded from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All server state. Records are Gson objects; keys starting with "_" are internal and never sent. */
final class Store {
    static final String APP = "http://app.portal.example";
    static final String PIC = "http://pic.portal.example";
    static final String MEDIA = APP + "/media/";

    final JsonObject seed;
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, List<JsonObject>> channels = new LinkedHashMap<>();
    final Map<String, JsonArray> ads = new HashMap<>();
    final Map<String, JsonObject> items = new HashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> topics = new ArrayList<>();
    final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    final List<JsonObject> livePosts = new ArrayList<>();
    final List<JsonObject> tipoffs = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> shortUrls = new HashMap<>();
    final List<String> behaviorLog = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<String, String> pushBindings = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 20000;
    private long lastTs;

    static JsonObject loadSeed() throws IOException {
        try (InputStream in = StandInServer.resource("seed.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!u.has("type")) u.addProperty("type", "passport");
            addUser(u);
        }
        for (Map.Entry<String, JsonElement> ch : seed.getAsJsonObject("channels").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : ch.getValue().getAsJsonObject().getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                it.addProperty("_channel", ch.getKey());
                list.add(it);
                items.put(s(it, "id"), it);
            }
            channels.put(ch.getKey(), list);
            ads.put(ch.getKey(), ch.getValue().getAsJsonObject().getAsJsonArray("ads"));
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject quoted = c.has("quote") ? comments.get(c.get("quote").getAsInt() - 1) : null;
            addComment(s(c, "news"), user(s(c, "uid")), s(c, "text"), quoted, s(c, "time"))
                    .addProperty("Com_good", String.valueOf(c.get("good").getAsInt()));
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            JsonArray posts = new JsonArray();
            posts.add(post(user(s(t, "uid")), s(t, "content"), s(t, "time")));
            for (JsonElement p : t.getAsJsonArray("posts")) {
                JsonObject po = p.getAsJsonObject();
                posts.add(post(user(s(po, "uid")), s(po, "text"), s(po, "time")));
            }
            t.add("_posts", posts);
            t.addProperty("_update", s(posts.get(posts.size() - 1).getAsJsonObject(), "create_dt"));
            topics.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("live")) {
            JsonObject room = e.getAsJsonObject();
            rooms.put(s(room, "broadcast_id"), room);
            for (JsonElement p : room.getAsJsonArray("posts")) {
                JsonObject po = p.getAsJsonObject();
                JsonObject post = LiveApi.newPost(this, room, user(s(po, "uid")), po.get("type").getAsInt(),
                        s(po, "content"), s(po, "images"), s(po, "video"), s(po, "time"));
                post.addProperty("_likes", po.get("like").getAsInt());
                if (po.has("refer")) for (JsonElement r : po.getAsJsonArray("refer")) {
                    JsonObject ro = r.getAsJsonObject();
                    LiveApi.addRefer(post, user(s(ro, "uid")), s(ro, "content"), "", "", s(ro, "time"));
                }
            }
        }
        for (JsonElement e : seed.getAsJsonArray("tipoffs")) tipoffs.add(e.getAsJsonObject());
    }

    // ---- helpers -------------------------------------------------------------------------

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String key) {
        try {
            return Integer.parseInt(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Copy without internal "_" keys. */
    static JsonObject out(JsonObject o) {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_")) r.add(e.getKey(), e.getValue());
        return r;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** A strictly increasing millisecond stamp, used for ordering and paging. */
    long ts() {
        lastTs = Math.max(lastTs + 1, System.currentTimeMillis());
        return lastTs;
    }

    static String face(String uid) {
        return MEDIA + "face_" + uid + "_100x100.png";
    }

    // ---- users -----------------------------------------------------------------------------

    JsonObject user(String uid) {
        for (JsonObject u : users) if (s(u, "uid").equals(uid)) return u;
        return null;
    }

    JsonObject userByName(String name) {
        for (JsonObject u : users) if (s(u, "username").equals(name)) return u;
        return null;
    }

    JsonObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    String newToken(JsonObject user) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        tokens.put(sb.toString(), user);
        return sb.toString();
    }

    JsonObject newUser(String username, String password, String type) {
        return addUser(obj("uid", String.valueOf(10000 + users.size() + 1), "username", username,
                "password", password, "point", "0", "money", 0, "score", 0, "type", type, "color", "#4A8F3C"));
    }

    private JsonObject addUser(JsonObject u) {
        u.addProperty("face", face(s(u, "uid")));
        u.add("_fav", new JsonArray());
        u.add("_done", new JsonObject());
        users.add(u);
        return u;
    }

    /** Gives a mission's reward once a day; returns the money added (0 if already done or unknown). */
    int award(JsonObject user, String mission) {
        JsonObject def = null;
        for (JsonElement e : seed.getAsJsonArray("missions"))
            if (s(e.getAsJsonObject(), "mission").equals(mission)) def = e.getAsJsonObject();
        String today = now("yyyy-MM-dd");
        JsonObject done = user.getAsJsonObject("_done");
        if (def == null || today.equals(s(done, mission))) return 0;
        done.addProperty(mission, today);
        int add = n(def, "mismoney");
        user.addProperty("money", n(user, "money") + add);
        user.addProperty("score", n(user, "score") + add);
        return add;
    }

    // ---- comments and forum posts ----------------------------------------------------------

    JsonObject addComment(String newsId, JsonObject user, String text, JsonObject quoted, String time) {
        JsonObject c = obj("Com_id", String.valueOf(comments.size() + 1), "Com_user", s(user, "username"),
                "Com_user_face", s(user, "face"), "Com_uncolor", user.has("color") ? s(user, "color") : "#4A8F3C",
                "Com_news_time", time, "Com_text", text, "Com_good", "0");
        c.addProperty("_news", newsId);
        c.addProperty("_uid", s(user, "uid"));
        c.addProperty("_ts", ts());
        JsonArray floors = new JsonArray();
        if (quoted != null) {
            floors.addAll(quoted.getAsJsonArray("_floors"));
            floors.add(s(quoted, "Com_id"));
        }
        c.add("_floors", floors);
        comments.add(c);
        return c;
    }

    JsonObject comment(String id) {
        long i = num(id);
        return i >= 1 && i <= comments.size() ? comments.get((int) i - 1) : null;
    }

    /** The quoted floors followed by the comment itself, as the app shows one comment. */
    JsonArray group(JsonObject c) {
        JsonArray g = new JsonArray();
        for (JsonElement f : c.getAsJsonArray("_floors")) g.add(out(comment(f.getAsString())));
        g.add(out(c));
        return g;
    }

    int commentCount(String newsId) {
        int k = 0;
        for (JsonObject c : comments) if (s(c, "_news").equals(newsId)) k++;
        return k;
    }

    JsonObject post(JsonObject user, String text, String time) {
        JsonObject p = obj("name", s(user, "username"), "face", s(user, "face"), "author", s(user, "username"),
                "gradename", n(user, "score") >= 50 ? "中级会员" : "新手上路", "description", ClubApi.bbcode(text),
                "create_dt", time);
        p.addProperty("_uid", s(user, "uid"));
        return p;
    }
}
