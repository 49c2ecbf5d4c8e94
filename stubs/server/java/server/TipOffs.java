// Part of the local stand-in for the app's servers: tip-offs (爆料), E26-E31.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Store.obj;
import static server.Store.s;
import static server.StandInServer.Resp;

final class TipOffs {
    private TipOffs() {
    }

    private static Store st() {
        return StandInServer.store;
    }

    static Resp tipoff(Req q) {
        switch (q.p("act")) {
            case "details": return details(q);                                                          // E26
            case "commentreplay": return comment(q);                                                    // E27
            case "uploadImg": return Resp.text(AppApi.upload(q.files.get("Filedata"), "bl"));           // E28
            case "add": return add(q);                                                                  // E29
            case "index": return index(q);                                                              // E30
            default: return Resp.json(obj("state", "0", "msg", "unknown act"));
        }
    }

    static JsonObject find(String id) {
        for (JsonObject t : st().tipoffs) if (s(t, "id").equals(id)) return t;
        return null;
    }

    private static String shownName(JsonObject t) {
        return "1".equals(s(t, "hide")) ? "新闻网网友" : s(t, "uname");
    }

    /** A tip-off as a row of the "bl" news channel (cate "bl" opens the tip-off page). */
    static JsonObject asItem(JsonObject t) {
        JsonArray imgs = t.getAsJsonArray("imgs");
        return obj("id", s(t, "id"), "subject", s(t, "subject"), "newstype", imgs.size() > 0 ? "small" : "title",
                "cate", "bl", "url", "", "img", imgs.size() > 0 ? imgs.get(0).getAsString() : "", "imgs", new JsonArray(),
                "cnm", String.valueOf(t.getAsJsonArray("comments").size()), "source", shownName(t),
                "newstime", s(t, "pubdate"), "memo", s(t, "body"));
    }

    private static Resp details(Req q) {
        JsonObject t = find(q.p("id"));
        if (t == null) return Resp.json(obj("state", "0", "msg", "爆料不存在"));
        StringBuilder html = new StringBuilder();
        for (String para : s(t, "body").split("\n")) html.append("<p>").append(Store.esc(para)).append("</p>");
        for (JsonElement img : t.getAsJsonArray("imgs")) html.append("<img src=\"").append(img.getAsString()).append("\"/>");
        return Resp.json(obj("data", obj("id", s(t, "id"), "subject", s(t, "subject"), "uname", shownName(t),
                "pubdate", s(t, "pubdate"), "content", html.toString(),
                "comment_num", String.valueOf(t.getAsJsonArray("comments").size()), "comments", t.getAsJsonArray("comments"))));
    }

    private static Resp comment(Req q) {
        JsonObject t = find(q.p("blid"));
        String text = q.p("content").trim();
        if (t == null || text.isEmpty()) return Resp.json(obj("state", "0"));
        t.getAsJsonArray("comments").add(obj("uname", q.p("uname").isEmpty() ? "新闻网网友" : q.p("uname"),
                "message", text, "created_at", Store.now("yyyy-MM-dd HH:mm")));
        return Resp.json(obj("state", "1"));
    }

    private static Resp add(Req q) {
        String body = q.p("bookbody").trim();
        if (body.isEmpty()) return Resp.json(obj("state", "0", "msg", "内容不能为空"));
        String title = q.p("booktitle").trim();
        if (title.isEmpty()) title = body.length() > 20 ? body.substring(0, 20) : body;
        JsonArray imgs = new JsonArray();
        for (String u : q.p("bookimg").split(",")) if (u.trim().startsWith("http")) imgs.add(u.trim());
        JsonObject t = obj("id", st().newId(), "uname", q.p("uname").isEmpty() ? "新闻网网友" : q.p("uname"),
                "subject", title, "body", body, "tel", q.p("booktel"), "hide", "1".equals(q.p("bookishide")) ? "1" : "0",
                "imgs", imgs, "pubdate", Store.now("yyyy-MM-dd HH:mm"), "comments", new JsonArray());
        st().tipoffs.add(0, t);
        return Resp.json(obj("state", "1", "id", s(t, "id")));
    }

    private static JsonObject row(JsonObject t) {
        JsonArray cs = new JsonArray();
        for (JsonElement c : t.getAsJsonArray("comments")) cs.add(obj("message", s(c.getAsJsonObject(), "message")));
        return obj("id", s(t, "id"), "pubdate", s(t, "pubdate"), "uname", shownName(t), "subject", s(t, "subject"), "comments", cs);
    }

    private static Resp index(Req q) {
        String kw = q.p("keywords").trim();
        boolean replied = "1".equals(q.p("isreplay"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : st().tipoffs) {
            if (!q.p("isreplay").isEmpty() && replied != t.getAsJsonArray("comments").size() > 0) continue;
            if (!kw.isEmpty() && !s(t, "subject").contains(kw) && !s(t, "body").contains(kw)) continue;
            list.add(t);
        }
        JsonArray data = new JsonArray();
        for (JsonObject t : AppApi.after(list, q.p("minid"), o -> s(o, "id"), 20)) data.add(row(t));
        return Resp.json(obj("state", data.size() > 0 ? 1 : 0, "data", data));
    }

    /** E31: the logged-in user's own tip-offs. */
    static Resp myTipoffs(Req q) {
        JsonObject u = st().userByToken(q.p("token"));
        JsonArray data = new JsonArray();
        if (u != null) for (JsonObject t : st().tipoffs) if (s(t, "uname").equals(s(u, "username"))) data.add(row(t));
        return Resp.json(obj("state", data.size() > 0 ? 1 : 0, "data", data));
    }
}
