package com.evnotra.doctor.entity;

/**
 * Form of TServer.putPostEditData (sent with TEntity and Body): the field names are the form keys.
 * Unset fields are left out of the form.
 */
public class EditPostParams implements JsonTag {

    private int type;
    private int tid;
    private String pid;
    private String subject;
    private String message;
    private String token;
    private String geetest_challenge;
    private String geetest_validate;
    private String geetest_seccode;

    public void setType(int type) { this.type = type; }

    public void setTid(int tid) { this.tid = tid; }

    public void setPid(String pid) { this.pid = pid; }

    public void setSubject(String subject) { this.subject = subject; }

    public void setMessage(String message) { this.message = message; }

    public void setToken(String token) { this.token = token; }

    public void setGeetest_challenge(String geetest_challenge) { this.geetest_challenge = geetest_challenge; }

    public void setGeetest_validate(String geetest_validate) { this.geetest_validate = geetest_validate; }

    public void setGeetest_seccode(String geetest_seccode) { this.geetest_seccode = geetest_seccode; }
}
