// Part of the stub server standing in for the doctor app's backend: consultations (lists, transcript,
// refund), and for LeanCloud's IM cloud: the /im/* store of conversations and messages.
package com.evnotra.stubserver;

import com.evnotra.stubserver.StubServer.ApiError;
import com.evnotra.stubserver.StubServer.Req;
import com.evnotra.stubserver.Store.Consultation;
import com.evnotra.stubserver.Store.Conversation;
import com.evnotra.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evnotra.stubserver.AccountApi.page;
import static com.evnotra.stubserver.Store.json;

class WorkshopApi {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "/doctor/restful/problem/Convlist.json", req -> {
            User u = req.me();
            String ids = req.str("conv_IDs").trim();
            int type = req.integer("data_type", 0);
            JsonArray all = new JsonArray();
            List<Consultation> list = new ArrayList<>(st.consultations.values());
            list.sort((a, b) -> Long.compare(st.conversations.get(b.convId).updateAt, st.conversations.get(a.convId).updateAt));
            for (Consultation c : list) {
                if (c.doctorUid != u.uid) continue;
                // finished or refunded more than 24 hours ago: the closed list (data_type 9)
                boolean closed = ("已完成".equals(c.status) || "已退款".equals(c.status))
                        && st.conversations.get(c.convId).updateAt < System.currentTimeMillis() - 24 * 3600 * 1000L;
                // with conv_IDs the app asks for those of its IM conversations that are still in the workshop (data_type 0)
                if (!ids.isEmpty() && !Arrays.asList(ids.split(",")).contains(c.convId) || (type == 9) != closed) continue;
                User p = st.users.get(c.patientUid);
                Conversation conv = st.conversations.get(c.convId);
                all.add(json("conv_id", c.convId, "question_id", c.questionId, "status", c.status, "uid", p.uid,
                        "uname", p.username, "avatar", p.avatar, "content", c.content, "reply_time", (int) (conv.updateAt / 1000)));
            }
            JsonObject o = new JsonObject();
            o.add("list", page(all, req.integer("pIndex", 1), req.integer("pSize", 20)));
            return o;
        });
        s.route("GET", "/doctor/restful/problem/Convinfo.json", req -> {
            User u = req.me();
            Consultation c = null;
            for (Consultation x : st.consultations.values()) {
                if (String.valueOf(x.questionId).equals(req.str("question_id")) && x.doctorUid == u.uid) c = x;
            }
            if (c == null) throw new ApiError(StubServer.ERR_NOT_FOUND, "问诊不存在");
            JsonArray list = new JsonArray();
            for (JsonObject m : st.conversations.get(c.convId).messages) {
                String[] tc = typeAndContent(m.get("content").getAsString());
                if (tc == null) continue;
                int uid = Integer.parseInt(m.get("from").getAsString());
                User from = st.users.get(uid);
                list.add(json("uid", uid, "pic", from.avatar, "is_doctor", from.doctor ? 1 : 0, "content_type", tc[0],
                        "content", tc[1], "create_date", (int) (m.get("timestamp").getAsLong() / 1000)));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        s.route("POST", "/doctor/restful/problem/refund.json", req -> {
            User u = req.me();
            Consultation c = st.consultations.get(req.str("problem_id"));
            if (c == null) {
                for (Consultation x : st.consultations.values()) {
                    if (String.valueOf(x.questionId).equals(req.str("problem_id"))) c = x;
                }
            }
            if (c == null || c.doctorUid != u.uid) throw new ApiError(StubServer.ERR_NOT_FOUND, "问诊不存在");
            if ("已退款".equals(c.status)) throw new ApiError(StubServer.ERR_PARAM, "该问诊已退款");
            c.status = "已退款";
            return json("status", c.status);
        });

        // IM store
        s.route("GET", "/im/conversations", req -> {
            String client = req.str("client_id");
            List<Conversation> list = new ArrayList<>();
            for (Conversation c : st.conversations.values()) if (c.members.contains(client)) list.add(c);
            list.sort((a, b) -> Long.compare(b.updateAt, a.updateAt));
            JsonArray a = new JsonArray();
            for (Conversation c : list) a.add(conversation(c, client));
            return a;
        });
        s.route("GET", "/im/conversation", req -> conversation(conv(st, req), req.str("client_id")));
        s.route("GET", "/im/messages", req -> {
            Conversation c = conv(st, req);
            long before = req.params.containsKey("before") ? Long.parseLong(req.str("before")) : Long.MAX_VALUE;
            int limit = req.integer("limit", 20);
            List<JsonObject> older = new ArrayList<>();
            for (JsonObject m : c.messages) if (m.get("timestamp").getAsLong() < before) older.add(m);
            JsonArray a = new JsonArray();
            for (JsonObject m : older.subList(Math.max(0, older.size() - limit), older.size())) a.add(m);
            return a;
        });
        s.route("POST", "/im/messages", req -> {
            Conversation c = conv(st, req);
            String from = req.str("from");
            if (!c.members.contains(from)) throw new ApiError(StubServer.ERR_PARAM, "不是会话成员");
            if (req.str("content").isEmpty()) throw new ApiError(StubServer.ERR_PARAM, "消息内容为空");
            Consultation q = st.consultations.get(c.id);
            if (q != null && "待接单".equals(q.status) && String.valueOf(q.doctorUid).equals(from)) q.status = "进行中";
            return st.addMessage(c.id, from, req.str("content"));
        });
        s.route("POST", "/im/read", req -> {
            Conversation c = conv(st, req);
            String client = req.str("client_id");
            for (JsonObject m : c.messages) {
                if (!client.equals(m.get("from").getAsString())) m.addProperty("status", "read");
            }
            c.readAt.put(client, c.messages.isEmpty() ? 0L : c.messages.get(c.messages.size() - 1).get("timestamp").getAsLong());
            return new JsonObject();
        });
        s.route("GET", "/im/poll", req -> {
            String client = req.str("client_id");
            long since = Long.parseLong(req.params.getOrDefault("since", "0"));
            List<JsonObject> list = new ArrayList<>();
            for (Conversation c : st.conversations.values()) {
                if (!c.members.contains(client)) continue;
                for (JsonObject m : c.messages) {
                    if (m.get("timestamp").getAsLong() > since && !client.equals(m.get("from").getAsString())) list.add(m);
                }
            }
            list.sort((a, b) -> Long.compare(a.get("timestamp").getAsLong(), b.get("timestamp").getAsLong()));
            JsonArray a = new JsonArray();
            for (JsonObject m : list) a.add(m);
            return a;
        });
    }

    private static Conversation conv(Store st, Req req) throws ApiError {
        Conversation c = st.conversations.get(req.str("conv_id"));
        if (c == null) throw new ApiError(StubServer.ERR_NOT_FOUND, "会话不存在");
        return c;
    }

    /** {"id","name","members","attr","unread","last_message","update_at","created_at"}; unread counts for the client. */
    private static JsonObject conversation(Conversation c, String client) {
        long readAt = c.readAt.getOrDefault(client, 0L);
        int unread = 0;
        for (JsonObject m : c.messages) {
            if (m.get("timestamp").getAsLong() > readAt && !client.equals(m.get("from").getAsString())) unread++;
        }
        JsonObject o = json("id", c.id, "name", c.name, "unread", unread, "update_at", c.updateAt, "created_at", c.createdAt);
        JsonArray members = new JsonArray();
        for (String m : c.members) members.add(m);
        o.add("members", members);
        o.add("attr", c.attr);
        o.add("last_message", c.messages.isEmpty() ? JsonNull.INSTANCE : c.messages.get(c.messages.size() - 1));
        return o;
    }

    /** A stored typed message as ConvDetailBean's content type (text/image/audio) and content, or null. */
    static String[] typeAndContent(String content) {
        try {
            JsonObject json = StubServer.GSON.fromJson(content, JsonObject.class);
            int type = json.has("_lctype") ? json.get("_lctype").getAsInt() : 0;
            if (type == -1) return new String[]{"text", json.get("_lctext").getAsString()};
            if (type == -2 || type == -3) {
                return new String[]{type == -2 ? "image" : "audio", json.getAsJsonObject("_lcfile").get("url").getAsString()};
            }
        } catch (RuntimeException ignored) {
            // not a typed message
        }
        return null;
    }

    static String firstTextFrom(Store st, Consultation c, String from) {
        for (JsonObject m : st.conversations.get(c.convId).messages) {
            if (from.equals(m.get("from").getAsString())) {
                String[] tc = typeAndContent(m.get("content").getAsString());
                if (tc != null && "text".equals(tc[0])) return tc[1];
            }
        }
        return null;
    }
}
