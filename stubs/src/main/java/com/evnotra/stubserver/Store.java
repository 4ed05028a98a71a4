// Part of the stub server standing in for the doctor app's backend: the in-memory state and its seed
// (one authenticated doctor with a hospital, other users and doctors, tabs and tags, posts with replies and a
// poll, topics, consultations with IM conversations and messages, bills, an app version).
package com.evnotra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

class Store {
    static final String DOCTOR_PHONE = "13800000001";
    static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;

    final String baseUrl;
    final Random random = new Random();

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<Integer, Hospital> hospitals = new LinkedHashMap<>();
    final List<JsonObject> tags = new ArrayList<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<String, Consultation> consultations = new LinkedHashMap<>();
    final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The community search's wiki entries and doctors' answers, found by the query's words. */
    final List<JsonObject> wiki = new ArrayList<>();
    final List<JsonObject> asks = new ArrayList<>();
    int nextUid = 30001;
    int nextTid = 5001;
    int nextPid = 90001;
    long nextMsgId = 1;
    long tagVersion = 3;

    static class User {
        int uid;
        String phone;
        String username;
        String avatar;
        String intro = "";
        String jobTitle = "";
        boolean doctor;
        boolean authed;
        int hospitalId;
        String section = "";
        String skills = "";
        int price;
        int problemCount;
        String birthday = "";
        int sex;
        String pregnant = "";
        String province = "";
        String city = "";
        String field = "";
        /** The space's header picture, IVF cycle and stage (an index of the app's period_array). */
        String headImg;
        int cycle;
        int stage;
        /** Blocked in the forum: listed among a post's likers as is_gag. */
        boolean gag;
        /** The WeChat account bound through wechat.json, or null. */
        String wechatOpenid;
        final List<JsonObject> bills = new ArrayList<>();
        final Set<Integer> followedTopics = new LinkedHashSet<>();
    }

    static class Token {
        int uid;
        long expiresAt;
    }

    static class Hospital {
        int id;
        int tagId;
        String name;
        String iconNormal;
        String iconSelected;
        String intro;
        JsonObject strategy;
        JsonArray information;
        JsonArray location;
        final List<JsonObject> services = new ArrayList<>();
        final List<Integer> topTids = new ArrayList<>();
    }

    static class Post {
        int tid;
        int authorid;
        String subject;
        String message;
        int dateline;
        int lastReply;
        int views;
        int tabId;
        int topicId;
        boolean tagEdited;
        final Set<Integer> likers = new LinkedHashSet<>();
        /** When each liker liked the post. */
        final Map<Integer, Integer> likedAt = new HashMap<>();
        final List<Integer> tagIds = new ArrayList<>();
        final List<Reply> replies = new ArrayList<>();
        Poll poll;
    }

    static class Reply {
        int pid;
        int authorid;
        int parentPid;
        int dateline;
        String message;
        /** The reply this one answers within a floor's thread, or 0. */
        int toPid;
        final Set<Integer> likers = new LinkedHashSet<>();
    }

    static class Poll {
        boolean multiple;
        int maxchoices = 1;
        int expiration;
        final List<String> options = new ArrayList<>();
        final Map<Integer, Set<Integer>> votes = new LinkedHashMap<>();
    }

    static class Topic {
        int id;
        String title;
        String intro;
        String bgColor;
        int dateline;
        final Set<Integer> followers = new LinkedHashSet<>();
    }

    static class Consultation {
        int questionId;
        String convId;
        int patientUid;
        int doctorUid;
        String status;
        String content;
        int createDate;
        int price;
    }

    static class Conversation {
        String id;
        String name;
        final List<String> members = new ArrayList<>();
        final JsonObject attr = new JsonObject();
        final List<JsonObject> messages = new ArrayList<>();
        final Map<String, Long> readAt = new HashMap<>();
        long createdAt;
        long updateAt;
    }

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        seed();
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    String img(String rgb) {
        return baseUrl + "/static/img/" + rgb + ".png";
    }

