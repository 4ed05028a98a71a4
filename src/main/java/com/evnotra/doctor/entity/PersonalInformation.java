/*
 * Holds a user's forum profile fields and converts them to JSON in two ways. toJsonString
 * serializes the instance with Gson, while the static getJsonStr builds JSON from separate values
 * and keeps only those that are set. copyFrom overwrites this instance's fields from another
 * instance.
 */
package com.evnotra.doctor.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息（论坛）Model
 */
public class PersonalInformation implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int BBS_SEX_MAN = 1;
    public static final int BBS_SEX_WOMAN = 2;

    public static final int UPDATE_TYPE = 2;

    public String birthday;
    public String province;
    public String city;
    public String pregnant;
    public int sex;
    public String field;

    /**
     * 展示性别时转换为“男”与“女”
     */
    public String getDisplaySex() {
        // Any sex value other than 1 or 2, including the default 0, yields an empty string.
        String sexStr = "";
        if (sex == BBS_SEX_MAN) {
            sexStr = "男";
        } else if (sex == BBS_SEX_WOMAN) {
            sexStr = "女";
        }
        return sexStr;
    }

    public String toJsonString() {
        // Gson skips static fields by default, so the constants stay out of the output, and with
        // default settings null string fields are omitted too.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * 类似于浅度拷贝
     *
     * @param info
     */
    public void copyFrom(PersonalInformation info) {
        // A null argument leaves every field unchanged; strings are copied by reference, which is
        // enough because String is immutable.
        if (null != info) {
            this.birthday = info.birthday;
            this.province = info.province;
            this.city = info.city;
            this.pregnant = info.pregnant;
            this.sex = info.sex;
            this.field = info.field;
        }
    }

    /**
     * 生成只含非空字段的 JSON 字符串
     */
    public static String getJsonStr(@Nullable String birthday, int sex, @Nullable String pregnant, @Nullable String province, @Nullable String city, @Nullable String field) {
        JSONObject json = new JSONObject();
        putToJson(json, "birthday", birthday);
        // Only the two known sex codes are written, as the strings "1" or "2"; 0 or any other
        // number leaves the key out.
        if (sex == BBS_SEX_MAN || sex == BBS_SEX_WOMAN) {
            putToJson(json, "sex", String.valueOf(sex));//性别（男：1 | 女：2）
        }
        putToJson(json, "pregnant", pregnant);
        putToJson(json, "province", province);
        putToJson(json, "city", city);
        putToJson(json, "field", field);

        return json.toString();
    }

    private static void putToJson(@NonNull JSONObject json, @NonNull String key, @Nullable String value) {
        // Null, empty and whitespace-only values are skipped and the rest are stored trimmed. For
        // example, city " A " is stored as "A", while birthday "  " adds no key. If put fails, the
        // catch only prints the stack trace and the key stays out.
        if (null != value && value.trim().length() != 0) {
            try {
                json.put(key, value.trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
