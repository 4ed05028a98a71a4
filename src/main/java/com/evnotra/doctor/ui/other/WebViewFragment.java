/*
 * Shows a web page in a toolbar screen with a loading indicator, a tap-to-retry no-network view
 * and a share menu. The url and title come from newInstance or, when no url was set, from the host
 * activity's intent extras. After each page finishes, a script hands the page's share data to the
 * JavaScript bridge. ShareContent events from EventBus decide whether the share icon shows and
 * supply what the menu shares, and results from other screens are passed back to page functions.
 */
package com.evnotra.doctor.ui.other;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ShareCallback;
import com.evnotra.doctor.entity.ShareContent;
import com.evnotra.doctor.ui.base.SimpleToolBarFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.ShareDialogHelper;
import com.evnotra.doctor.util.ShareHelper;
import com.evnotra.doctor.widget.webview.CustomWebView;
import com.evnotra.doctor.widget.webview.JavascriptInterFace;
import com.evnotra.doctor.widget.webview.SimpleOnWebViewCallBack;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.evnotra.lib.utilandview.view.ProgressWheel;
import com.orhanobut.logger.Logger;
import com.ypy.eventbus.EventBus;

import java.util.Collections;

public class WebViewFragment extends SimpleToolBarFragment implements View.OnClickListener {

    @BindView(R.id.webview)
    CustomWebView webView;
    @BindView(R.id.pw)
    ProgressWheel pw;
    @BindView(R.id.ll_no_network)
    View llNoNetwork;
    @BindView(R.id.rl_parent)
    RelativeLayout rlParent;
    private ImageView ivRight;

    private String[] imgs;
    String url;
    private ShareContent shareContent;
    /**
     * Share-icon switch taken from incoming ShareContent: "0000" hides the icon, any other value
     * shows it, and a missing value is treated as "1111".
     */
    String bzWebviewBtn = "0000";
    String customTitle = "";
    /**
     * Set when a page finishes loading; cleared when one starts or fails.
     */
    boolean isFinished = false;
    public static final int REQUEST_CODE_PAY_MONEY = 1274;


    /**
     * An empty custom title lets the page's own title fill the toolbar.
     */
    public static WebViewFragment newInstance(String url) {
        return newInstance(url, "");

    }

