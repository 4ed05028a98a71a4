// Part of the stub server standing in for the doctor app's backend: the forum (tabs, tags, post lists,
// post detail, replies, likes, polls, new threads, edits), topics, search and user spaces.
package com.evnotra.stubserver;

import com.evnotra.stubserver.StubServer.ApiError;
import com.evnotra.stubserver.StubServer.Req;
import com.evnotra.stubserver.Store.Post;
import com.evnotra.stubserver.Store.Reply;
import com.evnotra.stubserver.Store.Topic;
import com.evnotra.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.evnotra.stubserver.AccountApi.page;
import static com.evnotra.stubserver.Store.json;

class ForumApi {
    private static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
    /** A picture or a link ([url=address]text[/url]) in a message. */
    private static final Pattern PART = Pattern.compile("\\[img\\](.*?)\\[/img\\]|\\[url=(.*?)\\](.*?)\\[/url\\]");

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/doctor/restful/bbs/tab.json", req -> {
            User u = req.user;
            JsonArray tabs = new JsonArray();
            tabs.add(json("name", "全部", "type", 0, "bind_id", 0));
            tabs.add(json("name", "同城", "type", 1, "bind_id", u == null || u.city.isEmpty() ? -1 : 1));
            tabs.add(json("name", "试管婴儿", "type", 2, "bind_id", 201));
            tabs.add(json("name", "经验分享", "type", 2, "bind_id", 206));
            tabs.add(json("name", "更多", "type", 3, "bind_id", 0));
            return tabs;
        });
        s.route("GET", "/doctor/restful/bbs/tag/tab.json", req -> {
            JsonArray groups = new JsonArray();
            // one group for each tag category: 1 stages, 2 problems
            String[] names = {"", "阶段", "问题"};
            for (int c = 1; c < names.length; c++) {
                JsonArray list = new JsonArray();
                for (JsonObject t : st.tags) {
                    if (t.get("category").getAsInt() == c) list.add(json("id", t.get("id").getAsInt(), "tag_name", t.get("tag_name").getAsString()));
                }
                JsonObject g = json("name", names[c]);
                g.add("list", list);
                groups.add(g);
            }
            return groups;
        });
        s.route("GET", "/doctor/restful/bbs/tag/list.json", req -> {
            JsonObject o = json("version", st.tagVersion);
            JsonArray data = new JsonArray();
            for (JsonObject t : st.tags) data.add(t);
            o.add("data", data);
            return o;
        });
        s.route("PUT", "/doctor/restful/bbs/tag/list.json", req -> {
            req.me();
            Post p = post(st, req.integer("tid", 0));
            p.tagIds.clear();
            for (String id : req.str("tags").split("[,\\s]+")) {
                if (!id.isEmpty()) p.tagIds.add(Integer.parseInt(id));
            }
            p.tagEdited = true;
            return new JsonObject();
        });
        s.route("GET", "/doctor/restful/bbs/list.json", req -> {
            int type = req.integer("type", 0), bind = req.integer("bind_id", 0);
            List<Post> list = new ArrayList<>();
            for (Post p : st.posts.values()) {
                boolean in;
                if (type == 0) {
                    in = true;
                } else if (type == 1) {
                    in = req.user != null && !req.user.city.isEmpty() && req.user.city.equals(st.users.get(p.authorid).city);
                } else {
                    in = p.tabId == bind || p.tagIds.contains(bind);
                }
                if (in) list.add(p);
            }
            sort(list, req.integer("order", 0));
            return page(feed(st, list, req.user), req.integer("page", 1), req.integer("limit", 20));
        });
        s.route("GET", "/doctor/restful/bbs/thread/detail.json", req -> detail(st, req));
        s.route("GET", "/bbs2/post_appreply.json", req -> {
            Post p = post(st, req.integer("tid", 0));
            Reply floor = reply(p, req.integer("pid", 0));
            List<Reply> children = children(p, floor.pid);
            if (req.integer("see", 0) == 1) java.util.Collections.reverse(children);
            JsonObject o = floor(st, p, floor, req.user);
            JsonArray all = new JsonArray();
            for (Reply c : children) {
                // a thread page shows each reply as a full row: its message as entities, like a floor's
                JsonObject row = child(st, p, c);
                row.add("message", messageEntities(c.message));
                all.add(row);
            }
            o.add("childlist", page(all, req.integer("page", 1), req.integer("limit", 20)));
            return o;
        });
        s.route("PUT", "/bbs2/post_reply.json", req -> {
            User u = req.me();
            Post p = post(st, req.integer("tid", 0));
            if (req.params.containsKey("message")) {
                // edit: the first floor (no pid) or one of the author's replies
                int pid = req.integer("pid", 0);
                if (pid <= 0) {
                    if (p.authorid != u.uid) throw new ApiError(StubServer.ERR_PARAM, "只能编辑自己的帖子");
                    if (!req.str("subject").isEmpty()) p.subject = req.str("subject");
                    p.message = req.str("message");
                } else {
                    Reply r = reply(p, pid);
                    if (r.authorid != u.uid) throw new ApiError(StubServer.ERR_PARAM, "只能编辑自己的回复");
                    r.message = req.str("message");
                }
                return new JsonObject();
            }
            String content = req.str("content").trim();
            if (content.isEmpty()) throw new ApiError(StubServer.ERR_PARAM, "回复内容不能为空");
            int parent = 0;
            int to = req.integer("pid", 0);
            if (to > 0) {
                Reply target = reply(p, to);
                parent = target.parentPid == 0 ? target.pid : target.parentPid;
            }
            Reply r = st.reply(p, u.uid, parent, content, Store.now());
            if (to > 0 && parent != to) r.toPid = to;
            return json("pid", r.pid, "tid", p.tid);
        });
        s.route("POST", "/doctor/restful/bbs/thread/laud.json", req -> like(st, req, true));
        s.route("DELETE", "/doctor/restful/bbs/thread/laud.json", req -> like(st, req, false));
        s.route("GET", "/doctor/restful/bbs/thread/likelist.json", req -> {
            Post p = post(st, req.integer("tid", 0));
            JsonArray all = new JsonArray();
            List<Integer> likers = new ArrayList<>(p.likers);
            java.util.Collections.reverse(likers);
            for (int uid : likers) {
                User u = st.users.get(uid);
                all.add(json("uid", uid, "uname", u.username, "avatar", u.avatar, "dateline", p.likedAt.get(uid), "is_gag", u.gag ? 1 : 0));
            }
            return page(all, req.integer("page", 1), req.integer("limit", 20));
        });
        s.route("PUT", "/doctor/restful/bbs/thread/add.json", req -> {
            User u = req.me();
            String subject = req.str("subject").trim();
            String message = req.str("message").trim();
            if (subject.isEmpty() || message.isEmpty()) throw new ApiError(StubServer.ERR_PARAM, "标题和内容不能为空");
            Post p = new Post();
            p.tid = st.nextTid++;
            p.authorid = u.uid;
            p.subject = subject;
            p.message = message;
            p.dateline = Store.now();
            p.lastReply = p.dateline;
            p.topicId = req.integer("topic_id", 0);
            p.tabId = req.integer("typeid", 0);
            String options = req.str("poll_option");
            if (!options.isEmpty()) {
                p.poll = new Store.Poll();
                for (String o : options.split("[\\n,|]")) if (!o.trim().isEmpty()) p.poll.options.add(o.trim());
                p.poll.expiration = Store.now() + 7 * 86400;
            }
            st.posts.put(p.tid, p);
            return json("tid", p.tid);
        });
        s.route("POST", "/restful/forum/misc/vote/poll.json", req -> {
            User u = req.me();
            Post p = post(st, req.integer("tid", 0));
            if (p.poll == null) throw new ApiError(StubServer.ERR_PARAM, "该帖子没有投票");
            for (Set<Integer> voters : p.poll.votes.values()) {
                if (voters.contains(u.uid)) throw new ApiError(StubServer.ERR_PARAM, "您已经投过票了");
            }
            if (p.poll.expiration < Store.now()) throw new ApiError(StubServer.ERR_PARAM, "投票已结束");
            for (String id : req.str("pollanswers").split("[,\\s]+")) {
                if (id.isEmpty()) continue;
                int idx = Integer.parseInt(id) - 1;
                if (idx < 0 || idx >= p.poll.options.size()) throw new ApiError(StubServer.ERR_PARAM, "投票选项不存在");
                p.poll.votes.computeIfAbsent(idx, k -> new LinkedHashSet<>()).add(u.uid);
            }
            return poll(p, u);
        });
        // images are for authenticated doctors only; a new account's level may not insert any
        s.route("GET", "/restful/forum/post/checkpostimg.json", req -> req.user != null && req.user.authed
                ? json("postimg", 1, "grouptitle", "主治医师") : json("postimg", 0, "grouptitle", "新手上路"));

        // topics
        s.route("GET", "/doctor/restful/topic/list.json", req -> {
            int type = req.integer("type", 0);
            List<Topic> list = new ArrayList<>();
            for (Topic t : st.topics.values()) {
                if (type == 1 && (req.user == null || !t.followers.contains(req.user.uid))) continue;
                list.add(t);
            }
            // order 0 newest, 1 hottest: the most followers, then the most posts
            if (req.integer("order", 0) == 1) {
                list.sort(Comparator.comparingInt((Topic t) -> -t.followers.size()).thenComparingInt(t -> -threadCount(st, t)));
            } else {
                list.sort(Comparator.comparingInt(t -> -t.dateline));
            }
            JsonArray all = new JsonArray();
            for (Topic t : list) all.add(topicItem(st, t));
            return page(all, req.integer("page", 1), req.integer("limit", 20));
        });
        s.route("GET", "/doctor/restful/topic/detail.json", req -> {
            Topic t = st.topics.get(req.integer("topic_id", 0));
            if (t == null) throw new ApiError(StubServer.ERR_NOT_FOUND, "话题不存在");
            List<Post> list = new ArrayList<>();
            for (Post p : st.posts.values()) if (p.topicId == t.id) list.add(p);
            int threads = list.size();
            // the topic's order 0 is by time, 1 by heat
            sort(list, req.integer("order", 0) == 1 ? 2 : 0);
            JsonObject o = json("id", t.id, "title", t.title, "intro", t.intro, "bg_color", t.bgColor,
                    "is_follow", req.user != null && t.followers.contains(req.user.uid) ? 1 : 0,
                    "follow_count", t.followers.size(), "thread_count", threads);
            o.add("data", page(feed(st, list, req.user), req.integer("page", 1), req.integer("limit", 20)));
            return o;
        });
        s.route("PUT", "/doctor/restful/topic/follow.json", req -> {
            User u = req.me();
            Topic t = st.topics.get(req.integer("topic_id", 0));
            if (t == null) throw new ApiError(StubServer.ERR_NOT_FOUND, "话题不存在");
            if (req.integer("status", 1) == 1) t.followers.add(u.uid);
            else t.followers.remove(u.uid);
            return json("is_follow", t.followers.contains(u.uid) ? 1 : 0, "follow_count", t.followers.size());
        });

        // search
        s.route("GET", "/doctor/restful/search/tags.json", req -> {
            JsonArray a = new JsonArray();
            for (String w : new String[]{"试管婴儿", "多囊", "促排卵", "移植"}) a.add(json("tag", w, "link", ""));
            return a;
        });
        s.route("GET", "/doctor/restful/search/topic.json", req -> {
            String q = req.str("query").trim();
            JsonArray all = new JsonArray();
            for (Topic t : st.topics.values()) {
                if (!q.isEmpty() && (t.title.contains(q) || t.intro.contains(q))) {
                    JsonObject o = json("topic_id", t.id, "title", t.title);
                    o.add("words", Store.arr(q));
                    all.add(o);
                }
            }
            return page(all, req.integer("page", 1), req.integer("limit", 20));
        });
        s.route("GET", "/doctor/restful/common/search.json", req -> {
            String q = req.str("query").trim();
            int pg = req.integer("page", 1), limit = req.integer("limit", 20);
            JsonArray threads = new JsonArray();
            for (Post p : st.posts.values()) {
                if (q.isEmpty() || !(p.subject.contains(q) || p.message.contains(q))) continue;
                JsonObject o = json("subject", p.subject, "author", st.users.get(p.authorid).username,
                        "content", text(p.message), "dateline", String.valueOf(p.dateline),
                        "url", st.baseUrl + "/ivf/bbs/" + p.tid, "type", 0, "views", p.views, "tid", p.tid,
                        "replies", p.replies.size(), "authorid", p.authorid);
                o.add("words", Store.arr(q));
                threads.add(o);
            }
            JsonObject r = json("count", threads.size(), "limit", limit, "page", pg);
            r.add("data", page(threads, pg, limit));
            JsonArray users = new JsonArray(), topics = new JsonArray();
            if (pg <= 1) {
                for (User u : st.users.values()) {
                    if (!q.isEmpty() && u.username.contains(q)) {
                        JsonObject o = json("uid", u.uid, "username", u.username, "avatar", u.avatar);
                        o.add("words", Store.arr(q));
                        users.add(o);
                    }
                }
                for (Topic t : st.topics.values()) {
                    if (!q.isEmpty() && t.title.contains(q)) {
                        JsonObject o = json("topic_id", t.id, "title", t.title);
                        o.add("words", Store.arr(q));
                        topics.add(o);
                    }
                }
            }
            r.add("user_data", users);
            r.add("thread_topic", topics);
            r.add("wiki", found(st.wiki, q, pg, "title", "content"));
            r.add("ask_reply", found(st.asks, q, pg, "content", "reply"));
            return r;
        });
        s.route("GET", "/bbs2/user_search.json", req -> {
            String q = req.str("query").trim();
            JsonArray all = new JsonArray();
            for (User u : st.users.values()) {
                if (q.isEmpty() || !u.username.contains(q)) continue;
                int threads = 0;
                for (Post p : st.posts.values()) if (p.authorid == u.uid) threads++;
                JsonObject o = json("uid", u.uid, "username", u.username, "avatar", u.avatar, "follow_count", 0,
                        "thread_count", threads, "relation", 0, "is_admin", 0);
                o.add("words", Store.arr(q));
                all.add(o);
            }
            int pg = req.integer("page", 1);
            JsonObject r = json("page", pg, "count", all.size(), "limit", 20);
            r.add("data", page(all, pg, 20));
            r.add("list", page(all, pg, 20));
            return r;
        });

        // users
        s.route("GET", "/doctor/restful/user/list.json", req -> {
            JsonObject map = new JsonObject();
            for (String id : req.str("uids").split("[,\\s]+")) {
                if (id.isEmpty()) continue;
                User u = st.users.get(Integer.parseInt(id));
                if (u == null) continue;
                JsonObject o = json("uid", u.uid, "stageStr", u.doctor ? u.jobTitle : "备孕中");
                JsonArray tags = new JsonArray();
                if (u.doctor) tags.add(json("name", "医生", "rgb", "#5E7EFF"));
                o.add("user_tag", tags);
                map.add(String.valueOf(u.uid), o);
            }
            return map;
        });
        s.route("GET", "/doctor/restful/user/thread.json", req -> {
            int uid = req.integer("uid", 0);
            List<Post> list = new ArrayList<>();
            for (Post p : st.posts.values()) if (p.authorid == uid) list.add(p);
            sort(list, 0);
            return page(feed(st, list, req.user), req.integer("page", 1), req.integer("limit", 20));
        });
        s.route("GET", "/ivf/restful/user/like.json", req -> {
            User u = req.me();
            List<Post> list = new ArrayList<>();
            for (Post p : st.posts.values()) if (p.likers.contains(u.uid)) list.add(p);
            sort(list, 0);
            return page(feed(st, list, u), req.integer("page", 1), req.integer("limit", 20));
        });
        s.route("GET", "/doctor/restful/user/reply.json", req -> {
            // uid 0 asks for the signed-in user's own replies (the "my replies" list sends 0)
            int uid = req.integer("uid", 0) == 0 && req.user != null ? req.user.uid : req.integer("uid", 0);
            List<Object[]> list = new ArrayList<>();
            for (Post p : st.posts.values()) for (Reply r : p.replies) if (r.authorid == uid) list.add(new Object[]{p, r});
            list.sort(Comparator.comparingInt(o -> -((Reply) o[1]).dateline));
            JsonArray all = new JsonArray();
            for (Object[] pr : list) {
                Post p = (Post) pr[0];
                Reply r = (Reply) pr[1];
                // message and author: what the reply answers (the reply in the thread, else the floor, else the post)
                Reply answered = r.toPid != 0 ? reply(p, r.toPid) : r.parentPid != 0 ? reply(p, r.parentPid) : null;
                JsonObject o = json("tid", p.tid, "pid", r.pid, "author",
                        st.users.get(answered == null ? p.authorid : answered.authorid).username, "dateline", r.dateline,
                        "reply_count", children(p, r.pid).size());
                o.add("message", Store.arrOf(json("type", "text", "content", answered == null ? p.subject : answered.message)));
                o.add("reply_message", Store.arrOf(json("type", "text", "content", r.message)));
                all.add(o);
            }
            return page(all, req.integer("page", 1), req.integer("limit", 20));
        });
        s.route("GET", "/doctor/restful/user/space.json", req -> {
            User u = st.users.get(req.integer("uid", 0));
            if (u == null) throw new ApiError(StubServer.ERR_NOT_FOUND, "用户不存在");
            return json("head_img", u.headImg, "avatar", u.avatar, "username", u.username,
                    "doctor_id", u.doctor ? u.uid : 0, "intro", u.intro, "province", u.province, "city", u.city,
                    "user_cycle", u.cycle, "stage", u.stage);
        });
    }

    static Post post(Store st, int tid) throws ApiError {
        Post p = st.posts.get(tid);
        if (p == null) throw new ApiError(StubServer.ERR_NOT_FOUND, "帖子不存在或已被删除");
        return p;
    }

    private static Reply reply(Post p, int pid) throws ApiError {
        for (Reply r : p.replies) if (r.pid == pid) return r;
        throw new ApiError(StubServer.ERR_NOT_FOUND, "回复不存在");
    }

    private static List<Reply> children(Post p, int pid) {
        List<Reply> list = new ArrayList<>();
        for (Reply r : p.replies) if (r.parentPid == pid) list.add(r);
        return list;
    }

    private static int threadCount(Store st, Topic t) {
        int n = 0;
        for (Post p : st.posts.values()) if (p.topicId == t.id) n++;
        return n;
    }

    /** Page 1's entries whose fields hold the query, marked with it. */
    private static JsonArray found(List<JsonObject> entries, String q, int page, String... fields) {
        JsonArray a = new JsonArray();
        for (JsonObject e : entries) {
            boolean in = false;
            for (String f : fields) in |= !q.isEmpty() && e.get(f).getAsString().contains(q);
            if (page > 1 || !in) continue;
            JsonObject o = e.deepCopy();
            o.add("words", Store.arr(q));
            a.add(o);
        }
        return a;
    }

    /** 0 newest posted, 1 newest reply, 2 hottest. */
    private static void sort(List<Post> list, int order) {
        if (order == 1) list.sort(Comparator.comparingInt(p -> -p.lastReply));
        else if (order == 2) list.sort(Comparator.comparingInt(p -> -(p.views + 10 * p.replies.size() + 5 * p.likers.size())));
        else list.sort(Comparator.comparingInt(p -> -p.dateline));
    }

    static String text(String message) {
        return IMG.matcher(message).replaceAll("").trim();
    }

    private static JsonArray images(String message) {
        JsonArray a = new JsonArray();
        Matcher m = IMG.matcher(message);
        while (m.find()) a.add(m.group(1));
        return a;
    }

    /** The post's text and images as [{type:"text"|"img", content}]. */
    private static JsonArray messageEntities(String message) {
        JsonArray a = new JsonArray();
        Matcher m = PART.matcher(message);
        int last = 0;
        while (m.find()) {
            if (m.start() > last) a.add(json("type", "text", "content", message.substring(last, m.start())));
            if (m.group(1) != null) a.add(json("type", "img", "content", m.group(1), "url", m.group(1)));
            else a.add(json("type", "url", "content", m.group(3), "url", m.group(2), "btn", 0));
            last = m.end();
        }
        if (last < message.length()) a.add(json("type", "text", "content", message.substring(last)));
        return a;
    }

    static JsonArray feed(Store st, List<Post> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Post p : list) {
            User au = st.users.get(p.authorid);
            Topic t = st.topics.get(p.topicId);
            JsonObject o = json("type", 0, "tid", p.tid, "subject", p.subject, "message", text(p.message),
                    "author", au.username, "authorid", au.uid, "avatar", au.avatar, "dateline", p.dateline,
                    "views", p.views, "replies", p.replies.size(), "like", p.likers.size(),
                    "my_like", viewer != null && p.likers.contains(viewer.uid) ? 1 : 0, "source", 0, "jump_link", "");
            o.add("img", images(p.message));
            o.add("topic", t == null ? JsonNull.INSTANCE : json("topic_id", t.id, "title", t.title, "bg_color", t.bgColor));
            o.add("poll", p.poll == null ? JsonNull.INSTANCE : poll(p, viewer));
            a.add(o);
        }
        return a;
    }

    private static JsonObject poll(Post p, User viewer) {
        Store.Poll poll = p.poll;
        Set<Integer> voters = new LinkedHashSet<>();
        for (Set<Integer> v : poll.votes.values()) voters.addAll(v);
        JsonObject o = json("tid", p.tid, "overt", 1, "multiple", poll.multiple ? 1 : 0, "visible", 1,
                "maxchoices", poll.maxchoices, "expiration", poll.expiration, "voters", voters.size(),
                "is_vote", viewer != null && voters.contains(viewer.uid) ? 1 : 0, "server_time", Store.now(), "vote_id", p.tid);
        JsonArray options = new JsonArray();
        for (int i = 0; i < poll.options.size(); i++) {
            Set<Integer> v = poll.votes.get(i);
            options.add(json("id", i + 1, "count", v == null ? 0 : v.size(), "name", poll.options.get(i)));
        }
        o.add("option", options);
        return o;
    }

    private static JsonObject floor(Store st, Post p, Reply r, User viewer) {
        User au = st.users.get(r.authorid);
        JsonObject o = json("pid", r.pid, "fid", 1929, "first", 0, "subject", "", "author", au.username,
                "authorid", au.uid, "avatar", au.avatar, "dateline", r.dateline, "thread_authorid", p.authorid,
                "count", children(p, r.pid).size() /* the replies in its thread */, "child_posts", children(p, r.pid).size(), "toreply_authorid", 0,
                "toreply_author", "", "is_ad", 0);
        o.add("message", messageEntities(r.message));
        JsonArray kids = new JsonArray();
        List<Reply> children = children(p, r.pid);
        for (int i = 0; i < Math.min(2, children.size()); i++) kids.add(child(st, p, children.get(i)));
        o.add("childlist", kids);
        return o;
    }

    private static JsonObject child(Store st, Post p, Reply r) {
        User au = st.users.get(r.authorid);
        User to = null;
        for (Reply t : p.replies) if (t.pid == r.toPid) to = st.users.get(t.authorid);
        JsonObject o = json("pid", r.pid, "fid", 1929, "first", 0, "author", au.username, "authorid", au.uid,
                "avatar", au.avatar, "dateline", r.dateline, "thread_authorid", p.authorid, "child_posts", 0,
                "toreply_authorid", to == null ? 0 : to.uid, "toreply_author", to == null ? "" : to.username, "is_ad", 0);
        o.add("message", new JsonPrimitive(r.message));
        return o;
    }

    private static Object detail(Store st, Req req) throws ApiError {
        Post p = post(st, req.integer("tid", 0));
        User viewer = req.user;
        int pg = req.integer("page", 1), limit = req.integer("limit", 20);
        if (pg <= 1) p.views++;
        User au = st.users.get(p.authorid);
        Topic t = st.topics.get(p.topicId);
        List<Reply> floors = children(p, 0);
        if (req.integer("order", 0) == 1) java.util.Collections.reverse(floors);
        JsonObject o = json("tid", p.tid, "subject", p.subject, "author", au.username, "authorid", au.uid,
                "postType", p.poll == null ? 1 : 2, "count", floors.size() + 1 /* the main floor counts too */, "replies", p.replies.size(),
                "views", p.views, "like", p.likers.size(), "my_like", viewer != null && p.likers.contains(viewer.uid) ? 1 : 0,
                "is_jump", 0, "jump_link", "", "is_tag_edited", p.tagEdited ? 1 : 0);
        o.add("poll", p.poll == null ? JsonNull.INSTANCE : poll(p, viewer));
        JsonObject sort = new JsonObject();
        sort.add("optionlist", new JsonArray());
        o.add("sort", sort);
        o.add("topic", t == null ? JsonNull.INSTANCE : json("topic_id", t.id, "title", t.title, "intro", t.intro));
        JsonArray tags = new JsonArray();
        for (int id : p.tagIds) for (JsonObject tag : st.tags) if (tag.get("id").getAsInt() == id) tags.add(tag);
        o.add("thread_tags", tags);
        JsonArray all = new JsonArray();
        for (Reply r : floors) all.add(floor(st, p, r, viewer));
        JsonArray data = page(all, pg, limit);
        if (pg <= 1) {
            JsonObject first = json("pid", 0, "fid", 1929, "first", 1, "subject", p.subject, "author", au.username,
                    "authorid", au.uid, "avatar", au.avatar, "dateline", p.dateline, "thread_authorid", p.authorid,
                    "count", p.likers.size(), "child_posts", 0, "is_ad", 0);
            first.add("message", messageEntities(p.message));
            first.add("childlist", new JsonArray());
            JsonArray withFirst = new JsonArray();
            withFirst.add(first);
            withFirst.addAll(data);
            data = withFirst;
        }
        o.add("data", data);
        return o;
    }

    private static Object like(Store st, Req req, boolean on) throws ApiError {
        User u = req.me();
        Post p = post(st, req.integer("tid", 0));
        int pid = req.integer("pid", 0);
        Set<Integer> likers = pid > 0 ? reply(p, pid).likers : p.likers;
        if (on && !likers.add(u.uid)) throw new ApiError(StubServer.ERR_PARAM, "您已经赞过了");
        if (on && pid <= 0) p.likedAt.put(u.uid, Store.now());
        if (!on && !likers.remove(u.uid)) throw new ApiError(StubServer.ERR_PARAM, "您还没有赞过");
        return json("like", likers.size(), "my_like", on ? 1 : 0);
    }

    private static JsonElement topicItem(Store st, Topic t) {
        JsonObject o = json("id", t.id, "title", t.title, "intro", t.intro, "bg_color", t.bgColor, "user_count", t.followers.size());
        JsonArray recent = new JsonArray();
        for (int uid : t.followers) recent.add(json("avatar", st.users.get(uid).avatar));
        o.add("recent_user", recent);
        return o;
    }
}
