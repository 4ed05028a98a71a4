/*
 * Groups one OauthItem per login provider and fills them from a JSON object in fromJson. Each
 * provider is read from the key of the same name, in the order qzone, sina, wechat, facebook,
 * mobile.
 */
package com.evnotra.doctor.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Oauth implements Serializable {

    private static final long serialVersionUID = 1L;

    public OauthItem qzone;
    public OauthItem sina;
    public OauthItem wechat;
    public OauthItem facebook;
    public OauthItem mobile;

    public OauthItem getMobile() {
        return mobile;
    }

    public void setMobile(OauthItem mobile) {
        this.mobile = mobile;
    }

    public OauthItem getQzone() {
        return qzone;
    }

    public void setQzone(OauthItem qzone) {
        this.qzone = qzone;
    }

    public OauthItem getSina() {
        return sina;
    }

    public void setSina(OauthItem sina) {
        this.sina = sina;
    }

    public OauthItem getWechat() {
        return wechat;
    }

    public void setWechat(OauthItem wechat) {
        this.wechat = wechat;
    }

    public OauthItem getFacebook() {
        return facebook;
    }

    public void setFacebook(OauthItem facebook) {
        this.facebook = facebook;
    }

    /**
     * getJSONObject throws JSONException when a key is missing or not an object. The exception is
     * caught and printed, so the returned Oauth keeps the items parsed before that key and leaves
     * the rest null. Example: JSON with qzone and sina but no wechat gives qzone and sina set, and
     * wechat, facebook and mobile null, because parsing stops at wechat.
     */
    public static Oauth fromJson(JSONObject json) {
        Oauth oauth = null;
        try {
            oauth = new Oauth();

            oauth.qzone = OauthItem.fromJson(json.getJSONObject("qzone"));
            oauth.sina = OauthItem.fromJson(json.getJSONObject("sina"));
            oauth.wechat = OauthItem.fromJson(json.getJSONObject("wechat"));
            oauth.facebook = OauthItem.fromJson(json.getJSONObject("facebook"));
            oauth.mobile = OauthItem.fromJson(json.getJSONObject("mobile"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return oauth;
    }

    @Override
    public String toString() {
        return "Oauth [qzone=" + qzone + ", sina=" + sina
                + ", wechat=" + wechat + ", facebook="
                + facebook + "]";
    }

}
