package com.evnotra.doctor.entity;

/**
 * Request body that TServer.loginOrRegisterByWeChat sends with TEntity and Body; the field names
 * are the form keys.
 */
public class WeChatLoginOrRegisterParams implements JsonTag {

    private String openid;
    private String token;
    private int type;

    public void setOpenid(String openid) { this.openid = openid; }

    public void setToken(String token) { this.token = token; }

    public void setType(int type) { this.type = type; }
}
