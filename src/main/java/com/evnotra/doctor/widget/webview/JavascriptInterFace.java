/*
 * Exposes app features to page script through methods WebView calls on its own background thread
 * rather than the UI thread. Work that touches views or dialogs is therefore posted to the
 * WebView's handler. getJson parses a share request and posts it on EventBus. It then either runs
 * a WeChat authorization check that ends in login or sharing, or opens the share dialog directly.
 * The login flow reports its outcome as ShareCallback events. Other methods return device info,
 * the access token, stored upload paths and whether a URL scheme has a handler. A static flag
 * suppresses the share dialog for every bridge at once.
 */
package com.evnotra.doctor.widget.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evnotra.doctor.entity.BBSUserInfo;
import com.evnotra.doctor.entity.ShareCallback;
import com.evnotra.doctor.entity.ShareContent;
import com.evnotra.doctor.entity.WeChatLoginOrRegisterParams;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.ShareDialogHelper;
import com.evnotra.doctor.util.ShareHelper;
import com.evnotra.doctor.widget.dialog.BBSBottomActionDialogFragment;
import com.evnotra.lib.utilandview.utils.DeviceUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ypy.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterFace {

    /**
     * Set once in the constructor from a view that must be non-null; its context is cached in the
     * next field.
     */
    private CustomWebView webView;

    private Context context;

    /**
     * Static, so setting it to false suppresses the share dialog in every WebView, not just one.
     */
    public static boolean isShowShareDialog = true;

    /** The page shown, set as its load starts; the bridge's own thread reads it. */
    volatile String pageUrl;

    public JavascriptInterFace(CustomWebView webView) {
        this.context = webView.getContext();
        this.webView = webView;
    }

    /**
     * With canEncode false, type is URL-decoded as UTF-8 first, so "%7B%22type%22%3A%22x%22%7D"
     * becomes {"type":"x"}; with true it is parsed as-is.
     */
    @JavascriptInterface
    public void getJson(String type, boolean canEncode) {

        try {
            String json;
            if (!canEncode) {
                json = URLDecoder.decode(type, "UTF-8");
            } else {
                json = type;
            }

            if (!TextUtils.isEmpty(json)) {
                ShareContent mContent = new Gson().fromJson(json, ShareContent.class);
                // The parsed content is posted on EventBus before any login or share step, so
                // subscribers receive it whichever branch follows.
                EventBus.getDefault().post(mContent);
                // 先检测授权登录
                if (mContent.getWeixinLogin() == 1 || ShareContent.WebType.weixinLogin.toString().equals(mContent.getType())) {
                    checkOauth(mContent);
                } else {
                    if (isShowShareDialog) {
                        shareAction(mContent);
                    }
                }
                // A debug value of 1 shows the raw JSON in a non-cancelable dialog titled with the
                // share title.
                if (mContent.getDebug() == 1) {
                    new AlertDialog.Builder(context).setTitle(mContent.getTitle()).setMessage(json)
                            .setPositiveButton(android.R.string.ok, null).setCancelable(false).create().show();
                }
            } else {
                // Empty or null JSON only shows a toast; no event is posted.
                ToastUtil.showToast("分享出错，请刷新后再试");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void checkOauth(final ShareContent mContent) {
        DoctorApi.fetchPersonInfo(context).subscribe(new ErrorHandlingObserver<BBSUserInfo>() {
            @Override
            public void onNext(BBSUserInfo bbsUserInfo) {
                // Sharing goes ahead when the user info, its oauth block or its WeChat entry is
                // missing, or when authorized is anything other than 0; only 0 starts WeChat
                // login.
                if (bbsUserInfo == null || bbsUserInfo.getOauth() == null || bbsUserInfo.getOauth().getWechat() == null || bbsUserInfo.getOauth().getWechat().authorized != 0) {
                    shareAction(mContent);
                } else {
                    // The context must be an Activity here, or the cast throws ClassCastException.
                    loginWithWeChat((Activity) context);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors with code -9998 are dropped silently; every other code gets the
                // observer's default handling.
                if (code != -9998) {
                    super.onError(code, msg);
                }
            }
        });

    }

    private void shareAction(final ShareContent mContent) {
        // Posted to the WebView's handler because bridge methods run off the UI thread and the
        // code below reads the WebView and shows a dialog.
        webView.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Blank fields are filled from the current page: the page title for both title and
                // content, a fixed image, and the WebView's URL.
                if (TextUtils.isEmpty(mContent.getTitle())) {
                    mContent.setTitle(webView.getTitle());
                }
                if (TextUtils.isEmpty(mContent.getContent())) {
                    mContent.setContent(webView.getTitle());
                }
                if (TextUtils.isEmpty(mContent.getImage())) {
                   mContent.setImage("https://img.evnotra.com/sys/2018/07/05/1bfa0cbbd758477f46631fe6b46013ff948947.jpg");
                }
                if (TextUtils.isEmpty(mContent.getUrl())) {
                    mContent.setUrl(webView.getUrl());
                }

                FragmentManager manager = null;
                if (context instanceof Activity) {
                    manager = ((FragmentActivity) context).getSupportFragmentManager();
                }
                // Without an Activity context there is no fragment manager, so no dialog is shown
                // and the share request ends here.
                if (manager == null) return;

                ShareDialogHelper.showWebShareDialog(manager, mContent, true, new BBSBottomActionDialogFragment.OnActionClickListener() {
                    @Override
                    public void onActionClick(DialogFragment fragment, @NonNull View v, @NonNull BBSBottomActionDialogFragment.ActionItem item) {
                        String platform = "";
                        // Maps the tapped item's label to a ShareSDK platform name; any other
                        // label leaves platform empty.
                        switch (item.text) {
                            case "微信好友":
                                platform = Wechat.NAME;
                                break;
                            case "朋友圈":
                                platform = WechatMoments.NAME;
                                break;
                            case "新浪微博":
                                platform = SinaWeibo.NAME;
                                break;
                            default:
                                break;
                        }
                        // An unmatched label shares nothing, but the dialog is still dismissed
                        // below.
                        if (!TextUtils.isEmpty(platform))
                            ShareHelper.share(context, Collections.singletonList(platform), mContent);

                        fragment.dismiss();
                    }
                });
            }
        });
    }


    /**
     * 用微信登录
     */
    private void loginWithWeChat(final Activity activity) {
        Platform pf = ShareSDK.getPlatform(Wechat.NAME);
        pf.SSOSetting(false);
        // A still-valid earlier authorization is removed, along with its cookies, so authorize
        // below always runs a fresh WeChat login.
        if (pf.isAuthValid()) {
            ShareSDK.removeCookieOnAuthorize(true);
            pf.removeAccount(true);
        }
        // Outcomes are reported as ShareCallback events: 4 on error, 5 on cancel, and on
        // completion the token goes to the server, which posts 3 or 4.
        pf.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                EventBus.getDefault().post(new ShareCallback(4));
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                // The token and user id are read from the platform's stored account that
                // authorization has just filled.
                String token = pf.getDb().getToken();// 用户的token值
                String openId = pf.getDb().getUserId();
                getAccessToken(openId, token, activity);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                EventBus.getDefault().post(new ShareCallback(5));
            }
        });
        // Must come after the listener is set so the result of this authorization reaches it.
        pf.authorize();
    }

    // 将微信授权信息提交到服务器
    private void getAccessToken(String openId, String token, Activity activity) {
        // The openid, token and a type of 1 go to the server in a single request.
        WeChatLoginOrRegisterParams params = new WeChatLoginOrRegisterParams();
        params.setOpenid(openId);
        params.setToken(token);
        params.setType(1);
        DoctorApi.loginOrRegisterByWeChat2(activity, params).subscribe(new ErrorHandlingObserver<JsonElement>() {
            @Override
            public void onNext(JsonElement loginBean) {
                EventBus.getDefault().post(new ShareCallback(3));
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A server failure gets default error handling and then the same ShareCallback(4)
                // as an authorization error, so subscribers see one failure code.
                EventBus.getDefault().post(new ShareCallback(4));
            }
        });
    }

    @JavascriptInterface
    public void closeTouch() {
        // 让WebView自己处理横向滑动
        if (checkWebView()) {
            webView.setCanScrollHor(true);
        }
    }

    @JavascriptInterface
    public void openTouch() {
        // 恢复默认的横向滑动判断
        if (checkWebView()) {
            webView.setCanScrollHor(false);
        }
    }

    /**
     * 获取登录token
     */
    @JavascriptInterface
    public String getBZToken() {
        // Pages off the app's own hosts receive an empty string, never the token.
        return isOwnPage() ? AppPrefs.getAccessToken() : "";
    }

    /**
     * Whether the page shown is on the app's own hosts: only such a page gets the token, recording
     * and playback.
     */
    public boolean isOwnPage() {
        return ApiConfig.isOwnHost(pageUrl);
    }

    /**
     * 返回设备及应用信息的JSON
     */
    @JavascriptInterface
    public String getPhoneInfo() {
        // Builds a flat JSON object with platform, model, OS version, app versions, network type,
        // location and time zone.
        JSONObject jj = new JSONObject();
        try {
            jj.put("mobile", "Android");
            jj.put("mobiletype", DeviceUtil.getPhoneModel());
            jj.put("mobileversion", DeviceUtil.getSystemVersion());

            jj.put("appversion", DeviceUtil.getAppVersion(context));
            jj.put("version", DeviceUtil.getVersion(context));

            //取得网络状态
            String network = DeviceUtil.isWifi(context) ? "WIFI" : "MOBILE";
            jj.put("network", network);

            //  取得位置经纬度
            String[] locationInfo = AppPrefs.getLocationInfo();

            // The location array must hold at least two entries, longitude first then latitude; a
            // shorter array throws outside the JSONException handler.
            jj.put("longitude", locationInfo[0]);
            jj.put("latitude", locationInfo[1]);

            // 时区
            jj.put("timezone", AppPrefs.getOrginTimeZone());
        } catch (JSONException e) {
            // A JSONException stops filling the object, and whatever keys were already added are
            // still returned.
            e.printStackTrace();
        }
        return jj.toString();
    }

    /**
     * Paths set by the app for the page to fetch; null until setImgs is called.
     */
    private String[] imgs;

    public void setImgs(@NonNull String[] imgs) {
        this.imgs = imgs;
    }

    @JavascriptInterface
    public String getUploadImage() {
        if (imgs != null) {
            // Arrays.toString produces a bracketed, comma-separated list, not JSON:
            // {"a.jpg","b.jpg"} comes out as "[a.jpg, b.jpg]".
            return Arrays.toString(imgs);
        } else {
            return "";
        }
    }

    /**
     * Returns 1 when at least one installed activity resolves a VIEW intent for the string with a
     * fixed suffix appended, and 0 otherwise.
     */
    @JavascriptInterface
    public int getSchemeCanOpen(String scheme) {
        // Null, empty or scheme-less input such as "abc" returns 0 without querying the package
        // manager.
        if (!TextUtils.isEmpty(scheme) && scheme.contains("://")) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme + "ss"));
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
            return list.size() > 0 ? 1 : 0;
        }
        return 0;
    }

    private boolean checkWebView() {
        return !(webView == null);
    }

    /**
     * Both arguments are ignored, and the WebView must be hosted by a SimpleBaseActivity or the
     * cast throws ClassCastException.
     */
    @JavascriptInterface
    public void uploadImage(String firstArg, String secondArg) {
        SimpleBaseActivity activity = (SimpleBaseActivity) webView.getContext();
        WebViewUtil.uploadImage2Web(activity, webView);
    }


    @JavascriptInterface
    public String bzAppCallback() {
        // The same fixed string is returned on every call.
        return "dsfdsfdsfsdf";
    }

}
