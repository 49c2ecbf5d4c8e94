// Part of the local stand-in for the app's servers: the app API (E1-E34), uploads (E43, E44,
// E50), the short-link service (E51) and the few web pages the app opens.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Store.obj;
import static server.Store.out;
import static server.Store.s;
import static server.Store.n;
import static server.StandInServer.Resp;

final class AppApi {
    private static final String SJ = "/shoujikehuduan/";

    private AppApi() {
    }

    /**
     * Reads StandInServer.store on each call instead of keeping a copy, so every handler works on
     * whatever store the server holds at that moment.
     */
    private static Store st() {
        return StandInServer.store;
    }

    /**
     * Each key is a request path and each value is its handler; StandInServer decides how keys
     * ending in a slash and the * key are matched. The /s/ handler drops the first three
     * characters of the path, so /s/rs looks up code rs, and an unknown code gets a 404.
     */
    static void register(Map<String, StandInServer.Route> r) {
        r.put(SJ + "an_banben.php", q -> Resp.json(st().seed.get("version")));                       // E1
        r.put(SJ + "mdi_get_img212.php", AppApi::welcomeAds);                                          // E2
        r.put(SJ + "showcategory.php", q -> Resp.json(obj("name", s(st().seed, "category"))));        // E3
        r.put(SJ + "userbehavior.php", AppApi::behavior);                                              // E4
        r.put(SJ + "mdi_msg_new.php", AppApi::msgNew);                                                 // E5
        r.put(SJ + "mdi_msg_check.php", AppApi::msgCheck);                                             // E6
        r.put(SJ + "mdi_newslist300.php", AppApi::newsList);                                           // E7
        r.put("/plus/view.php", AppApi::article);                                                      // E8
        r.put(SJ + "interface_vote.php", AppApi::vote);                                                // E9
        r.put(SJ + "interface_wonderfulnews.php", AppApi::wonderful);                                  // E10
        r.put(SJ + "feedback_iphone_list331.php", AppApi::comments);                                   // E11
        r.put(SJ + "interface_feedback.php", AppApi::postComment);                                     // E12
        r.put(SJ + "interface_feedback_vote.php", AppApi::likeComment);                                // E13
        r.put(SJ + "user/news_fav.php", AppApi::favourites);                                           // E14
        r.put(SJ + "mdi_piclist2.php", AppApi::atlas);                                                 // E15
        r.put(SJ + "plus/click.php", AppApi::click);                                                   // E16
        r.put("/plus/view2.php", AppApi::special);                                                     // E17
        r.put(SJ + "interface_loginnew.php", AppApi::login);                                           // E18
        r.put(SJ + "interface_login_othernew.php", AppApi::loginOther);                                // E19
        r.put(SJ + "interface_userinfo.php", AppApi::userInfo);                                        // E20
        r.put(SJ + "interface_missionstate.php", AppApi::mission);                                     // E21
        r.put(SJ + "interface_constellation.php", AppApi::fortune);                                    // E22
        r.put(SJ + "feedback_list300.php", AppApi::myComments);                                        // E23
        r.put(SJ + "mycomment.php", AppApi::myCommentCount);                                           // E24
        r.put(SJ + "pushmember.php", AppApi::pushMember);                                              // E25
        r.put(SJ + "interface_tipoff.php", TipOffs::tipoff);                                           // E26-E30
        r.put(SJ + "interface_tip_off.php", TipOffs::myTipoffs);                                       // E31
        r.put(SJ + "mdi_search.php", AppApi::search);                                                  // E32
        r.put(SJ + "mdi_search_tags.php", AppApi::tags);                                               // E33
        r.put(SJ + "mdi_interest_recommend.php", AppApi::recommend);                                   // E34
        // Channel uploads get the prefix p and a plain-text answer: the file's URL, or the error
        // text from upload.
        r.put("/upload/upload_channel.php", q -> Resp.text(upload(q.files.get("Filedata"), "p")));    // E43
        r.put("/faceupload/upload.php", AppApi::faceUpload);                                           // E44
        r.put("/scanServer/service/cms.Interface.HtmlServlet", AppApi::videoUpload);                   // E50
        r.put("/2/short_url/shorten.json", AppApi::shorten);                                           // E51
        r.put("/s/", q -> {
            String target = st().shortUrls.get(q.path.substring(3));
            return target == null ? Resp.status(404, "text/plain", "no such link") : Resp.redirect(target);
        });
        r.put("/m/shareview.php", AppApi::articlePage);
        r.put("/plus/arcurl.php", AppApi::articlePage);
        r.put("/register", AppApi::register);
        r.put("/app/201403/liuyanban/", AppApi::guestbook);                                           // feedback
        r.put("/media/", Media::serve);
        r.put("/uploads/", Media::serveUpload);
        r.put("*", AppApi::page);
    }

    // ---- start-up ---------------------------------------------------------------------------

