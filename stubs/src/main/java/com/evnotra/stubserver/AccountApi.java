// Part of the stub server standing in for the doctor app's backend: sign-in by SMS code, tokens, the
// doctor's own data (user info, personal data, price, wallet) and the IM login info.
package com.evnotra.stubserver;

import com.evnotra.stubserver.StubServer.ApiError;
import com.evnotra.stubserver.StubServer.Req;
import com.evnotra.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.evnotra.stubserver.Store.json;

class AccountApi {

    static void register(StubServer s) {
        Store st = s.store;
        s.route("POST", "/restful/register/getappmobilecaptcha.json", req -> {
            String phone = req.str("phone").trim();
            if (phone.isEmpty()) throw new ApiError(StubServer.ERR_PARAM, "请输入手机号");
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.smsCodes.put(phone, code);
            return new JsonObject();
        });
        s.route("POST", "/restful/app/codelogin.json", req -> {
            String phone = req.str("phone").trim();
            String code = st.smsCodes.get(phone);
            if (code == null || !code.equals(req.str("mobilecaptcha").trim())) {
                throw new ApiError(StubServer.ERR_CAPTCHA, "验证码错误");
            }
            st.smsCodes.remove(phone);
            User u = st.userByPhone(phone);
            if (u == null) {
                u = new User();
                u.uid = st.nextUid++;
                u.phone = phone;
                u.username = "用户" + phone.substring(Math.max(0, phone.length() - 4));
                u.avatar = st.avatar(u.uid, "BDBDBD");
                u.headImg = st.img("90CAF9");
                u.doctor = true;
                st.users.put(u.uid, u);
            }
            return loginInfo(st.issueToken(u), u);
        });
        s.route("GET", "/restful/app/codelogin.json", req -> loginInfo(req.str("access_token"), req.me()));
        s.route("POST", "/restful/evnotra/wechat.json", req -> {
            // Binds the WeChat account the app just authorised to the signed-in user.
            User u = req.me();
            if (req.str("openid").isEmpty() || req.str("token").isEmpty()) {
                throw new ApiError(StubServer.ERR_PARAM, "微信授权失败");
            }
            u.wechatOpenid = req.str("openid");
            return json("uid", u.uid);
        });
        s.route("POST", "/restful/evnotra/weibo.json", req -> {
            throw new ApiError(StubServer.ERR_PARAM, "暂不支持微博登录");
        });
        s.route("GET", "/app/common_check.json", req -> {
            req.me();
            return new JsonObject();
        });
        s.route("GET", "/app/user_avatar.json", req -> {
            User u = req.me();
            return json("class", "avatar", "forcename", "avatar_" + u.uid, "authkey", "key" + u.uid, "callback", "");
        });
        s.route("GET", "/doctor/restful/user/info.json", req -> userInfo(st, req.me()));
        s.route("POST", "/doctor/restful/user/info.json", req -> {
            User u = req.me();
            String value = req.str("value");
            switch (req.str("type")) {
                case "intro": u.intro = value; break;
                case "username": u.username = value; break;
                case "avatar": u.avatar = value; break;
                case "job_title": u.jobTitle = value; break;
                default: throw new ApiError(StubServer.ERR_PARAM, "不支持的修改类型");
            }
            return userInfo(st, u);
        });
        s.route("GET", "/doctor/restful/user/doctor.json", req -> json("client_id", String.valueOf(req.me().uid)));
        s.route("GET", "/doctor/restful/user/personal.json", req -> personal(req.me()));
        s.route("PUT", "/doctor/restful/user/personal.json", req -> {
            User u = req.me();
            if (req.integer("type", 0) != 2) throw new ApiError(StubServer.ERR_PARAM, "不支持的修改类型");
            JsonObject p = StubServer.GSON.fromJson(req.str("params"), JsonObject.class);
            if (p == null) throw new ApiError(StubServer.ERR_PARAM, "参数错误");
            if (p.has("birthday")) u.birthday = p.get("birthday").getAsString();
            if (p.has("sex")) u.sex = p.get("sex").getAsInt();
            if (p.has("pregnant")) u.pregnant = p.get("pregnant").getAsString();
            if (p.has("province")) u.province = p.get("province").getAsString();
            if (p.has("city")) u.city = p.get("city").getAsString();
            if (p.has("field")) u.field = p.get("field").getAsString();
            return new JsonObject();
        });
        s.route("GET", "/doctor/restful/user/doctorprice.json", req -> json("price", req.me().price));
        s.route("PUT", "/doctor/restful/user/doctorprice.json", req -> {
            User u = req.me();
            int price = req.integer("price", -1);
            if (price < 1000 || price > 100000) throw new ApiError(StubServer.ERR_PARAM, "问诊金额需在10元到1000元之间");
            u.price = price;
            return json("price", price);
        });
        s.route("GET", "/doctor/restful/wallet/bill.json", req -> {
            JsonArray all = new JsonArray();
            for (JsonObject b : req.me().bills) all.add(b);
            return page(all, req.integer("page", 1), req.integer("limit", 20));
        });
    }

    static JsonObject loginInfo(String token, User u) {
        return json("access_token", token, "uid", u.uid, "is_auth", u.authed ? 1 : 0);
    }

    static JsonObject userInfo(Store st, User u) {
        Store.Hospital h = st.hospitals.get(u.hospitalId);
        int threads = 0, replies = 0, likes = 0;
        for (Store.Post p : st.posts.values()) {
            if (p.authorid == u.uid) threads++;
            if (p.likers.contains(u.uid)) likes++;
            for (Store.Reply r : p.replies) if (r.authorid == u.uid) replies++;
        }
        int total = 0, income = 0;
        for (JsonObject b : u.bills) {
            int a = b.get("amount").getAsInt();
            total += a;
            if (a > 0) income += a;
        }
        return json("uid", u.uid, "username", u.username, "avatar", u.avatar, "intro", u.intro, "job_title", u.jobTitle,
                "thread_count", threads, "reply_count", replies, "like_count", likes, "total_amount", total,
                "total_income", income, "hospital_id", u.hospitalId, "hospital_tag_id", h == null ? 0 : h.tagId,
                "hospital_name", h == null ? "" : h.name, "hospital_icon_normal", h == null ? "" : h.iconNormal,
                "hospital_icon_selected", h == null ? "" : h.iconSelected);
    }

    private static JsonObject personal(User u) {
        JsonObject oauth = new JsonObject();
        for (String k : new String[]{"qzone", "sina", "wechat", "facebook"}) {
            oauth.add(k, json("authorized", 0, "nickname", ""));
        }
        if (u.wechatOpenid != null) {
            oauth.add("wechat", json("authorized", 1, "nickname", u.username));
        }
        oauth.add("mobile", json("authorized", 1, "nickname", u.phone));
        JsonObject info = json("birthday", u.birthday, "province", u.province, "city", u.city, "pregnant", u.pregnant,
                "sex", u.sex, "field", u.field);
        JsonObject o = new JsonObject();
        o.add("oauth", oauth);
        o.add("personInfor", info);
        return o;
    }

    /** Page {@code page} (1-based; 0 counts as 1) of {@code limit} items; limit 0 gives all. */
    static JsonArray page(JsonArray all, int page, int limit) {
        if (limit <= 0) return all;
        int from = (Math.max(page, 1) - 1) * limit;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + limit); i++) out.add(all.get(i));
        return out;
    }
}
