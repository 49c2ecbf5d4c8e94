// Part of the local stand-in for the app's servers: the forum ("club") API, E35-E42.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.Store.n;
import static server.Store.obj;
import static server.Store.s;
import static server.StandInServer.Resp;

final class ClubApi {
    private ClubApi() {
    }

    private static Store st() {
        return StandInServer.store;
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("/imobile/2017/boardlist.php", ClubApi::boards);          // E35
        r.put("/imobile/2017/portal.php", ClubApi::portal);             // E36
        r.put("/imobile/2017/topicHot.php", ClubApi::hot);              // E37
        r.put("/imobile/topiclist_top.php", q -> topicList(q, true));   // E38
        r.put("/imobile/2017/topiclist.php", q -> topicList(q, false)); // E39
        r.put("/imobile/2017/topicInfo.php", ClubApi::topicInfo);       // E40
        r.put("/imobile/2017/post.php", ClubApi::post);                 // E41
        r.put("/imobile/searchtopic.php", ClubApi::search);             // E42
    }

    /** Forum markup to HTML: text is escaped, [img]url[/img] becomes an image. */
    static String bbcode(String text) {
        return Store.esc(text).replaceAll("\\[img\\](.*?)\\[/img\\]", "<img src=\"$1\"/>").replace("\n", "<br/>");
    }

    private static String boardName(String id) {
        for (JsonElement z : st().seed.getAsJsonArray("zones"))
            for (JsonElement b : z.getAsJsonObject().getAsJsonArray("boards"))
                if (s(b.getAsJsonObject(), "id").equals(id)) return s(b.getAsJsonObject(), "title");
        return null;
    }

    private static JsonObject topic(String id) {
        for (JsonObject t : st().topics) if (s(t, "topic_id").equals(id)) return t;
        return null;
    }

    private static int replies(JsonObject t) {
        return t.getAsJsonArray("_posts").size() - 1;
    }

    private static String author(JsonObject t) {
        return s(t.getAsJsonArray("_posts").get(0).getAsJsonObject(), "author");
    }

    private static List<JsonObject> sorted(Comparator<JsonObject> order) {
        List<JsonObject> l = new ArrayList<>(st().topics);
        l.sort(order);
        return l;
    }

    private static final Comparator<JsonObject> BY_UPDATE = Comparator.comparing((JsonObject t) -> s(t, "_update")).reversed();

