/*
 * A WebView that configures itself at construction and wires in its own pieces: a
 * CustomWebViewClient, a CustomWebChromeClient and one JavascriptInterFace exposed to page script.
 * A listener added through addOnWebViewCallBackListener reaches both clients, so page lifecycle,
 * progress and title events arrive at the same object. Every load entry point first picks a cache
 * mode from network availability. The key listener walks back through history on the back key,
 * long presses show a save-image dialog, and download links open in an external app.
 */
package com.evnotra.doctor.widget.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evnotra.doctor.http.UserAgent;
import com.evnotra.lib.utilandview.utils.NetworkUtil;

import java.util.Map;

public class CustomWebView extends WebView {

    private CustomWebViewClient client;
    private CustomWebChromeClient chromeClient;
    private JavascriptInterFace javascriptInterface;
    /**
     * When true, canScrollHorizontally always answers true; page script flips it through the
     * bridge's closeTouch and openTouch.
     */
    private boolean canScrollHor = false;

    /**
     * Every constructor runs init before initEvent; the clients and bridge created in init must
     * exist before listeners or the bridge are used.
     */
    public CustomWebView(Context context) {
        super(context);
        init();
        initEvent();
    }


    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initEvent();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initEvent();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void init() {
        // 设置WebView属性
        WebSettings wSet = getSettings();
        wSet.setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()
        wSet.setJavaScriptEnabled(true);// 设置为true可以使WebView支持JavaScript
        wSet.setLoadsImagesAutomatically(true); // 设置是否自动加载图片
        wSet.setUseWideViewPort(true); // 大视图模式
        // Wide viewport is on but overview mode is off, so pages are not zoomed out to fit their
        // full width on load.
        wSet.setLoadWithOverviewMode(false);
        wSet.setSaveFormData(true);// 保存表单数据

        CookieManager.getInstance().setAcceptCookie(true);

        wSet.setAppCacheEnabled(true);// 启用应用缓存
        wSet.setAppCachePath(getContext().getCacheDir().getAbsolutePath()); // 设置缓存路径

        wSet.setDatabaseEnabled(true);// 开启数据库
        wSet.setAllowFileAccess(true);// 允许访问文件
        wSet.setSupportZoom(true);//支持缩放
        // Multiple-window support makes the WebView call CustomWebChromeClient.onCreateWindow for
        // window.open and target-blank links.
        wSet.setSupportMultipleWindows(true);

        setLongClickable(true);// 允许长按
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setDrawingCacheEnabled(true);

        // 设置允许DOM启用
        wSet.setDomStorageEnabled(true);

        // The user agent is set before the clients are attached, so the first request already
        // carries the app's user agent.
        setUserAgentString(wSet);

        // WebViewClient
        client = new CustomWebViewClient();
        setWebViewClient(client);

        // WebChromeClient
        chromeClient = new CustomWebChromeClient();
        setWebChromeClient(chromeClient);

        // The bridge is built from this view and reads its context, so it is created only after
        // the view has been constructed.
        javascriptInterface = new JavascriptInterFace(this);

        javaScriptInit();
    }

    /**
     * 获取自定义的JavascriptInterFace对象
     */
    public JavascriptInterFace getLocalObject() {
        return javascriptInterface;
    }

    /**
     * Builds from whatever user agent is currently set, so a second call starts from the already
     * modified string rather than the WebView default.
     */
    public void setUserAgentString(WebSettings wSet) {
        String defaultUA = wSet.getUserAgentString();
        String userAgent = UserAgent.buildUserAgent(getContext(), defaultUA);
        wSet.setUserAgentString(userAgent);
    }

    /**
     * 初始化js回调接口
     */
    @SuppressLint("JavascriptInterface")
    private void javaScriptInit() {
        // One bridge object is registered under both names, so script calling either name reaches
        // the same methods and shares its pageUrl and imgs.
        addJavascriptInterface(javascriptInterface, "Crazy");
        addJavascriptInterface(javascriptInterface, "bzinner");
    }

    /**
     * The listener is registered with whichever clients are installed at this moment; a client
     * installed later through setClient or setChromeClient does not get it.
     */
    public void addOnWebViewCallBackListener(OnWebViewCallBackListener listener) {
        client.addOnWebViewCallBackListeners(listener);
        chromeClient.addOnWebViewCallBackListeners(listener);
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {
        // 监听长按
        setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                WebViewUtil.showSaveImageDialog(CustomWebView.this);
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs after the dialog is requested.
                return false;
            }
        });

        // 返回按钮事件
        setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The back key is consumed only on key-down and only when there is history;
                // otherwise false lets the host activity handle back.
                if (canGoBack() && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    goBack();
                    return true;
                }
                return false;
            }
        });

        // 下载监听
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String durl, String ua, String ccontentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved here: the URL is handed to any app that views it, and
                // with none installed the exception is only logged.
                Uri u = Uri.parse(durl);
                Intent i = new Intent(Intent.ACTION_VIEW, u);
                try {
                    getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Online loads use normal HTTP caching; offline loads serve a cached copy, even a stale one,
     * and go to the network only when nothing is cached.
     */
    @Override
    public void reload() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        super.reload();
    }

    /**
     * Applies the same network-dependent cache mode as reload before loading with the extra
     * headers.
     */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Applies the same network-dependent cache mode before a plain load.
     */
    @Override
    public void loadUrl(String url) {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        super.loadUrl(url);
    }

    public void setCanScrollHor(boolean canScrollHor) {
        this.canScrollHor = canScrollHor;
    }

    /**
     * A parent that asks this before taking a horizontal drag will leave the gesture to the page
     * while canScrollHor is set.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHor || super.canScrollHorizontally(direction);
    }

    public CustomWebViewClient getClient() {
        return client;
    }

    /**
     * Keeps the field and the installed client in step, so getClient returns the client that
     * actually receives events.
     */
    public void setClient(CustomWebViewClient client) {
        this.client = client;
        setWebViewClient(client);
    }

    public CustomWebChromeClient getChromeClient() {
        return chromeClient;
    }

    /**
     * Keeps the chrome-client field and the installed client in step.
     */
    public void setChromeClient(CustomWebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        setWebChromeClient(chromeClient);
    }
}
