/*
 * Describes what to share from a web page and where. General title, description, url, image and
 * content fields sit alongside optional per-platform overrides for a WeChat chat, WeChat Moments
 * and QQ Space. Each opt* accessor returns the platform value when it is set and otherwise the
 * matching general field. getShareList turns the stored share-type names into ShareSDK platform
 * names, and getDefaultEmptyShareContent builds an instance from the DEFAULT_EMPTY_SHARECONTENT
 * JSON template.
 */
package com.evnotra.doctor.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareContent implements Serializable {

    /**
     * JSON template of an empty web share: type "webShare", every text field an empty string, and
     * five share-type names in shareList, of which getShareList keeps the three it knows.
     */
    public static final String DEFAULT_EMPTY_SHARECONTENT = "" +
            "{" +
            "\"type\":\"webShare\"," +
            "\"shareList\": [\"ShareTypeSinaWeibo\",\"ShareTypeQQSpace\",\"ShareTypeWeixinSession\",\"ShareTypeWeixinTimeline\",\"ShareTypeQQFriend\"]," +
            "\"content\":\"\"," +
            "\"url\":\"\"," +
            "\"title\":\"\"," +
            "\"description\":\"\"," +
            "\"image\":\"\"" +
            "}";

    private static final long serialVersionUID = 1L;

    /**
     * The template's "type" string, "webShare", matches the name of the webShare constant.
     */
    public static enum WebType {
        askCode,
        getCode,
        webShare, // 分享
        shop,
        readThread,
        postThread,
        weixinLogin,
        goToXingFuShengHuo,
    }

    public static enum WebStauts {
        ERROR,
        FINISH,
        START
    }

    /**
     * Every String field starts as an empty string, so unset fields yield "" rather than null; the
     * opt* fallbacks treat null and "" the same because TextUtils.isEmpty is true for both.
     */
    private String type = "";
    private String title = "";
    private String description = "";
    private String url = "";
    private String image = "";//图片链接
    private String content = "";//分享内容（直接分享文本）
    private String from = "";//上一页面来源

    //微信聊天界面参数
    private String weixinSessionContent = "";
    private String weixinSessionTitle = "";
    private String weixinSessionUrl = "";
    private String weixinSessionImage = "";

    //微信朋友圈参数
    private String weixinTimelineContent = "";
    private String weixinTimelineTitle = "";
    private String weixinTimelineUrl = "";
    private String weixinTimelineImage = "";

    //qq空间
    private String qqSpaceTitle = "";
    private String qqSpaceUrl = "";
    private String qqSpaceImage = "";

    private int debug = 0;
    private int weixinLogin = 0;

    // 网页界面按钮显示控制，4位字符
    private String bzWebviewBtn = "0000";

    /**
     * Holds the raw share-type names such as "ShareTypeSinaWeibo"; getShareList never returns this
     * list itself.
     */
    ArrayList<String> shareList = new ArrayList<String>();

    public ShareContent(String type, String title, String description,
                        String url, String image, String content, String from,
                        String weixinSessionContent, String weixinSessionTitle,
                        String weixinSessionUrl, String weixinSessionImage,
                        String weixinTimelineContent, String weixinTimelineTitle,
                        String weixinTimelineUrl, String weixinTimelineImage,
                        String qqSpaceTitle, String qqSpaceUrl,
                        String qqSpaceImage, ArrayList<String> shareList,
                        int debug, int weixinLogin
    ) {
        // Every argument is stored as given, with no null checks and no copying, so the caller's
        // shareList object is shared with this instance. bzWebviewBtn is not a parameter and stays
        // "0000" until setBzWebviewBtn is called.
        super();
        this.type = type;
        this.title = title;
        this.description = description;
        this.url = url;
        this.image = image;
        this.content = content;
        this.from = from;
        this.weixinSessionContent = weixinSessionContent;
        this.weixinSessionTitle = weixinSessionTitle;
        this.weixinSessionUrl = weixinSessionUrl;
        this.weixinSessionImage = weixinSessionImage;
        this.weixinTimelineContent = weixinTimelineContent;
        this.weixinTimelineTitle = weixinTimelineTitle;
        this.weixinTimelineUrl = weixinTimelineUrl;
        this.weixinTimelineImage = weixinTimelineImage;
        this.qqSpaceTitle = qqSpaceTitle;
        this.qqSpaceUrl = qqSpaceUrl;
        this.qqSpaceImage = qqSpaceImage;
        this.shareList = shareList;
        this.debug = debug;
        this.weixinLogin = weixinLogin;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    // opt* 方法在平台字段为空时回退到通用字段

    public String getWeixinSessionContent() {
        return weixinSessionContent;
    }

    public String optWeixinSessionContent() {
        // Null and "" both count as unset, but a whitespace-only value counts as set and is
        // returned as is. For example, weixinSessionContent "" with content "hi" returns "hi". If
        // both are empty, the general field's own "" or null comes back.
        return TextUtils.isEmpty(weixinSessionContent) ? content : weixinSessionContent;
    }

    public void setWeixinSessionContent(String weixinSessionContent) {
        this.weixinSessionContent = weixinSessionContent;
    }


    public String getWeixinSessionTitle() {
        return weixinSessionTitle;
    }

    public String optWeixinSessionTitle() {
        return TextUtils.isEmpty(weixinSessionTitle) ? title : weixinSessionTitle;
    }

    public void setWeixinSessionTitle(String weixinSessionTitle) {
        this.weixinSessionTitle = weixinSessionTitle;
    }


    public String getWeixinSessionUrl() {
        return weixinSessionUrl;
    }

    public String optWeixinSessionUrl() {
        return TextUtils.isEmpty(weixinSessionUrl) ? url : weixinSessionUrl;
    }

    public void setWeixinSessionUrl(String weixinSessionUrl) {
        this.weixinSessionUrl = weixinSessionUrl;
    }

    public String getWeixinSessionImage() {
        return weixinSessionImage;
    }

    public String optWeixinSessionImage() {
        return TextUtils.isEmpty(weixinSessionImage) ? image : weixinSessionImage;
    }

    public void setWeixinSessionImage(String weixinSessionImage) {
        this.weixinSessionImage = weixinSessionImage;
    }


    public String getWeixinTimelineContent() {
        return weixinTimelineContent;
    }

    public void setWeixinTimelineContent(String weixinTimelineContent) {
        this.weixinTimelineContent = weixinTimelineContent;
    }

    public String getWeixinTimelineTitle() {
        return weixinTimelineTitle;
    }

    public String optWeixinTimelineTitle() {
        return TextUtils.isEmpty(weixinTimelineTitle) ? title : weixinTimelineTitle;
    }

    public void setWeixinTimelineTitle(String weixinTimelineTitle) {
        this.weixinTimelineTitle = weixinTimelineTitle;
    }

    public String getWeixinTimelineUrl() {
        return weixinTimelineUrl;
    }

    public String optWeixinTimelineUrl() {
        return TextUtils.isEmpty(weixinTimelineUrl) ? url : weixinTimelineUrl;
    }

    public void setWeixinTimelineUrl(String weixinTimelineUrl) {
        this.weixinTimelineUrl = weixinTimelineUrl;
    }

    public String getWeixinTimelineImage() {
        return weixinTimelineImage;
    }

    public String optWeixinTimelineImage() {
        return TextUtils.isEmpty(weixinTimelineImage) ? image : weixinTimelineImage;
    }

    public void setWeixinTimelineImage(String weixinTimelineImage) {
        this.weixinTimelineImage = weixinTimelineImage;
    }


    public String getQqSpaceTitle() {
        return qqSpaceTitle;
    }

    public String optQqSpaceTitle() {
        return TextUtils.isEmpty(qqSpaceTitle) ? title : qqSpaceTitle;
    }

    public void setQqSpaceTitle(String qqSpaceTitle) {
        this.qqSpaceTitle = qqSpaceTitle;
    }

    public String getQqSpaceUrl() {
        return qqSpaceUrl;
    }

    public String optQqSpaceUrl() {
        return TextUtils.isEmpty(qqSpaceUrl) ? url : qqSpaceUrl;
    }

    public void setQqSpaceUrl(String qqSpaceUrl) {
        this.qqSpaceUrl = qqSpaceUrl;
    }

    public String getQqSpaceImage() {
        return qqSpaceImage;
    }

    public String optQqSpaceImage() {
        return TextUtils.isEmpty(qqSpaceImage) ? image : qqSpaceImage;
    }

    public void setQqSpaceImage(String qqSpaceImage) {
        this.qqSpaceImage = qqSpaceImage;
    }

    @NonNull
    public ArrayList<String> getShareList() {
        // A new list is built on every call, so changing the result leaves the stored shareList
        // untouched.
        ArrayList<String> shareListTempry = new ArrayList<String>();
        // When Tools.hasItems(shareList) holds, each name is mapped in its stored order, names
        // other than the three known ones are dropped, and duplicates produce duplicate entries.
        // The template's list [ShareTypeSinaWeibo, ShareTypeQQSpace, ShareTypeWeixinSession,
        // ShareTypeWeixinTimeline, ShareTypeQQFriend] becomes [SinaWeibo.NAME, Wechat.NAME,
        // WechatMoments.NAME]. A list holding only unknown names gives an empty result, not the
        // default.
        if (Tools.hasItems(shareList)) {
            for (String temp : shareList) {
                if (temp.equals("ShareTypeSinaWeibo")) {
                    shareListTempry.add(SinaWeibo.NAME);
                }
                if (temp.equals("ShareTypeWeixinTimeline")) {
                    shareListTempry.add(WechatMoments.NAME);
                }
                if (temp.equals("ShareTypeWeixinSession")) {
                    shareListTempry.add(Wechat.NAME);
                }
            }
        } else {
            // 默认的分享界面
            shareListTempry.add(SinaWeibo.NAME);
            // This default order is Weibo, Moments, then WeChat chat, which differs from the order
            // produced by mapping the template's list.
            shareListTempry.add(WechatMoments.NAME);
            shareListTempry.add(Wechat.NAME);
        }
        return shareListTempry;
    }

    public void setShareList(ArrayList<String> shareList) {
        // Only the reference is stored; each later getShareList call maps whatever the list holds
        // at that moment.
        this.shareList = shareList;
    }

    public int getWeixinLogin() {
        return weixinLogin;
    }

    public void setWeixinLogin(int weixinLogin) {
        this.weixinLogin = weixinLogin;
    }

    public String getBzWebviewBtn() {
        return bzWebviewBtn;
    }

    public void setBzWebviewBtn(String bzWebviewBtn) {
        this.bzWebviewBtn = bzWebviewBtn;
    }

    @Override
    public String toString() {
        // Prints the stored shareList, not the mapped names from getShareList.
        return "ShareContent [type=" + type + ", title=" + title
                + ", description=" + description + ", url=" + url + ", image="
                + image + ", content=" + content + ", from=" + from
                + ", weixinSessionContent=" + weixinSessionContent
                + ", weixinSessionTitle=" + weixinSessionTitle
                + ", weixinSessionUrl=" + weixinSessionUrl
                + ", weixinSessionImage=" + weixinSessionImage
                + ", weixinTimelineContent=" + weixinTimelineContent
                + ", weixinTimelineTitle=" + weixinTimelineTitle
                + ", weixinTimelineUrl=" + weixinTimelineUrl
                + ", weixinTimelineImage=" + weixinTimelineImage
                + ", qqSpaceTitle=" + qqSpaceTitle + ", qqSpaceUrl="
                + qqSpaceUrl + ", qqSpaceImage=" + qqSpaceImage + ", debug="
                + debug + ", weixinLogin=" + weixinLogin + ", bzWebviewBtn="
                + bzWebviewBtn + ", shareList=" + shareList + "]";
    }

    public static ShareContent getDefaultEmptyShareContent(){
        // JsonUtil.fromJson parses the template on each call instead of sharing one instance, so a
        // caller may change the result freely.
        return JsonUtil.fromJson(ShareContent.DEFAULT_EMPTY_SHARECONTENT, ShareContent.class);
    }

}