    public static WebViewFragment newInstance(String url, String customTitle) {
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.url = url;
        webViewFragment.customTitle = customTitle;
        return webViewFragment;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events are not delivered after the
        // views are gone.
        EventBus.getDefault().register(this);
        initIntent();
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    private void initIntent() {
        // Only a fragment built without a url reads the extras, so values from newInstance take
        // precedence over the intent.
        if (TextUtils.isEmpty(url)) {
            Intent intent = getActivity().getIntent();
            url = intent.getStringExtra("url");
            imgs = intent.getStringArrayExtra("imgs");
            webView.getLocalObject().setImgs(imgs);
            customTitle = intent.getStringExtra("customTitle");
        }
    }

    private void initView() {
        toolbar.setTitle(customTitle);
        if (isMainActivity()) {
            // The back arrow is dropped only when MainActivity is the host; any other host keeps
            // it.
            toolbar.setNavigationIcon(null);
        }
        llNoNetwork.setOnClickListener(this);
        // iv_right lives in the toolbar layout returned by getToolBarId.
        ivRight = toolbar.findViewById(R.id.iv_right);
        ivRight.setOnClickListener(this);
        initWebView();
    }

    private boolean isMainActivity() {
        return getActivity() instanceof MainActivity;
    }

    private void initWebView() {
        webView.addOnWebViewCallBackListener(new SimpleOnWebViewCallBack() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pw.setVisibility(View.GONE);
                initRight();
                isFinished = true;
                // A page that finishes with an empty title closes the whole host activity.
                if (TextUtils.isEmpty(webView.getTitle())) {
                    getActivity().finish();
                }
                isNeedReload();
            }

            @Override
            public void onPageStarted(WebView view, String url) {
                super.onPageStarted(view, url);
                pw.setVisibility(View.VISIBLE);
                llNoNetwork.setVisibility(View.GONE);
                isFinished = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Load errors for this one address are ignored, so they do not cover the page with
                // the no-network view.
                if (failingUrl.contains("getapn?callback=getapn&mcmdf=inapp_test")) {
                    // 忽略此地址的加载错误
                } else {
                    llNoNetwork.setVisibility(View.VISIBLE);
                    pw.setVisibility(View.GONE);
                    isFinished = false;
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(customTitle)) {
                    toolbar.setTitle(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Reloads once when the logged-in uid differs from the saved machine uid, then saves it. With
     * uid 42 and a stored 0, the page reloads and 42 is saved, so the next finished load does not
     * reload again.
     */
    private void isNeedReload() {
        if (AppPrefs.getUid() != AppPrefs.getMachineUid(0)) {
            webView.reload();
            AppPrefs.saveMachineUid(AppPrefs.getUid());
        }
    }

    /**
     * Returns true when web history consumed the back press; false lets the host handle it.
     */
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // The back button walks web history before closing the activity, and the no-network view
        // retries the original url rather than the current one.
        switch (view.getId()) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.ll_no_network:
                webView.loadUrl(url);
                break;
            case R.id.iv_right:
                showRightMenu();
                break;
        }
    }

    private void showRightMenu() {
        // Blank share fields are filled from the loaded page: title and content from the page
        // title, the url from the current address, and a fixed default image.
        shareContent = (shareContent == null) ? ShareContent.getDefaultEmptyShareContent() : shareContent;
        if (TextUtils.isEmpty(shareContent.getTitle())) {
            shareContent.setTitle(webView.getTitle());
        }
        if (TextUtils.isEmpty(shareContent.getContent())) {
            shareContent.setContent(webView.getTitle());
        }
        if (TextUtils.isEmpty(shareContent.getImage())) {
            shareContent.setImage("https://img.example/sys/2018/07/05/1bfa0cbbd758477f46631fe6b46013ff948947.jpg");
        }
        if (TextUtils.isEmpty(shareContent.getUrl())) {
            shareContent.setUrl(webView.getUrl());
        }

        ShareDialogHelper.showWebShareDialog(getChildFragmentManager(), shareContent, false, (dialog, view, action) -> {
            // Actions are matched by their label text, so these strings must stay identical to the
            // dialog's labels.
            switch (action.text) {
                case "微信好友":
                    ShareHelper.share(getContext(), Collections.singletonList(Wechat.NAME), shareContent);
                    break;
                case "朋友圈":
                    ShareHelper.share(getContext(), Collections.singletonList(WechatMoments.NAME), shareContent);
                    break;
                case "新浪微博":
                    ShareHelper.share(getContext(), Collections.singletonList(SinaWeibo.NAME), shareContent);
                    break;
                case "复制链接":
                    // Copying and opening in a browser need a loaded address containing "http";
                    // otherwise a toast asks for a refresh.
                    if (isWebViewSiteExist(webView)) {
                        ClipboardManager clipboardManager = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText(webView.getUrl(), webView.getUrl()));
                        }
                        ToastUtil.showToast("已复制到剪贴板");
                    } else {
                        ToastUtil.showToast("当前网页未知，请刷新后再操作～");
                    }
                    break;
                case "浏览器打开":
                    if (isWebViewSiteExist(webView)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(webView.getUrl());
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast("当前网页未知，请刷新后再操作～");
                    }
                    break;
                case "刷新":
                    webView.reload();
                    break;
            }
            // Every action, including an unmatched label, closes the dialog.
            dialog.dismiss();
        });
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }


    public void onEventMainThread(ShareContent shareContent) {
        this.shareContent = shareContent;
        if (!TextUtils.isEmpty(shareContent.getBzWebviewBtn())) {
            bzWebviewBtn = shareContent.getBzWebviewBtn();
        } else {
            bzWebviewBtn = "1111";
        }
        if (bzWebviewBtn.equals("0000")) {
            ivRight.setVisibility(View.INVISIBLE);
        } else {
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(ShareCallback shareCallback) {
        if (webView != null) {
            Logger.d("onEventMainThread.ShareCallback.status  :" + shareCallback.getStatus());
            // Status and platform are inserted into the script unquoted, so the page's
            // setShareStatus receives them as JavaScript literals.
            webView.loadUrl("javascript:setShareStatus(" + shareCallback.getStatus() + "," + shareCallback.getPlantform() + ")");
        }
    }


    private boolean isWebViewSiteExist(WebView webView) {
        String url = webView.getUrl();
        // An empty address, or one such as about:blank with no "http" in it, counts as no site.
        return !TextUtils.isEmpty(url) && url.contains("http");
    }

    public void initRight() {
        // The script checks the page for an element with id share. If it exists and has content,
        // its innerHTML goes to window.Crazy.getJson with false. Otherwise a default webShare JSON
        // with empty fields goes there with true.
        JavascriptInterFace.isShowShareDialog = false;
        String rightJs = "if(document.getElementById('share')&&document.getElementById('share').innerHTML){window.Crazy.getJson(document.getElementById('share').innerHTML,false);" +
                "}else{window.Crazy.getJson('{\"type\":\"webShare\",\"shareList\": [\"ShareTypeSinaWeibo\",\"ShareTypeQQSpace\",\"ShareTypeWeixinSession\",\"ShareTypeWeixinTimeline\",\"ShareTypeQQFriend\"],\"content\":\"\",\"url\":\"\",\"title\":\"\",\"description\":\"\",\"image\":\"\"}',true)};";
        webView.loadUrl("javascript:" + rightJs);
    }

    @Override
    public int getToolBarId() {
        return R.layout.toolbar_webview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment result reaches the page as
        // payResultWithType(type,'requestNo','status'), with the type unquoted and a missing type
        // read as 0.
        if (requestCode == REQUEST_CODE_PAY_MONEY && resultCode == Activity.RESULT_OK) {
            int resultType = data.getIntExtra("extra_data", 0);
            String requestNo = data.getStringExtra("extra_data_2");
            String status = data.getStringExtra("extra_data_3");
            webView.loadUrl("javascript:payResultWithType(" + resultType + ",'" + requestNo + "','" + status + "')");
        } else if (requestCode == 9544 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("recordEntity");
            if (result != null) {
                webView.loadUrl("javascript:bzAppCallback(" + result + ")");
            }
        }
    }
}
