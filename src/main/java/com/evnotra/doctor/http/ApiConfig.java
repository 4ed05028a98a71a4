package com.evnotra.doctor.http;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.evnotra.doctor.BuildConfig;
import com.evnotra.doctor.util.AppPrefs;

/**
 * Server hosts of the three environments. The environment is the one saved by the developer
 * screen (AppPrefs), else BuildConfig.EVN; it is read once, so a switch takes effect after the
 * restart that SelectEnvironmentFragment does.
 * <p>
 * Each host is "scheme://host" only: DoctorNetConfig takes the scheme and host from it (port 80
 * or 443) for the requests whose "base-url" header names it.
 */
public class ApiConfig {

    public static final int ENVIRONMENT_OFFICE = 1;  // 测试环境: the stub server on this machine
    public static final int ENVIRONMENT_ONLINE = 2;  // 预发布环境
    public static final int ENVIRONMENT_PRODUCT = 3; // 正式环境

    public static int environment;

    public static String apiUrl;
    public static String accountUrl;
    public static String mediaUrl;
    public static String uploadUrl;
    public static String commonUrl;
    public static String crazyUrl;
    public static String activityUrl;
    public static String bbsUrl;
    public static String showUrl;
    public static String imageUrl;

    /** Prefix of the push alias and topics, so the environments do not reach each other. */
    public static String envPrefix;

    /** Mobile forum site; posts are MOBILE_URL + "thread-<tid>-1-1.html". */
    public static String MOBILE_URL;
    public static String WIKI_URL;
    /** An expert question page is expertQuestionUrl + its id. */
    public static String expertQuestionUrl;

    /** LeanCloud app id and key. */
    public static String clientKey = "doctor-leancloud-app-id";
    public static String clientSecret = "doctor-leancloud-app-key";

    static {
        environment = getEnvironment();
        switch (environment) {
            case ENVIRONMENT_OFFICE:
                // Every host is the stub server, on port 80 of this machine unless told otherwise.
                String office = "http://" + System.getProperty("doctor.office.host", "localhost");
                apiUrl = accountUrl = mediaUrl = uploadUrl = commonUrl = office;
                crazyUrl = activityUrl = bbsUrl = showUrl = imageUrl = office;
                envPrefix = "office_";
                MOBILE_URL = "http://m.dev-site.example/";
                WIKI_URL = office + "/wiki/";
                expertQuestionUrl = office + "/zhuanjia/question/";
                break;
            case ENVIRONMENT_ONLINE:
                apiUrl = "https://api-test.example";
                accountUrl = "https://account-test.example";
                mediaUrl = "https://media-test.example";
                uploadUrl = "https://upload-test.example";
                commonUrl = "https://common-test.example";
                crazyUrl = "https://crazy-test.example";
                activityUrl = "https://label-test.example";
                bbsUrl = "https://forum-test.example";
                showUrl = "https://show-test.example";
                imageUrl = "https://img-test.example";
                envPrefix = "online_";
                MOBILE_URL = "https://m.forum-site.example/";
                WIKI_URL = "https://m.forum-site.example/wiki/";
                expertQuestionUrl = "https://m.forum-site.example/zhuanjia/question/";
                break;
            case ENVIRONMENT_PRODUCT:
            default:
                apiUrl = "https://api.example";
                accountUrl = "https://account.example";
                mediaUrl = "https://media.example";
                uploadUrl = "https://upload.example";
                commonUrl = "https://common.example";
                crazyUrl = "https://crazy.example";
                activityUrl = "https://label.example";
                bbsUrl = "https://forum.example";
                showUrl = "https://show.example";
                imageUrl = "https://img.example";
                envPrefix = "";
                MOBILE_URL = "https://m.main-site.example/";
                WIKI_URL = "https://m.main-site.example/wiki/";
                expertQuestionUrl = "https://m.main-site.example/zhuanjia/question/";
                break;
        }
    }

    /**
     * 1 office, 2 online, 3 product: the saved choice, or BuildConfig.EVN when none is saved.
     */
    public static int getEnvironment() {
        int saved = AppPrefs.getEnvironment();
        return saved != 0 ? saved : BuildConfig.EVN;
    }

    /**
     * Whether the address is on one of the hosts above: only such pages open inside the app from
     * outside links and get the web bridge's token, recording and playback.
     */
    public static boolean isOwnHost(@Nullable String url) {
        String host = url == null ? null : Uri.parse(url.trim()).getHost();
        if (host == null) return false;
        for (String own : new String[]{apiUrl, accountUrl, mediaUrl, uploadUrl, commonUrl, crazyUrl,
                activityUrl, bbsUrl, showUrl, imageUrl, MOBILE_URL, WIKI_URL, expertQuestionUrl}) {
            if (host.equalsIgnoreCase(Uri.parse(own).getHost())) return true;
        }
        return false;
    }
}