    private static Resp welcomeAds(Req q) {
        // Every ad is made current whatever the clock says. It begins one day before now and ends
        // n(a, "days") days after, in epoch seconds. For example, days 3 at now 1000000 gives
        // begin 913600 and end 1259200.
        JsonArray arr = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : st().seed.getAsJsonArray("welcome_ads")) {
            JsonObject a = e.getAsJsonObject();
            arr.add(obj("url", s(a, "url"), "begin_time", String.valueOf(now - 86400),
                    "end_time", String.valueOf(now + 86400L * n(a, "days")), "adurl", s(a, "adurl"), "aid", s(a, "aid"),
                    "newstype", s(a, "newstype"), "title", s(a, "title"), "litpic", s(a, "litpic")));
        }
        return Resp.json(arr);
    }

    private static Resp behavior(Req q) {
        // Appends one column|columntype|machinecode line and answers the log's new size as count.
        st().behaviorLog.add(q.p("column") + "|" + q.p("columntype") + "|" + q.p("machinecode"));
        return Resp.json(obj("result", "success", "count", st().behaviorLog.size()));
    }

    private static Resp msgNew(Req q) {
        // Answers new 1 as soon as one reply to the user's comments has a _ts later than the _seen
        // mark that msgCheck stamps. A user who never checked has 0 there, so any reply counts. An
        // unknown token gets 0.
        JsonObject u = st().userByToken(q.p("token"));
        if (u == null) return Resp.json(obj("new", "0"));
        long seen = u.has("_seen") ? u.get("_seen").getAsLong() : 0;
        for (JsonObject c : repliesTo(u)) if (c.get("_ts").getAsLong() > seen) return Resp.json(obj("new", "1"));
        return Resp.json(obj("new", "0"));
    }

    private static Resp msgCheck(Req q) {
        // Marks every reply so far as seen by stamping the current Store timestamp, which msgNew
        // compares against.
        JsonObject u = st().userByToken(q.p("token"));
        if (u == null) return Resp.json(obj("code", "NOT_LOGIN"));
        u.addProperty("_seen", st().ts());
        return Resp.json(obj("code", "OK"));
    }

    // ---- news -------------------------------------------------------------------------------

    /** A list item as the app reads it; cnm follows the stored comments. */
    static JsonObject item(JsonObject it) {
        // The count goes only on items with an empty url that are not in the bl channel. It is
        // computed on every call, so it tracks comments added since start-up.
        JsonObject o = out(it);
        if (s(it, "url").isEmpty() && !"bl".equals(s(it, "cate"))) o.addProperty("cnm", String.valueOf(st().commentCount(s(it, "id"))));
        return o;
    }

    /** Items following the one with id minid (or, if it is not in the list, those with a lower id). */
    static <T> List<T> after(List<T> list, String minid, java.util.function.Function<T, String> id, int num) {
        // Example with ids 9, 7, 5, 3 and num 2. minid 7 is found at index 1, so 5 and 3 follow.
        // minid 6 is absent, so the scan skips 9 and 7, whose ids are at least 6, and again gives
        // 5 and 3. An empty minid starts at 0, and a repeated id starts after its last copy. The
        // fallback only lines up with lists in descending id order. The result is a subList view
        // of the given list.
        int start = 0;
        if (!minid.isEmpty()) {
            start = -1;
            for (int i = 0; i < list.size(); i++) if (id.apply(list.get(i)).equals(minid)) start = i + 1;
            if (start < 0) {
                long m = Store.num(minid);
                for (start = 0; start < list.size() && Store.num(id.apply(list.get(start))) >= m; start++) ;
            }
        }
        return list.subList(Math.min(start, list.size()), Math.min(list.size(), start + num));
    }

    static List<JsonObject> channel(String type) {
        // bl rebuilds its list from the tip-offs on each call. guanxin merges all channels newest
        // first, comparing newstime as text. Both go into new lists. Any other type gets the
        // store's own list, so a caller that changes it changes the channel. An unknown type gets
        // a new empty list.
        if ("bl".equals(type)) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject t : st().tipoffs) l.add(TipOffs.asItem(t));
            return l;
        }
        if ("guanxin".equals(type)) {
            List<JsonObject> l = new ArrayList<>();
            for (List<JsonObject> ch : st().channels.values()) l.addAll(ch);
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "newstime")).reversed());
            return l;
        }
        List<JsonObject> l = st().channels.get(type);
        return l == null ? new ArrayList<>() : l;
    }

    private static Resp newsList(Req q) {
        // live pages the rooms by broadcast_id; every other type pages channel(type) by id. The
        // channel's banner array goes in whole as the first element, and only on the first page,
        // when minid is empty. Only guanxin carries next 1.
        String type = q.p("type"), minid = q.p("minid");
        int num = q.i("num", 20);
        JsonArray data = new JsonArray();
        if ("live".equals(type)) {
            List<JsonObject> rooms = new ArrayList<>(st().rooms.values());
            for (JsonObject r : after(rooms, minid, o -> s(o, "broadcast_id"), num))
                data.add(obj("id", s(r, "broadcast_id"), "url", s(r, "url"), "img", s(r, "img"),
                        "subject", s(r, "subject"), "click", s(r, "click"), "date", s(r, "date")));
            return Resp.json(obj("data", data));
        }
        JsonArray banner = st().ads.get(type);
        if (minid.isEmpty() && banner != null && banner.size() > 0) data.add(banner);
        for (JsonObject it : after(channel(type), minid, o -> s(o, "id"), num)) data.add(item(it));
        JsonObject res = obj("data", data);
        if ("guanxin".equals(type)) res.addProperty("next", "1");
        return Resp.json(res);
    }

    static JsonObject articleOf(String id) {
        // A seeded article wins; otherwise one is built from the list item, or null comes back
        // when there is neither. The built content is the escaped memo in a paragraph followed by
        // one IMAGE[i] placeholder per picture. The pictures are the imgs entries that have a
        // link, or the item's img when none do. In the video channel each picture also carries the
        // item's url as video. For two linked imgs the content reads <p>memo</p><!-- IMAGE[0]
        // --><!-- IMAGE[1] -->.
        JsonObject a = st().seed.getAsJsonObject("articles").getAsJsonObject(id);
        if (a != null) return a;
        JsonObject it = st().items.get(id);
        if (it == null) return null;
        JsonArray image = new JsonArray();
        StringBuilder html = new StringBuilder("<p>" + Store.esc(s(it, "memo")) + "</p>");
        JsonArray imgs = it.has("imgs") ? it.getAsJsonArray("imgs") : new JsonArray();
        List<String> links = new ArrayList<>();
        for (JsonElement e : imgs) if (e.getAsJsonObject().has("link")) links.add(s(e.getAsJsonObject(), "link"));
        if (links.isEmpty() && !s(it, "img").isEmpty()) links.add(s(it, "img"));
        for (String link : links) {
            html.append("<!-- IMAGE[").append(image.size()).append("] -->");
            image.add(obj("link", link, "video", s(it, "_channel").equals("video") ? s(it, "url") : ""));
        }
        return obj("title", s(it, "subject"), "time", s(it, "newstime"), "from", s(it, "source"),
                "content", html.toString(), "image", image);
    }

    private static Resp article(Req q) {
        // vote is taken out of the answer; the vote route serves it along with the live comment
        // count.
        JsonObject a = articleOf(q.p("aid"));
        if (a == null) return Resp.json(obj("error", "文章不存在"));
        JsonObject o = out(a);
        o.remove("vote");
        return Resp.json(o);
    }

    private static Resp articlePage(Req q) {
        // Each IMAGE[i] placeholder becomes an img tag for picture i. Title, time and source are
        // escaped, while content goes in as the HTML it already is.
        JsonObject a = articleOf(q.p("aid"));
        if (a == null) return Resp.status(404, "text/html", "<html><body>文章不存在</body></html>");
        String content = s(a, "content");
        JsonArray image = a.getAsJsonArray("image");
        for (int i = 0; i < image.size(); i++)
            content = content.replace("<!-- IMAGE[" + i + "] -->",
                    "<img src=\"" + s(image.get(i).getAsJsonObject(), "link") + "\"/>");
        return Resp.html("<html><head><meta charset=\"utf-8\"><title>" + Store.esc(s(a, "title"))
                + "</title></head><body><h1>" + Store.esc(s(a, "title")) + "</h1><p>" + Store.esc(s(a, "time"))
                + " " + Store.esc(s(a, "from")) + "</p>" + content + "</body></html>");
    }

    private static Resp vote(Req q) {
        // cnm always comes from the stored comments, and vote only from a seeded article that has
        // one.
        JsonObject a = st().seed.getAsJsonObject("articles").getAsJsonObject(q.p("id"));
        JsonObject o = obj("cnm", String.valueOf(st().commentCount(q.p("id"))));
        if (a != null && a.has("vote")) o.addProperty("vote", s(a, "vote"));
        return Resp.json(o);
    }

    private static Resp wonderful(Req q) {
        // Makes up to three picks, taking the article's own channel first when the id is a known
        // item, then every channel. contains compares JsonObject contents, so an item is not taken
        // twice. The article itself, items with an external url and items without an image are
        // passed over.
        String aid = q.p("aid");
        JsonObject it = st().items.get(aid);
        List<JsonObject> pool = new ArrayList<>(it == null ? new ArrayList<>() : channel(s(it, "_channel")));
        for (List<JsonObject> ch : st().channels.values()) for (JsonObject o : ch) if (!pool.contains(o)) pool.add(o);
        JsonArray data = new JsonArray();
        for (JsonObject o : pool) {
            if (data.size() == 3) break;
            if (s(o, "id").equals(aid) || !s(o, "url").isEmpty() || s(o, "img").isEmpty()) continue;
            // the article page opens a related item as a special (spe), an atlas (pic) or an ordinary article (small)
            String type = s(o, "newstype");
            data.add(obj("id", s(o, "id"), "img", s(o, "img"), "subject", s(o, "subject"), "source", s(o, "source"),
                    "cnm", String.valueOf(st().commentCount(s(o, "id"))), "newstime", s(o, "newstime"),
                    "url", s(o, "url"), "newstype", "spe".equals(type) || "pic".equals(type) ? type : "small"));
        }
        return Resp.json(obj("data", data));
    }

    private static Resp atlas(Req q) {
        // Finds the picture item with the highest id below minid, or the highest overall when
        // Store.num gives minid as negative, and answers it as an array of one; an empty array
        // means none is left. With pic ids 12, 9 and 4 and minid 9, the answer is 4. The newstype
        // test comes first, so imgs is read only on pic items, and those with no images are
        // skipped.
        long minid = Store.num(q.p("minid"));
        JsonObject best = null;
        for (JsonObject it : st().items.values()) {
            long id = Store.num(s(it, "id"));
            if (!"pic".equals(s(it, "newstype")) || it.getAsJsonArray("imgs").size() == 0) continue;
            if ((minid < 0 || id < minid) && (best == null || id > Store.num(s(best, "id")))) best = it;
        }
        JsonArray arr = new JsonArray();
        if (best != null) arr.add(obj("title", s(best, "subject"), "cnm",
                String.valueOf(st().commentCount(s(best, "id"))), "imgs", best.getAsJsonArray("imgs")));
        return Resp.json(arr);
    }

    private static Resp click(Req q) {
        // click is kept as a string, so it is read as a number, raised by one and written back. An
        // unknown id answers fail.
        JsonObject it = st().items.get(q.p("id"));
        if (it == null) return Resp.json(obj("result", "fail"));
        it.addProperty("click", String.valueOf(n(it, "click") + 1));
        return Resp.json(obj("result", "success", "click", s(it, "click")));
    }

    private static Resp special(Req q) {
        // Answers an array holding the seeded special, or an empty array when aid names none.
        JsonObject sp = st().seed.getAsJsonObject("specials").getAsJsonObject(q.p("aid"));
        JsonArray arr = new JsonArray();
        if (sp != null) arr.add(sp);
        return Resp.json(arr);
    }

    private static Resp search(Req q) {
        // A keyword that trims to empty finds nothing. Otherwise it is matched as a plain
        // substring of subject or memo in every channel, then of subject in the tip-offs. The hits
        // are paged 20 at a time by id.
        String kw = q.p("kw").trim();
        List<JsonObject> hits = new ArrayList<>();
        if (!kw.isEmpty()) {
            for (List<JsonObject> ch : st().channels.values())
                for (JsonObject o : ch) if (s(o, "subject").contains(kw) || s(o, "memo").contains(kw)) hits.add(o);
            for (JsonObject o : channel("bl")) if (s(o, "subject").contains(kw)) hits.add(o);
        }
        JsonArray data = new JsonArray();
        for (JsonObject o : after(hits, q.p("minid"), o -> s(o, "id"), 20)) data.add(item(o));
        return Resp.json(obj("data", data));
    }

    private static Resp tags(Req q) {
        return Resp.json(obj("data", obj("tags", st().seed.getAsJsonArray("tags"))));
    }

    private static Resp recommend(Req q) {
        // Pages through all channel items by click count, highest first, 20 to a page; a page
        // below 1 is read as 1. With 45 items, page 2 gives indexes 20 to 39 and next 3, while
        // page 3 gives 40 to 44 and an empty next. The sort is stable, so equal counts keep
        // channel order.
        int page = Math.max(1, q.i("page", 1));
        List<JsonObject> all = new ArrayList<>();
        for (List<JsonObject> ch : st().channels.values()) all.addAll(ch);
        all.sort(Comparator.comparingInt((JsonObject o) -> n(o, "click")).reversed());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(all.size(), page * 20); i++) data.add(item(all.get(i)));
        return Resp.json(obj("data", data, "num", String.valueOf(data.size()),
                "next", page * 20 < all.size() ? String.valueOf(page + 1) : ""));
    }

    // ---- comments ---------------------------------------------------------------------------

    private static Resp comments(Req q) {
        // hot holds up to three of this article's comments with at least one like, most liked
        // first. It is filled only on the first page, when Store.num gives minid as negative. new
        // walks the article's comments from the last stored backwards, keeping those with a Com_id
        // below minid until num are taken. Each entry is the group that st().group builds for the
        // comment.
        String news = q.p("Com_news_id");
        long minid = Store.num(q.p("Com_minid"));
        int num = q.i("Com_num", 20);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st().comments) if (s(c, "_news").equals(news)) list.add(c);
        JsonArray hot = new JsonArray(), fresh = new JsonArray();
        List<JsonObject> byGood = new ArrayList<>(list);
        byGood.sort(Comparator.comparingInt((JsonObject c) -> n(c, "Com_good")).reversed());
        if (minid < 0) for (JsonObject c : byGood) if (hot.size() < 3 && n(c, "Com_good") > 0) hot.add(st().group(c));
        for (int i = list.size() - 1; i >= 0 && fresh.size() < num; i--) {
            JsonObject c = list.get(i);
            if (minid < 0 || Store.num(s(c, "Com_id")) < minid) fresh.add(st().group(c));
        }
        return Resp.json(obj("hot", hot, "new", fresh));
    }

    /**
     * Matches a leading [quote user=... time=... id=N] tag and captures N.
     */
    private static final Pattern QUOTE = Pattern.compile("^\\[quote user=.*? time=.*? id=(\\d+)\\]");

    private static Resp postComment(Req q) {
        // A quote tag in the text overrides Com_comment_id as the quoted comment. Only the text
        // after the last [/quote], which is 8 characters long, is kept: [quote user=a time=b
        // id=42]hi[/quote] ok quotes 42 and stores ok. The empty check runs after stripping and
        // trimming, so a bare quote is refused. The article must exist before addComment runs, and
        // money is read after the comment is stored.
        JsonObject u = st().userByToken(q.p("token"));
        if (u == null) return Resp.json(obj("result", "login", "error", "请先登录后再发表评论"));
        String text = q.p("Com_text");
        JsonObject quoted = st().comment(q.p("Com_comment_id"));
        Matcher m = QUOTE.matcher(text);
        if (m.find()) {
            quoted = st().comment(m.group(1));
            int end = text.lastIndexOf("[/quote]");
            text = end >= 0 ? text.substring(end + 8) : text;
        }
        text = text.trim();
        String news = q.p("Com_news_id");
        if (text.isEmpty()) return Resp.json(obj("result", "empty", "error", "评论内容不能为空"));
        if (articleOf(news) == null)
            return Resp.json(obj("result", "fail", "error", "该文章不存在"));
        st().addComment(news, u, text, quoted, Store.now("yyyy-MM-dd HH:mm"));
        return Resp.json(obj("result", "success", "money", n(u, "money")));
    }

    private static Resp likeComment(Req q) {
        // Com_good is kept as a string like click and is raised by one per call; an unknown id
        // answers fail.
        JsonObject c = st().comment(q.p("Com_id"));
        if (c == null) return Resp.json(obj("result", "fail"));
        c.addProperty("Com_good", String.valueOf(n(c, "Com_good") + 1));
        return Resp.json(obj("result", "success", "Com_good", s(c, "Com_good")));
    }

    /** Comments that quote one of the user's comments, by someone else. */
    static List<JsonObject> repliesTo(JsonObject u) {
        // A comment counts when any id in its _floors names a comment by the user. The break stops
        // at the first such id, so each comment appears once, in stored order.
        List<JsonObject> r = new ArrayList<>();
        String uid = s(u, "uid");
        for (JsonObject c : st().comments) {
            if (s(c, "_uid").equals(uid)) continue;
            for (JsonElement f : c.getAsJsonArray("_floors"))
                if (s(st().comment(f.getAsString()), "_uid").equals(uid)) {
                    r.add(c);
                    break;
                }
        }
        return r;
    }

    private static List<JsonObject> mine(JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : st().comments) if (s(c, "_uid").equals(s(u, "uid"))) r.add(c);
        return r;
    }

    private static Resp myComments(Req q) {
        // type 1 lists replies to the user, and anything else lists the user's own comments; an
        // unknown token gets an empty array. Results run newest first, skipping any Com_id at or
        // above minid when one is given. The last element of each group is stamped with the
        // article's title, id, type, picture count, comment count and image. The title comes from
        // the list item, or else from the built article.
        JsonObject u = st().userByToken(q.p("token"));
        JsonArray arr = new JsonArray();
        if (u == null) return Resp.json(arr);
        List<JsonObject> list = "1".equals(q.p("type")) ? repliesTo(u) : mine(u);
        long minid = Store.num(q.p("Com_minid"));
        for (int i = list.size() - 1; i >= 0 && arr.size() < q.i("Com_num", 20); i--) {
            JsonObject c = list.get(i);
            if (minid >= 0 && Store.num(s(c, "Com_id")) >= minid) continue;
            JsonArray g = st().group(c);
            JsonObject last = g.get(g.size() - 1).getAsJsonObject();
            String news = s(c, "_news");
            JsonObject it = st().items.get(news);
            JsonObject a = articleOf(news);
            last.addProperty("Com_title", it != null ? s(it, "subject") : s(a, "title"));
            last.addProperty("subject", s(last, "Com_title"));
            last.addProperty("id", news);
            boolean pic = it != null && "pic".equals(s(it, "newstype"));
            last.addProperty("newstype", pic ? "pic" : "news");
            last.addProperty("piccount", String.valueOf(pic ? it.getAsJsonArray("imgs").size() : 0));
            last.addProperty("cnm", String.valueOf(st().commentCount(news)));
            last.addProperty("img", s(it, "img"));
            arr.add(g);
        }
        return Resp.json(arr);
    }

    private static Resp myCommentCount(Req q) {
        // Answers status 1 with both counts for a known token, or status 0 with an empty result.
        JsonObject u = st().userByToken(q.p("token"));
        if (u == null) return Resp.json(obj("status", "0", "result", new JsonObject()));
        return Resp.json(obj("status", "1", "result", obj("mycommentCount", String.valueOf(mine(u).size()),
                "myreplyCount", String.valueOf(repliesTo(u).size()))));
    }

    private static Resp favourites(Req q) {
        // aid is a comma-separated list. action del removes each id and answers success without
        // the list. Otherwise new ids are appended, with JsonPrimitive's value equality keeping
        // out repeats, and the whole list comes back in the order the ids were added. Blank parts
        // are skipped, so an empty aid just lists. Ids that are not list items take their title
        // from the built article and the type wz.
        JsonObject u = st().userByToken(q.p("token"));
        if (u == null) return Resp.json(obj("result", "login", "data", new JsonArray()));
        JsonArray fav = u.getAsJsonArray("_fav");
        for (String aid : q.p("aid").split(",")) {
            JsonElement e = new com.google.gson.JsonPrimitive(aid.trim());
            if (aid.trim().isEmpty()) continue;
            if ("del".equals(q.p("action"))) fav.remove(e);
            else if (!fav.contains(e)) fav.add(e);
        }
        if ("del".equals(q.p("action"))) return Resp.json(obj("result", "success"));
        JsonArray data = new JsonArray();
        for (JsonElement e : fav) {
            JsonObject it = st().items.get(e.getAsString());
            JsonObject a = articleOf(e.getAsString());
            data.add(obj("aid", e.getAsString(), "title", it != null ? s(it, "subject") : s(a, "title"),
                    "newstype", it != null ? s(it, "newstype") : "wz"));
        }
        return Resp.json(obj("data", data));
    }

    // ---- accounts and missions -------------------------------------------------------------

    private static Resp loginAnswer(JsonObject u) {
        // Each login issues a fresh token from newToken and answers it with the user's fields and
        // the MD5 hex of the stored password. It also sets qd_token and qd_uid cookies for the
        // portal domain.
        String token = st().newToken(u);
        return Resp.json(obj("result", "success", "uid", s(u, "uid"), "face", s(u, "face"), "point", s(u, "point"),
                "token", token, "money", n(u, "money"), "username", s(u, "username"),
                "password", md5(s(u, "password")), "type", s(u, "type")))
                .header("Set-Cookie", "qd_token=" + token + "; path=/; domain=.portal.example")
                .header("Set-Cookie", "qd_uid=" + s(u, "uid") + "; path=/; domain=.portal.example");
    }

    private static Resp login(Req q) {
        // Refuses an unknown name, a wrong password and an empty one. Accounts created through
        // loginOther have an empty password, so they cannot sign in here.
        JsonObject u = st().userByName(q.p("username"));
        if (u == null || !s(u, "password").equals(q.p("password")) || q.p("password").isEmpty())
            return Resp.json(obj("result", "error", "msg", "用户名或密码错误"));
        return loginAnswer(u);
    }

    private static Resp loginOther(Req q) {
        JsonObject oauth;
        // A parse error and JSON that is not an object both raise RuntimeExceptions from Gson, and
        // both end as the same error answer.
        try {
            oauth = JsonParser.parseString(q.p("oauth")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Resp.json(obj("result", "error", "msg", "授权信息无效"));
        }
        // The account key is sns:id, where sns defaults to sns and id is the first non-empty of
        // uid, openid, unionid and id; the last user with that key wins. A new user takes the
        // first non-empty display name. Failing that, the name is sns plus 用户 plus the user count
        // plus one, so the third user, coming from qq, is qq用户3. The face comes from the first
        // non-empty avatar field.
        String id = first(oauth, "uid", "openid", "unionid", "id");
        if (id.isEmpty()) return Resp.json(obj("result", "error", "msg", "授权信息无效"));
        String sns = q.p("sns").isEmpty() ? "sns" : q.p("sns");
        JsonObject u = null;
        for (JsonObject c : st().users) if ((sns + ":" + id).equals(s(c, "_oauth"))) u = c;
        if (u == null) {
            String name = first(oauth, "screen_name", "name", "nickname");
            u = st().newUser(name.isEmpty() ? sns + "用户" + (st().users.size() + 1) : name, "", sns);
            u.addProperty("_oauth", sns + ":" + id);
            String face = first(oauth, "profile_image_url", "iconurl", "headimgurl", "avatar");
            if (!face.isEmpty()) u.addProperty("face", face);
        }
        return loginAnswer(u);
    }

    private static String first(JsonObject o, String... keys) {
        // Gives the value of the first key whose value is non-empty, or the empty string.
        for (String k : keys) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private static Resp userInfo(Req q) {
        // Mission entries are deep-copied from the seed, so misstate never reaches it. A mission
        // is done when the user's _done map holds today's date for it. An unknown token gets every
        // misstate as 0 and money as 0.
        JsonObject u = st().userByToken(q.p("token"));
        JsonArray missions = new JsonArray();
        String today = Store.now("yyyy-MM-dd");
        for (JsonElement e : st().seed.getAsJsonArray("missions")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            boolean done = u != null && today.equals(s(u.getAsJsonObject("_done"), s(m, "mission")));
            m.addProperty("misstate", done ? 1 : 0);
            missions.add(m);
        }
        return Resp.json(obj("status", obj("money", u == null ? 0 : n(u, "money")), "missions", missions));
    }

    private static Resp mission(Req q) {
        // mis_10 is the daily check-in. The award and checkin_total rise only when
        // checkin_lasttime is not today's date, compared as yyyy-MM-dd text. A second check-in on
        // the same day adds 0 but still answers the totals. Every other mission goes straight to
        // award. The same amount fills addscores and addmoney, and an unknown token gets null
        // strings and zeros.
        JsonObject u = st().userByToken(q.p("token"));
        String mission = q.p("mission");
        if (u == null) return Resp.json(obj("scores", "null", "money", "null", "addscores", 0, "addmoney", 0));
        int add;
        JsonObject res = new JsonObject();
        if ("mis_10".equals(mission)) {
            String today = Store.now("yyyy-MM-dd");
            add = 0;
            if (!today.equals(s(u, "checkin_lasttime"))) {
                add = st().award(u, mission);
                u.addProperty("checkin_total", n(u, "checkin_total") + 1);
                u.addProperty("checkin_lasttime", today);
            }
            res.addProperty("checkin_total", n(u, "checkin_total"));
            res.addProperty("checkin_lasttime", s(u, "checkin_lasttime"));
        } else {
            add = st().award(u, mission);
        }
        res.addProperty("scores", String.valueOf(n(u, "score")));
        res.addProperty("money", String.valueOf(n(u, "money")));
        res.addProperty("addscores", add);
        res.addProperty("addmoney", add);
        return Resp.json(res);
    }

    private static Resp fortune(Req q) {
        // An unknown consname answers error_code 1. The week answer is a copy of the seeded week
        // with a date range from today to six days on, and Calendar.add carries the end across a
        // month end. The today answer gets today as yyyyMMdd in date and in the Chinese form in
        // datetime.
        JsonObject f = st().seed.getAsJsonObject("fortunes").getAsJsonObject(q.p("consname"));
        if (f == null) return Resp.json(obj("error_code", 1, "reason", "星座名称错误"));
        Calendar c = Calendar.getInstance();
        String cn = c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
        if ("week".equals(q.p("type"))) {
            JsonObject w = f.getAsJsonObject("week").deepCopy();
            Calendar end = (Calendar) c.clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
            w.addProperty("error_code", 0);
            w.addProperty("name", q.p("consname"));
            w.addProperty("date", cn + "-" + (end.get(Calendar.MONTH) + 1) + "月" + end.get(Calendar.DAY_OF_MONTH) + "日");
            return Resp.json(w);
        }
        JsonObject t = f.getAsJsonObject("today").deepCopy();
        t.addProperty("error_code", 0);
        t.addProperty("date", Store.now("yyyyMMdd"));
        t.addProperty("name", q.p("consname"));
        t.addProperty("datetime", cn);
        return Resp.json(t);
    }

    private static Resp pushMember(Req q) {
        // Keeps one binding per uid, made of user_id, channel_id and machinecode joined by
        // slashes, and replaces any earlier one.
        JsonObject u = st().userByToken(q.p("token"));
        if (u == null) return Resp.json(obj("result", "fail"));
        st().pushBindings.put(s(u, "uid"), q.p("user_id") + "/" + q.p("channel_id") + "/" + q.p("machinecode"));
        return Resp.json(obj("result", "success"));
    }

    // ---- uploads and links ------------------------------------------------------------------

    /** Stores an uploaded file and answers the URL it is served at, or an error text. */
    static String upload(Req.Part part, String prefix) {
        if (part == null || part.data.length == 0) return "error: no file";
        String fn = part.filename == null ? "" : part.filename;
        String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = prefix + st().newId() + ext;
        st().uploads.put(name, part.data);
        return Store.PIC + "/uploads/" + name;
    }

    private static Resp faceUpload(Req q) {
        // id is made of three @-separated parts, and only the first, the uid, is used; the request
        // also needs mob 1. split always yields at least one part, so id[0] exists even when the
        // check then fails.
        String[] id = q.p("id").split("@");
        JsonObject u = st().user(id[0]);
        if (u == null || id.length != 3 || !"1".equals(q.p("mob"))) return Resp.text("fail: bad id");
        String url = upload(q.files.get("Filedata"), "face");
        if (!url.startsWith("http://")) return Resp.text("fail: " + url);
        u.addProperty("face", url);
        return Resp.text("success:" + url);
    }

    private static Resp videoUpload(Req q) {
        // Both files are stored, but only the video is required; a missing picture leaves pic
        // empty.
        String pic = upload(q.files.get("pic_file"), "vp"), video = upload(q.files.get("video_file"), "v");
        if (!video.startsWith("http://")) return Resp.json(obj("code", "ERROR", "msg", "没有收到视频文件"));
        return Resp.json(obj("code", "OK", "msg", q.p("title"), "pic", pic.startsWith("http://") ? pic : "", "video", video));
    }

    private static Resp shorten(Req q) {
        // url_long is read raw and decoded here, and a missing or empty one answers 400. A code is
        // the store's link count plus 1000 written in base 36, so the first link gets rs and the
        // next gets rt. The same long URL shortened twice gets two codes.
        String longUrl = Req.decode(q.raw.containsKey("url_long") ? q.raw.get("url_long") : "", true);
        if (longUrl.isEmpty()) return Resp.status(400, "application/json", obj("error", "url_long missing").toString());
        String code = Integer.toString(st().shortUrls.size() + 1000, 36);
        st().shortUrls.put(code, longUrl);
        JsonArray urls = new JsonArray();
        urls.add(obj("result", true, "url_short", Store.APP + "/s/" + code, "url_long", longUrl, "type", 0));
        return Resp.json(obj("urls", urls));
    }

    // ---- web pages --------------------------------------------------------------------------

    /** Passport registration page (E: WebView): creates the account, then goes to the success URL. */
    private static Resp register(Req q) {
        // A POST with a username creates a passport account unless the name is taken or the
        // password is empty. It then redirects to the success page, whose path /people/per page
        // titles as a success. Anything else shows the form.
        if ("POST".equals(q.method) && !q.p("username").isEmpty()) {
            if (st().userByName(q.p("username")) != null)
                return Resp.html("<html><body><p>用户名已存在</p><a href=\"/register?onlyreg=1\">返回</a></body></html>");
            if (q.p("password").isEmpty()) return Resp.html("<html><body><p>密码不能为空</p></body></html>");
            st().newUser(q.p("username"), q.p("password"), "passport");
            return Resp.redirect("http://passport.sample-portal.example/people/per");
        }
        return Resp.html("<html><head><meta charset=\"utf-8\"><title>注册</title></head><body>"
                + "<form method=\"post\" action=\"/register?onlyreg=1\">用户名 <input name=\"username\"/><br/>"
                + "密码 <input type=\"password\" name=\"password\"/><br/><input type=\"submit\" value=\"注册\"/></form></body></html>");
    }

    /** The message board: POST stores a feedback message and answers "1" ("0" when empty); GET lists them. */
    private static Resp guestbook(Req q) {
        // New messages go in at index 0, so the board lists them newest first. Content that trims
        // to empty is refused with 0.
        if ("POST".equals(q.method)) {
            if (q.p("content").trim().isEmpty()) return Resp.text("0");
            st().feedback.add(0, obj("content", q.p("content"), "phone", q.p("phone"), "mail", q.p("mail"),
                    "version", q.p("version"), "time", Store.now("yyyy-MM-dd HH:mm")));
            return Resp.text("1");
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>留言板</title></head><body><h1>留言板</h1>");
        for (JsonObject f : st().feedback)
            html.append("<div class=\"msg\"><p>").append(Store.esc(s(f, "content"))).append("</p><span>")
                    .append(Store.esc(s(f, "time"))).append(" · ").append(Store.esc(s(f, "version"))).append("</span></div>");
        return Resp.html(html.append("</body></html>").toString());
    }

    /** Outside pages (life services, ads, success pages) get a small page naming them. */
    private static Resp page(Req q) {
        // Paths ending in .php or .json get a 404 instead of a page, so API calls that reach this
        // handler fail as errors.
        if (q.path.endsWith(".php") || q.path.endsWith(".json"))
            return Resp.status(404, "text/plain", "not found: " + q.path);
        String title = "/people/per".equals(q.path) ? "注册成功" : q.path;
        return Resp.html("<html><head><meta charset=\"utf-8\"><title>" + Store.esc(title) + "</title></head><body><h1>"
                + Store.esc(title) + "</h1><p>本页为本地替身服务器提供的页面。</p></body></html>");
    }

    static String md5(String s) {
        // Builds lower-case hex, two digits per byte, from the digest of the UTF-8 bytes. The
        // checked exceptions are rethrown unchecked, since Java requires every platform to provide
        // MD5 and UTF-8.
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
