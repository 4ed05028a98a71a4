package com.evnotra.doctor.entity;

import java.util.List;

/**
 * An ad slot: parallel lists of image urls, link urls and post ids, one entry per page.
 */
public class Advertise implements JsonTag {

    public String place;        // 广告位, e.g. "mall_home"
    public List<String> urls;   // 图片地址
    public List<String> links;  // 点击跳转的链接
    public List<Integer> tid;   // 点击打开的帖子id
}