    User userByToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return users.get(t.uid);
    }

    String issueToken(User user) {
        Token t = new Token();
        t.uid = user.uid;
        t.expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, t);
        return token;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** Stores an IM message ({"id","conv_id","from","content","timestamp","status"}); the time is unique and rising. */
    JsonObject addMessage(String convId, String from, String content) {
        Conversation c = conversations.get(convId);
        long ts = System.currentTimeMillis();
        if (!c.messages.isEmpty()) {
            ts = Math.max(ts, c.messages.get(c.messages.size() - 1).get("timestamp").getAsLong() + 1);
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", "msg" + (nextMsgId++));
        m.addProperty("conv_id", convId);
        m.addProperty("from", from);
        m.addProperty("content", content);
        m.addProperty("timestamp", ts);
        m.addProperty("status", "sent");
        c.messages.add(m);
        c.updateAt = ts;
        c.readAt.put(from, ts);
        return m;
    }

    private User user(int uid, String phone, String name, String color, boolean doctor, boolean authed, int hospitalId) {
        User u = new User();
        u.uid = uid;
        u.phone = phone;
        u.username = name;
        u.avatar = avatar(uid, color);
        u.headImg = img("90CAF9");
        u.doctor = doctor;
        u.authed = authed;
        u.hospitalId = hospitalId;
        users.put(uid, u);
        return u;
    }

    /** A user's one avatar address, where an upload with the user's forcename overwrites the picture. */
    String avatar(int uid, String color) {
        files.put("avatar_" + uid, MiscApi.png(Integer.parseInt(color, 16)));
        return baseUrl + "/static/files/avatar_" + uid;
    }

    /** A like of the post at the time. */
    void like(Post p, int uid, int time) {
        p.likers.add(uid);
        p.likedAt.put(uid, time);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof com.google.gson.JsonElement) o.add((String) kv[i], (com.google.gson.JsonElement) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    static JsonObject json(Object... kv) {
        return obj(kv);
    }

    private Post post(int authorid, String subject, String message, int ageHours, int tabId, int topicId, Integer... tagIds) {
        Post p = new Post();
        p.tid = nextTid++;
        p.authorid = authorid;
        p.subject = subject;
        p.message = message;
        p.dateline = now() - ageHours * 3600;
        p.lastReply = p.dateline;
        p.views = 20 + random.nextInt(300);
        p.tabId = tabId;
        p.topicId = topicId;
        for (Integer t : tagIds) p.tagIds.add(t);
        posts.put(p.tid, p);
        return p;
    }

    Reply reply(Post p, int authorid, int parentPid, String message, int dateline) {
        Reply r = new Reply();
        r.pid = nextPid++;
        r.authorid = authorid;
        r.parentPid = parentPid;
        r.message = message;
        r.dateline = dateline;
        p.replies.add(r);
        p.lastReply = Math.max(p.lastReply, dateline);
        return r;
    }

    private void seed() {
        Hospital h = new Hospital();
        h.id = 1;
        h.tagId = 301;
        h.name = "示例生殖中心";
        h.iconNormal = img("9E9E9E");
        h.iconSelected = img("5E7EFF");
        h.intro = "示例生殖中心是一家专注于辅助生殖的专科医院，提供试管婴儿、人工授精等服务。\n"
                + "中心设有生殖医学科、男科、胚胎实验室和遗传咨询门诊，拥有一支由主任医师、副主任医师和胚胎学家组成的专业团队。\n"
                + "中心开展常规体外受精、卵胞浆内单精子注射、胚胎冷冻与复苏、胚胎植入前遗传学检测等技术。\n"
                + "每位患者都有专属的医生和护士跟进，从建档、促排、取卵到移植和随访全程陪伴。\n"
                + "中心每月举办备孕与试管知识讲座，欢迎患者和家属参加。";
        h.strategy = obj("title", "就诊攻略", "subtitle", "第一次来院看这里", "url", baseUrl + "/static/page/strategy1.html",
                "img", img("FFE082"));
        h.information = arrOf(obj("key_name", "医院等级", "key_val", "三级甲等"),
                obj("key_name", "门诊时间", "key_val", "周一至周六 8:00-17:00"));
        h.location = arrOf(obj("addr", "北京市朝阳区示例路1号", "phone", "010-12345678"));
        h.services.add(obj("service_name", "试管婴儿", "service_img", img("FFB74D"), "district", "北京市朝阳区",
                "follow_count", 128, "tags", arr("三代试管", "PGS"), "feature",
                arrOf(obj("name", "成功率高", "color", "#FF7043"), obj("name", "专家坐诊", "color", "#5E7EFF")),
                "link", baseUrl + "/static/page/service1.html"));
        h.services.add(obj("service_name", "人工授精", "service_img", img("81C784"), "district", "北京市朝阳区",
                "follow_count", 56, "tags", arr("AIH"), "feature", arrOf(obj("name", "费用低", "color", "#43A047")),
                "link", baseUrl + "/static/page/service2.html"));
        hospitals.put(h.id, h);
        Hospital empty = new Hospital();
        empty.id = 2;
        empty.tagId = 302;
        empty.name = "示例妇幼医院";
        empty.iconNormal = img("9E9E9E");
        empty.iconSelected = img("5E7EFF");
        empty.intro = "";
        empty.strategy = obj("title", "就医指南", "subtitle", "预约与住院须知", "url", baseUrl + "/static/page/strategy2.html",
                "img", img("A5D6A7"));
        empty.information = arrOf(obj("key_name", "医院等级", "key_val", "二级甲等"),
                obj("key_name", "门诊时间", "key_val", "周一至周五 8:30-16:30"));
        empty.location = arrOf(obj("addr", "上海市徐汇区示例街2号", "phone", "021-87654321"));
        hospitals.put(empty.id, empty);

        User doc = user(10001, DOCTOR_PHONE, "张医生", "4FC3F7", true, true, 1);
        doc.jobTitle = "主任医师";
        doc.intro = "从事生殖医学二十年，擅长试管婴儿。";
        doc.section = "生殖科";
        doc.skills = "试管婴儿、不孕不育";
        doc.price = 3000;
        doc.problemCount = 230;
        doc.city = "北京";
        doc.province = "北京";
        doc.sex = 1;
        doc.birthday = "1975-05-01";
        User li = user(10002, "13800000002", "李医生", "BA68C8", true, true, 1);
        li.jobTitle = "副主任医师";
        li.section = "生殖科";
        li.skills = "人工授精、促排卵";
        li.price = 2000;
        li.problemCount = 120;
        user(10003, "13800000003", "新注册医生", "A1887F", true, false, 0);
        User wang = user(20001, "13900000001", "王女士", "F06292", false, false, 0);
        wang.city = "北京";
        User liu = user(20002, "13900000002", "刘女士", "FFB300", false, false, 0);
        liu.gag = true;
        liu.headImg = img("FFE0B2");
        liu.cycle = 2;
        liu.stage = 3;
        User chen = user(20003, "13900000003", "陈先生", "4DB6AC", false, false, 0);
        int t0 = now();
        doc.bills.add(obj("title", "问诊收入-王女士", "amount", 3000, "dateline", t0 - 3600));
        doc.bills.add(obj("title", "问诊收入-陈先生", "amount", 3000, "dateline", t0 - 86400));
        doc.bills.add(obj("title", "提现", "amount", -5000, "dateline", t0 - 3 * 86400));
        doc.bills.add(obj("title", "问诊收入-刘女士", "amount", 3000, "dateline", t0 - 5 * 86400));

        // category 1: a stage of treatment, 2: a problem or other subject
        String[][] tagDefs = {{"201", "试管婴儿", "1"}, {"202", "促排卵", "1"}, {"203", "移植", "1"},
                {"204", "多囊卵巢", "2"}, {"205", "备孕", "1"}, {"206", "经验分享", "2"}, {"207", "卵巢早衰", "2"},
                {"208", "输卵管堵塞", "2"}};
        for (String[] t : tagDefs) {
            tags.add(obj("id", Integer.parseInt(t[0]), "tag_name", t[1], "category", Integer.parseInt(t[2])));
        }

        Topic t1 = topic(401, "试管婴儿经验", "分享你的试管婴儿经历", "#FF8A65", 60);
        Topic t2 = topic(402, "备孕日记", "记录每天的备孕点滴", "#4FC3F7", 50);
        topic(403, "医生问答", "医生解答常见问题", "#81C784", 5);
        topic(404, "冻胚移植", "还没有人发帖的话题", "#BA68C8", 1);
        Topic t5 = topic(405, "试管婴儿费用", "各地试管婴儿的花费", "#FFB74D", 40);
        topic(406, "试管婴儿成功率", "影响成功率的因素", "#4DB6AC", 30);
        Topic t7 = topic(407, "三代试管婴儿", "胚胎遗传学检测", "#7986CB", 20);
        topic(408, "试管婴儿饮食", "促排和移植期间吃什么", "#F06292", 15);
        topic(409, "试管婴儿心理", "放松心情的方法", "#A1887F", 10);
        t1.followers.addAll(java.util.Arrays.asList(20001, 20002, 20003));
        t2.followers.add(10001);
        t5.followers.addAll(java.util.Arrays.asList(20001, 20002));
        t7.followers.add(20003);

        Post p1 = post(10001, "试管婴儿前需要做哪些检查？", "很多患者问我试管前要做什么检查，这里统一说明：\n1. 女方性激素六项\n2. 男方精液常规\n[img]" + img("FFCC80") + "[/img]", 30, 201, 401, 201);
        Post p2 = post(20001, "第一次移植成功了，分享一下经验", "移植后一定要放松心情，按时用药。", 20, 206, 401, 203, 206);
        Post p3 = post(20002, "多囊卵巢综合征怎么调理？", "医生说我是多囊，请问大家是怎么调理的？", 10, 204, 0, 204);
        Post p4 = post(10002, "投票：你们促排用的是哪种方案？", "大家来投票看看", 5, 202, 403, 202);
        Post p5 = post(20003, "备孕三个月的心得", "坚持锻炼，早睡早起。", 2, 205, 402, 205);
        post(10001, "医院门诊时间调整通知", "本中心门诊时间调整为周一至周六 8:00-17:00。", 50, 301, 0);
        p4.poll = new Poll();
        p4.poll.options.add("长方案");
        p4.poll.options.add("短方案");
        p4.poll.options.add("拮抗剂方案");
        p4.poll.expiration = t0 + 7 * 86400;
        p4.poll.votes.put(0, new LinkedHashSet<>(java.util.Arrays.asList(20001, 20002)));
        p4.poll.votes.put(2, new LinkedHashSet<>(java.util.Collections.singletonList(20003)));
        h.topTids.add(nextTid - 1);
        like(p1, 20002, p1.dateline + 5 * 3600);
        like(p1, 20001, p1.dateline + 29 * 3600);
        like(p2, 10001, p2.dateline + 1200);
        Reply r1 = reply(p1, 20001, 0, "谢谢医生，很有用！", p1.dateline + 3600);
        reply(p1, 10001, r1.pid, "不客气，有问题随时问。", p1.dateline + 7200);
        reply(p1, 20003, 0, "男方还需要查什么吗？", p1.dateline + 9000);
        reply(p2, 10001, 0, "恭喜！后续注意复查。", p2.dateline + 1800);
        reply(p3, 10002, 0, "建议先调整生活方式，再考虑药物。", p3.dateline + 600);

        wiki.add(obj("title", "试管婴儿", "content", "试管婴儿是体外受精-胚胎移植技术的俗称。", "icon", img("26A69A"),
                "url", baseUrl + "/static/page/wiki1.html"));
        wiki.add(obj("title", "多囊卵巢综合征", "content", "一种常见的内分泌紊乱，表现为排卵障碍。", "icon", img("26A69A"),
                "url", baseUrl + "/static/page/wiki2.html"));
        wiki.add(obj("title", "促排卵", "content", "用药物促使卵巢排出更多成熟卵子。", "icon", img("26A69A"),
                "url", baseUrl + "/static/page/wiki3.html"));
        asks.add(obj("doctor_name", "张医生", "clinic_name", "示例生殖中心", "content", "试管婴儿成功率高吗？",
                "reply", "与年龄和卵巢功能有关。", "avatar", doc.avatar, "url", baseUrl + "/static/page/ask1.html"));
        asks.add(obj("doctor_name", "李医生", "clinic_name", "示例生殖中心", "content", "多囊卵巢需要先减重吗？",
                "reply", "体重超标时减重能改善排卵。", "avatar", li.avatar, "url", baseUrl + "/static/page/ask2.html"));
        asks.add(obj("doctor_name", "李医生", "clinic_name", "示例生殖中心", "content", "促排卵期间能运动吗？",
                "reply", "可以散步，避免剧烈运动。", "avatar", li.avatar, "url", baseUrl + "/static/page/ask3.html"));

        consultation(7001, 20001, "医生您好，我移植后第十天有点腹痛，正常吗？", "进行中", 2,
                new String[][]{{"20001", "医生您好，我移植后第十天有点腹痛，正常吗？"}, {"10001", "轻微腹痛一般是正常的，注意休息。"}, {"20001", "好的，谢谢医生"}}, 1);
        consultation(7002, 20002, "我想咨询一下多囊的促排方案。", "待接单", 1,
                new String[][]{{"20002", "我想咨询一下多囊的促排方案。"}}, 1);
        consultation(7003, 20003, "精液常规报告怎么看？", "已完成", 48,
                new String[][]{{"20003", "精液常规报告怎么看？"}, {"10001", "请把报告图片发给我。"}}, 0);
        consultation(7004, 20002, "之前的咨询想退款。", "已退款", 72,
                new String[][]{{"20002", "之前的咨询想退款。"}}, 0);
    }

    private Topic topic(int id, String title, String intro, String bg, int ageDays) {
        Topic t = new Topic();
        t.dateline = now() - ageDays * 86400;
        t.id = id;
        t.title = title;
        t.intro = intro;
        t.bgColor = bg;
        topics.put(id, t);
        return t;
    }

    private void consultation(int qid, int patient, String content, String status, int ageHours, String[][] msgs, int unread) {
        Consultation c = new Consultation();
        c.questionId = qid;
        c.convId = "conv" + qid;
        c.patientUid = patient;
        c.doctorUid = 10001;
        c.status = status;
        c.content = content;
        c.createDate = now() - ageHours * 3600;
        c.price = 3000;
        consultations.put(c.convId, c);
        Conversation conv = new Conversation();
        conv.id = c.convId;
        conv.name = users.get(patient).username;
        conv.members.add(String.valueOf(patient));
        conv.members.add("10001");
        conv.attr.addProperty("question_id", qid);
        conv.attr.addProperty("avatar", users.get(patient).avatar);
        conv.createdAt = c.createDate * 1000L;
        conversations.put(conv.id, conv);
        long ts = conv.createdAt;
        for (String[] m : msgs) {
            ts += 60000;
            JsonObject content0 = new JsonObject();
            content0.addProperty("_lctype", -1);
            content0.addProperty("_lctext", m[1]);
            JsonObject msg = new JsonObject();
            msg.addProperty("id", "msg" + (nextMsgId++));
            msg.addProperty("conv_id", conv.id);
            msg.addProperty("from", m[0]);
            msg.addProperty("content", content0.toString());
            msg.addProperty("timestamp", ts);
            msg.addProperty("status", "sent");
            conv.messages.add(msg);
            conv.readAt.put(m[0], ts);
        }
        conv.updateAt = ts;
        // the doctor has read all but the last `unread` messages
        int readUpTo = conv.messages.size() - unread - 1;
        conv.readAt.put("10001", readUpTo >= 0 ? conv.messages.get(readUpTo).get("timestamp").getAsLong() : 0L);
    }

    static JsonArray arr(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    static JsonArray arrOf(JsonObject... values) {
        JsonArray a = new JsonArray();
        for (JsonObject v : values) a.add(v);
        return a;
    }
}
