package com.evnotra.doctor.entity;

/**
 * Form of TServer.getVerifyCode (sent with TEntity and Body): the phone to send the SMS code to.
 */
public class VerifyCodeParams implements JsonTag {

    private String phone;

    public VerifyCodeParams(String phone) {
        this.phone = phone;
    }
}
