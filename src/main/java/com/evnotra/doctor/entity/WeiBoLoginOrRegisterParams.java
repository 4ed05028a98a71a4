/*
 * Holds the four values sent as the JSON body of the Weibo login-or-register request,
 * loginOrRegisterByWeiBo in TServer. They are plain fields with getters and setters and no
 * validation.
 */
package com.evnotra.doctor.entity;

public class WeiBoLoginOrRegisterParams implements JsonTag {

    private String sinaid;
    private String sina_token;
    /**
     * Defaults to 0 while unset because it is a primitive int, while the string fields default to
     * null.
     */
    private int type;
    private String qudao;

    public String getSinaid() {
        return sinaid;
    }

    public void setSinaid(String sinaid) {
        this.sinaid = sinaid;
    }

    public String getSina_token() {
        return sina_token;
    }

    public void setSina_token(String sina_token) {
        this.sina_token = sina_token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQudao() {
        return qudao;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    @Override
    public String toString() {
        return "WeiBoLoginOrRegisterParams{" +
                "sinaid='" + sinaid + '\'' +
                ", sina_token='" + sina_token + '\'' +
                ", type=" + type +
                ", qudao='" + qudao + '\'' +
                '}';
    }
}
