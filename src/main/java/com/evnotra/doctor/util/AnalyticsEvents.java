/*
 * Sends analytics events through MobclickAgent with the application instance as context. Most
 * public methods pair a fixed event id with a fixed parameter key and send the caller's string as
 * that key's value; logFeedItem, logMe and the other label-based methods send the string as a
 * plain label instead. One shared single-entry map is cleared and refilled on every keyed call, so
 * each such event carries exactly one key, and calls from several threads at once would share that
 * map.
 */
package com.evnotra.doctor.util;

import android.support.v4.util.ArrayMap;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * UMENG 事件Helper
 */
public final class AnalyticsEvents {
    
    /**
     * Reused instead of allocating a map per event; its contents only hold until the next keyed
     * call.
     */
    private static ArrayMap<String, String> eventParams = new ArrayMap<>(1);

    private static void logEvent(String eventId, String paramKey, String paramValue) {
        eventParams.clear();
        eventParams.put(paramKey, paramValue);
        MobclickAgent.onEvent(DoctorApplication.getInstance(), eventId, eventParams);
    }

    /**
     * Same as logEvent but passes an int alongside the parameters through onEventValue.
     */
    private static void logEventValue(String eventId, String paramKey, String paramValue, int value) {
        eventParams.clear();
        eventParams.put(paramKey, paramValue);
        MobclickAgent.onEventValue(DoctorApplication.getInstance(), eventId, eventParams, value);
    }

    public static void onEvent(String eventName) {
        MobclickAgent.onEvent(DoctorApplication.getInstance(), eventName);
    }

    /**
     * The string is sent as the event's label rather than as a keyed parameter.
     */
    private static void logEventLabel(String eventId, String label) {
        MobclickAgent.onEvent(DoctorApplication.getInstance(), eventId, label);
    }

    public static void logPost(String postId) {
        logEvent("发帖", "发帖", postId);
    }

    public static void logPostValue(String postId, int value) {
        logEventValue("发帖", "发帖", postId, value);
    }

    public static void logHomeFeed(String scene) {
        logEvent("首页", "信息流", scene);
    }

    public static void logHomeTopic(String topicId) {
        logEvent("首页", "话题", topicId);
    }

    public static void logSearchPage(String keyword) {
        logEvent("搜索", "页面", keyword);
    }

    /**
     * The caller's source code number travels as the event's numeric value while the keyword goes
     * in the parameter.
     */
    public static void logSearchPageValue(String keyword, int source) {
        logEventValue("搜索", "页面", keyword, source);
    }

    public static void logSearchBaike(String baikeTag) {
        logEvent("搜索", "百科", baikeTag);
    }

    public static void logSearchPost(String postId) {
        logEvent("搜索", "帖子", postId);
    }

    public static void logSearchTopic(String topicId) {
        logEvent("搜索", "话题", topicId);
    }

    public static void logFeedItem(String scene) {
        logEventLabel("信息流item", scene);
    }

    public static void logPostDetailPage(String keyword) {
        logEvent("帖子详情", "页面", keyword);
    }

    public static void logPostDetailContent(String postId) {
        logEvent("帖子详情", "内容", postId);
    }

    public static void logPostDetailReplyPart(String postId) {
        logEvent("帖子详情", "回复部分", postId);
    }

    public static void logPostDetailReplyInfo(String postId) {
        logEvent("帖子详情", "回复详情", postId);
    }

    public static void logDiscoverFeed(String scene) {
        logEvent("发现", "信息流", scene);
    }

    public static void logDiscoverConfig(String configId) {
        logEvent("发现", "配置入口", configId);
    }

    public static void logDiscoverPage(String tag) {
        logEvent("发现", "页面", tag);
    }

    public static void logDiscoverTab(String tab) {
        logEvent("发现", "标签栏", tab);
    }

    public static void logPostByType(int type, int totalRow) {
        // Rows up to 20 get their own bucket, so row 7 becomes "帖子7"; rows 21 and later share one
        // bucket, so a row count of 25 logs the same scene as 40.
        String scene = totalRow <= 20 ? "帖子" + totalRow : "帖子20以后";
        // The event is chosen by which list the detail page was opened from; a type matching none
        // of these constants sends nothing.
        if (type == PostDetailFragment.DETAIL_SOURCE_BBS) logDiscoverFeed(scene);
        else if (type == PostDetailFragment.DETAIL_SOURCE_FEED) logHomeFeed(scene);
        else if (type == PostDetailFragment.DETAIL_TOPIC_FEED) logTopicDetail(scene);
        else if (type == PostDetailFragment.DETAIL_MORE_PUBLISH) logMyPost(scene);
        else if (type == PostDetailFragment.DETAIL_MORE_Like) logMyLike(scene);
        else if (type == PostDetailFragment.DETAIL_MORE_SPACE) logSpacePost(scene);
    }

    public static void logTopicList(String tab) {
        logEvent("话题", "列表页", tab);
    }

    public static void logTopicDetail(String tag1) {
        logEvent("话题", "详情页", tag1);
    }

    public static void logMyPost(String scene) {
        logEvent("我的", "发表", scene);
    }

    /**
     * Type 1 records the reply under the "我的" event id; every other type records it under "个人空间".
     */
    public static void logMyReply(int type, String scene) {
        if (type == 1) logEvent("我的", "回帖", scene);
        else logEvent("个人空间", "回帖", scene);
    }

    public static void logMyLike(String scene) {
        logEvent("我的", "喜欢", scene);
    }

    public static void logMyLikeList(String tag) {
        logEvent("我的", "喜欢列表", tag);
    }

    public static void logSpacePost(String scene) {
        logEvent("个人空间", "发表", scene);
    }

    public static void logSpaceTab(String scene) {
        logEvent("个人空间", "标签栏", scene);
    }

    public static void logMe(String scene) {
        logEventLabel("我", scene);
    }

    public static void logCommunity(String scene) {
        logEventLabel("社区", scene);
    }

    public static void logHospital(String scene) {
        logEventLabel("医院", scene);
    }

    public static void logWorkbench(String scene) {
        logEventLabel("工作台", scene);
    }


  public static void logChatPage(String scene) {
    logEventLabel("对话页面", scene);
  }

}
