// Part of the local stand-in for the app's servers: the live-broadcast API, E45-E49.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Store.n;
import static server.Store.obj;
import static server.Store.s;
import static server.StandInServer.Resp;

final class LiveApi {
    private LiveApi() {
    }

    private static Store st() {
        return StandInServer.store;
    }

    static void register(Map<String, StandInServer.Route> r) {
        r.put("/api.php/broadcast/index", LiveApi::index);       // E45
        r.put("/api.php/broadcast/content", LiveApi::content);   // E46
        r.put("/api.php/broadcast/post", LiveApi::post);         // E47
        r.put("/api.php/broadcast/content/top", LiveApi::top);   // E48
        r.put("/api.php/broadcast/like", LiveApi::like);         // E49
    }

    static JsonObject newPost(Store st, JsonObject room, JsonObject user, int type, String content,
                              String images, String video, String time) {
        JsonObject p = obj("lid", st.newId(), "member_id", s(user, "uid"), "member_name", s(user, "username"),
                "member_avatar", s(user, "face"), "content", content, "created_at", time, "images", images,
                "video", video, "is_refer", 0, "refer", new JsonArray(), "top", "0");
        p.addProperty("_room", s(room, "broadcast_id"));
        p.addProperty("_type", type);
        p.addProperty("_likes", 0);
        p.add("_likers", new JsonArray());
        p.addProperty("_ts", st.ts());
        st.livePosts.add(p);
        return p;
    }

    static void addRefer(JsonObject post, JsonObject user, String content, String images, String video, String time) {
        post.getAsJsonArray("refer").add(obj("member_name", s(user, "username"), "created_at", time,
                "content", content, "images", images, "video", video));
        post.addProperty("is_refer", 1);
    }

    private static boolean isEditor(JsonObject room, JsonObject user) {
        return user != null && room.getAsJsonArray("editors").contains(new JsonPrimitive(s(user, "uid")));
    }

    private static JsonObject postById(String lid) {
        for (JsonObject p : st().livePosts) if (s(p, "lid").equals(lid)) return p;
        return null;
    }

    private static Resp fail(String code, String msg) {
        return Resp.json(obj("code", code, "msg", msg));
    }

    private static Resp index(Req q) {
        JsonObject room = st().rooms.get(q.p("bid"));
        if (room == null) return fail("NOT_FOUND", "该直播不存在或已删除");
        JsonObject u = st().userByToken(q.p("token"));
        return Resp.json(obj("code", "OK", "data", obj("broadcast_id", s(room, "broadcast_id"), "title", s(room, "title"),
                "share", "http://live.portal.example/share/" + s(room, "broadcast_id"),
                "editor", isEditor(room, u) ? "1" : "0", "video", s(room, "video"), "cover", s(room, "cover"))));
    }

    private static JsonObject row(JsonObject p, JsonObject room, JsonObject viewer) {
        JsonObject o = Store.out(p);
        o.addProperty("like", String.valueOf(n(p, "_likes")));
        o.addProperty("mark_like", viewer != null && p.getAsJsonArray("_likers").contains(new JsonPrimitive(s(viewer, "uid"))) ? 1 : 0);
        o.addProperty("editor", isEditor(room, st().user(s(p, "member_id"))) ? 1 : 0);
        return o;
    }

    /** Newest first, pinned entries ahead on the first page; update_at is the paging mark of the last entry. */
    private static Resp content(Req q) {
        JsonObject room = st().rooms.get(q.p("bid"));
        if (room == null) return fail("NOT_FOUND", "该直播不存在或已删除");
        JsonObject viewer = st().userByToken(q.p("token"));
        int type = q.i("type", 1);
        long before = Store.num(q.p("update_at"));
        List<JsonObject> pinned = new ArrayList<>(), rest = new ArrayList<>();
        for (int i = st().livePosts.size() - 1; i >= 0; i--) {
            JsonObject p = st().livePosts.get(i);
            if (!s(p, "_room").equals(s(room, "broadcast_id")) || n(p, "_type") != type) continue;
            if ("1".equals(s(p, "top"))) pinned.add(p);
            else rest.add(p);
        }
        JsonArray list = new JsonArray();
        if (before < 0) for (JsonObject p : pinned) list.add(row(p, room, viewer));
        String mark = q.p("update_at");
        for (JsonObject p : rest) {
            if (list.size() >= 20) break;
            if (before >= 0 && p.get("_ts").getAsLong() >= before) continue;
            list.add(row(p, room, viewer));
            mark = String.valueOf(p.get("_ts").getAsLong());
        }
        return Resp.json(obj("code", "OK", "data", obj("update_at", mark, "list", list)));
    }

    private static Resp post(Req q) {
        JsonObject room = st().rooms.get(q.p("bid"));
        JsonObject u = st().userByToken(q.p("token"));
        if (room == null) return fail("NOT_FOUND", "该直播不存在或已删除");
        if (u == null) return fail("NOT_LOGIN", "请先登录");
        String content = q.p("content").trim(), images = q.p("images"), video = q.p("video");
        if (content.isEmpty() && images.isEmpty() && video.isEmpty()) return fail("EMPTY", "内容不能为空");
        String time = Store.now("yyyy-MM-dd HH:mm");
        String referId = q.p("refer_id");
        st().award(u, "mis_23");
        if (!referId.isEmpty()) {
            JsonObject target = postById(referId);
            if (target == null || !s(target, "_room").equals(s(room, "broadcast_id"))) return fail("NOT_FOUND", "回复的内容不存在");
            addRefer(target, u, content, images, video, time);
            return Resp.json(obj("code", "OK", "msg", "回复成功", "lid", s(target, "lid")));
        }
        JsonObject p = newPost(st(), room, u, q.i("type", 2) == 1 ? 1 : 2, content, images, video, time);
        return Resp.json(obj("code", "OK", "msg", "发布成功", "lid", s(p, "lid")));
    }

    private static Resp top(Req q) {
        JsonObject p = postById(q.p("lid"));
        JsonObject u = st().userByToken(q.p("token"));
        if (p == null) return fail("NOT_FOUND", "内容不存在");
        if (u == null) return fail("NOT_LOGIN", "请先登录");
        if (!isEditor(st().rooms.get(s(p, "_room")), u)) return fail("NO_AUTH", "只有主持人可以置顶");
        boolean on = !"1".equals(s(p, "top"));
        p.addProperty("top", on ? "1" : "0");
        return Resp.json(obj("code", "OK", "msg", on ? "置顶成功" : "已取消置顶", "top", s(p, "top")));
    }

    private static Resp like(Req q) {
        JsonObject p = postById(q.p("lid"));
        JsonObject u = st().userByToken(q.p("token"));
        if (p == null) return fail("NOT_FOUND", "内容不存在");
        if (u == null) return fail("NOT_LOGIN", "请先登录后点赞");
        JsonArray likers = p.getAsJsonArray("_likers");
        JsonPrimitive uid = new JsonPrimitive(s(u, "uid"));
        boolean on = !likers.contains(uid);
        if (on) likers.add(uid);
        else likers.remove(uid);
        p.addProperty("_likes", Math.max(0, n(p, "_likes") + (on ? 1 : -1)));
        return Resp.json(obj("code", "OK", "msg", on ? "点赞成功" : "已取消点赞", "like", String.valueOf(n(p, "_likes"))));
    }
}
