package com.evnotra.doctor.entity;

/**
 * The forum profile: bound accounts and personal data.
 */
public class BBSUserInfo implements JsonTag {

    private Oauth oauth;
    private PersonalInformation personInfor;

    public Oauth getOauth() { return oauth; }

    public PersonalInformation getPersonInfor() { return personInfor; }
}
