/*
 * Holds one contact address record and converts it to and from JSON. fromJson and toJsonString
 * delegate to JsonUtil with the object itself, while getJsonStr builds a JSONObject by hand and
 * puts only non-blank, trimmed values under the same key names as the fields. The accessors use
 * realName and email as names, but the fields and JSON keys are username and mail.
 */
package com.evnotra.doctor.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evnotra.lib.utilandview.utils.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInformation implements Serializable{

	public static final int UPDATE_TYPE = 1;
	/**
	 * Keep this value unchanged: a new value makes previously serialized copies fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3057553858811796514L;

	private String username;
    private String mobile;
    private String zip;
    private String address;
    private String mail;
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRealName() {
        return username;
    }

    public void setRealName(String realName) {
        this.username = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return mail;
    }

    public void setEmail(String email) {
        this.mail = email;
    }

    public static ContactInformation fromJson(JSONObject json) {
        // The JSONObject is turned into text and parsed again into a new instance; a null json
        // throws NullPointerException here.
        return JsonUtil.fromJson(json.toString(), ContactInformation.class);
    }

    public String toJsonString() {
        return JsonUtil.toJson(this);
    }

    public ContactInformation() {

    }

    public ContactInformation(String realName, String mobile,
                              String zip, String address, String email, String province, String city) {
        this.username = realName;
        this.mobile = mobile;
        this.zip = zip;
        this.address = address;
        this.mail = email;
        this.province = province;
        this.city = city;
    }


    /**
     * Copies all seven fields through the setters, overwriting this record even with nulls; a null
     * data argument throws NullPointerException.
     */
    public void copyFrom(ContactInformation data) {
        setAddress(data.getAddress());
        setEmail(data.getEmail());
        setMobile(data.getMobile());
        setRealName(data.getRealName());
        setZip(data.getZip());
        setProvince(data.getProvince());
        setCity(data.getCity());
    }

    @Override
    public String toString() {
        return "ContactInformation [username=" + username + ", mobile=" + mobile
                + ", zip=" + zip + ", address=" + address + ", mail=" + mail + ", province=" + province + ", city=" + city + "]";
    }

    public static String getJsonStr(@Nullable String realName, @Nullable String mobile,
                                    @Nullable String zip, @Nullable String address, @Nullable String email,
                                    @Nullable String province, @Nullable String city) {
        JSONObject jsonObject = new JSONObject();

        putToJson(jsonObject, "username", realName);
        putToJson(jsonObject, "mobile", mobile);
        putToJson(jsonObject, "zip", zip);
        putToJson(jsonObject, "address", address);
        putToJson(jsonObject, "mail", email);
        putToJson(jsonObject, "province", province);
        putToJson(jsonObject, "city", city);

        return jsonObject.toString();
    }

    private static void putToJson(@NonNull JSONObject jsonObject, @NonNull String key, @Nullable String value) {
        // Null, empty and whitespace-only values are left out and others are trimmed; e.g. " 100 "
        // is stored as "100", while "   " adds no key at all.
        if (value != null && value.trim().length() != 0) {
            try {
                jsonObject.put(key, value.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
