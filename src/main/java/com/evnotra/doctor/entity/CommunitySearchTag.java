/*
 * Public-field holder pairing a tag string with a link string.
 */
package com.evnotra.doctor.entity;

public class CommunitySearchTag implements JsonTag {

    /**
     * tag : 怀孕食谱
     */

    public String tag;
    public String link;

}
