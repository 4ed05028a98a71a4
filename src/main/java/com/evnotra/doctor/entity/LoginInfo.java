package com.evnotra.doctor.entity;

/**
 * The answer of a login: the token, the user and whether the doctor is authenticated.
 */
public class LoginInfo implements JsonTag {

    private String access_token;
    private int uid;
    private int is_auth;    // 1 = an authenticated doctor

    public String getAccess_token() { return access_token; }

    public int getUid() { return uid; }

    public boolean hasAuthed() { return is_auth == 1; }
}
