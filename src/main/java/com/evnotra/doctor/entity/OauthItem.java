package com.evnotra.doctor.entity;

import org.json.JSONObject;

/**
 * One third-party account of the user; authorized is 0 while it is not bound.
 */
public class OauthItem implements JsonTag {

    public int authorized;
    public String nickname;

    public static OauthItem fromJson(JSONObject json) {
        OauthItem item = new OauthItem();
        item.authorized = json.optInt("authorized");
        item.nickname = json.optString("nickname");
        return item;
    }

    @Override
    public String toString() {
        return "OauthItem [authorized=" + authorized + ", nickname=" + nickname + "]";
    }
}