    private static JsonArray page(List<JsonObject> list, int page, int count, java.util.function.Function<JsonObject, JsonObject> row) {
        JsonArray arr = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * count; i < Math.min(list.size(), Math.max(1, page) * count); i++)
            arr.add(row.apply(list.get(i)));
        return arr;
    }

    private static JsonObject portalRow(JsonObject t) {
        return obj("board_id", s(t, "board_id"), "topic_id", s(t, "topic_id"), "name", s(t, "subject"),
                "author", author(t), "click_num", String.valueOf(n(t, "click")), "time", s(t, "time"), "pic", s(t, "pic"));
    }

    private static JsonObject listRow(JsonObject t) {
        return obj("tid", s(t, "topic_id"), "subject", s(t, "subject"), "author", author(t),
                "submit_time", s(t, "time"), "stats", replies(t) + "/" + n(t, "click"));
    }

    private static Resp boards(Req q) {
        JsonArray arr = new JsonArray();
        for (JsonElement z : st().seed.getAsJsonArray("zones")) {
            JsonArray club = new JsonArray();
            for (JsonElement b : z.getAsJsonObject().getAsJsonArray("boards"))
                club.add(obj("title", s(b.getAsJsonObject(), "title"), "id", s(b.getAsJsonObject(), "id")));
            arr.add(obj("zone", s(z.getAsJsonObject(), "zone"), "club", club));
        }
        return Resp.json(arr);
    }

    private static Resp portal(Req q) {
        int page = q.i("page", 1);
        List<JsonObject> list = sorted(BY_UPDATE);
        list.removeIf(t -> t.get("top").getAsBoolean());
        JsonArray tu = new JsonArray();
        if (page <= 1) for (JsonObject t : list)
            if (!s(t, "pic").isEmpty() && tu.size() < 3)
                tu.add(obj("pic", s(t, "pic"), "name", s(t, "subject"), "topic_id", s(t, "topic_id"), "board_id", s(t, "board_id")));
        return Resp.json(obj("result", obj("tu", tu, "list", page(list, page, 20, ClubApi::portalRow))));
    }

    private static Resp hot(Req q) {
        List<JsonObject> list = sorted(Comparator.comparingInt((JsonObject t) -> replies(t) * 10 + n(t, "click")).reversed());
        list.removeIf(t -> t.get("top").getAsBoolean());
        return Resp.json(obj("result", page(list, q.i("page", 1), 20, ClubApi::portalRow)));
    }

    private static Resp topicList(Req q, boolean pinned) {
        String board = q.p("board_id");
        List<JsonObject> list = sorted("update".equals(q.p("order")) ? BY_UPDATE
                : Comparator.comparing((JsonObject t) -> s(t, "time")).reversed());
        list.removeIf(t -> !s(t, "board_id").equals(board) || t.get("top").getAsBoolean() != pinned);
        return Resp.json(page(list, q.i("page", 1), q.i("count", 20), ClubApi::listRow));
    }

    private static Resp topicInfo(Req q) {
        JsonObject t = topic(q.p("topic_id"));
        if (t == null) return Resp.json(obj("error", "主题不存在"));
        int page = Math.max(1, q.i("page", 1));
        if (page == 1) t.addProperty("click", n(t, "click") + 1);
        JsonArray all = t.getAsJsonArray("_posts");
        JsonObject first = all.get(0).getAsJsonObject();
        JsonObject master = obj("title", s(t, "subject"), "face", s(first, "face"), "author", s(first, "author"),
                "gradename", s(first, "gradename"), "time", s(t, "time"), "click_num", String.valueOf(n(t, "click")),
                "reply_num", String.valueOf(replies(t)), "description", s(first, "description"),
                "board_id", s(t, "board_id"), "board_name", String.valueOf(boardName(s(t, "board_id"))));
        JsonArray posts = new JsonArray();
        for (int i = (page - 1) * 20 + 1; i < Math.min(all.size(), page * 20 + 1); i++) {
            JsonObject p = Store.out(all.get(i).getAsJsonObject());
            p.addProperty("floor", String.valueOf(i));
            posts.add(p);
        }
        return Resp.json(obj("result", obj("master", master, "posts", posts)));
    }

    /** E41: reply (plain post id, or a reason text) or new topic ({"error_code":..}). Author from the cookie. */
    private static Resp post(Req q) {
        JsonObject u = st().userByToken(q.cookies.get("qd_token"));
        boolean reply = "reply".equals(q.p("do"));
        String body = q.p("body").trim();
        String error = u == null ? "请先登录" : body.isEmpty() ? "内容不能为空" : null;
        String time = Store.now("yyyy-MM-dd HH:mm:ss");
        if (reply) {
            JsonObject t = topic(q.p("topic_id"));
            if (error == null && t == null) error = "主题不存在";
            if (error != null) return Resp.text(error);
            JsonObject p = st().post(u, body, time);
            t.getAsJsonArray("_posts").add(p);
            t.addProperty("_update", time);
            String id = st().newId();
            p.addProperty("_id", id);
            return Resp.text(id);
        }
        String subject = q.p("subject").trim();
        if (error == null && subject.isEmpty()) error = "标题不能为空";
        if (error == null && boardName(q.p("board_id")) == null) error = "论坛不存在";
        if (error != null) return Resp.json(obj("error_code", 1, "reason", error));
        JsonObject t = obj("topic_id", st().newId(), "board_id", q.p("board_id"), "subject", subject, "uid", s(u, "uid"),
                "pic", "", "top", false, "click", 0, "time", time);
        JsonArray posts = new JsonArray();
        posts.add(st().post(u, body, time));
        t.add("_posts", posts);
        t.addProperty("_update", time);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(body);
        if (m.find()) t.addProperty("pic", m.group(1));
        st().topics.add(t);
        return Resp.json(obj("error_code", 0, "topic_id", s(t, "topic_id")));
    }

    private static Resp search(Req q) {
        String key = q.p("skey").trim(), bid = q.p("bid");
        JsonArray arr = new JsonArray();
        if (!key.isEmpty()) for (JsonObject t : sorted(BY_UPDATE))
            if ((bid.isEmpty() || s(t, "board_id").equals(bid)) && s(t, "subject").contains(key)) {
                JsonObject row = listRow(t);
                row.remove("submit_time");
                arr.add(row);
            }
        return Resp.json(arr);
    }
}
