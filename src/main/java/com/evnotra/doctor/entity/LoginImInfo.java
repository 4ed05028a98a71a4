package com.evnotra.doctor.entity;

/**
 * What the doctor's IM (LeanCloud) client logs in with.
 */
public class LoginImInfo implements JsonTag {

    private String client_id;

    public String getClient_id() { return client_id; }
}
