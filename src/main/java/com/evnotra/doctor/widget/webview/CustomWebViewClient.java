/*
 * Forwards page-load events from the WebView to each registered OnWebViewCallBackListener. A
 * per-load error flag is raised by main-frame errors and cleared when the next page starts, so
 * listeners never see onPageFinished for a failed load. Navigation decisions and request
 * interception are delegated to the listeners. Certificate errors cancel the request, with a
 * warning dialog when a live Activity hosts the view. Load errors reach listeners through one of
 * two overloads depending on the platform level.
 */
package com.evnotra.doctor.widget.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotra.lib.utilandview.utils.ToastUtil;

import java.util.ArrayList;

public class CustomWebViewClient extends WebViewClient {

    /**
     * Filled only through addOnWebViewCallBackListeners and consulted in insertion order by every
     * callback below.
     */
    private ArrayList<OnWebViewCallBackListener> onWebViewCallBackListeners = new ArrayList<>();

    public void addOnWebViewCallBackListeners(OnWebViewCallBackListener listener) {
        onWebViewCallBackListeners.add(listener);
    }

    /**
     * The view must be a CustomWebView, or the cast throws ClassCastException.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        ((CustomWebView) view).getLocalObject().pageUrl = url;
        // Clearing the flag here ties it to a single load: an error in the previous page does not
        // hide this page's onPageFinished.
        error = false;
        for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
            listener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A load with a main-frame error skips onPageFinished for every listener, because the
        // error callback has already reported it.
        if (!error) {
            for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
                listener.onPageFinished(view, url);
            }
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

        Activity activity = null;

        if (view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        }

        // The dialog is shown only when the view lives in an Activity that is not finishing;
        // otherwise the request is cancelled without any UI.
        if (activity != null && !activity.isFinishing()) {
            // 处理https请求
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("不安全的证书");
            builder.setMessage("您正在访问一个证书无效的地址,无法继续访问");
            // The dialog has no button that proceeds, so the negative button and the cancel
            // listener both end in handler.cancel.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    handler.cancel();
                    ToastUtil.showToast("取消访问");
                }
            });
            // Covers dismissal by back key or outside touch, so the request is cancelled even when
            // no button is pressed.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            });
            builder.show();
        } else {
            handler.cancel();
        }
    }

    /**
     * Shared across the callbacks of this client only: raised in both onReceivedError overloads,
     * cleared in onPageStarted, read in onPageFinished.
     */
    private boolean error = false;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // 只交给第一个监听处理
        for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
            // With no listeners registered, the loop body never runs and the default handling
            // below applies.
            return listener.shouldOverrideUrlLoading(view, url);
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * WebView calls this off the UI thread, so listeners' shouldInterceptRequest runs there too.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
            WebResourceResponse resourceResponse = listener.shouldInterceptRequest(url);
            // The first listener returning a response wins; later listeners are not asked.
            if (resourceResponse != null) return resourceResponse;
        }

        // When every listener returns null, the default handling loads the resource normally.
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Static, so every client instance posts to the same main-thread handler.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        // 只处理主页面的加载错误，图片等子资源失败不算页面出错
        if (!request.isForMainFrame()) return;
        this.error = true;
        // Listener notification is posted to the main thread, so it runs after this callback has
        // returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This overload is only invoked on M and later, so the check is always true when
                // the posted task runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
                        listener.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(),
                                request.getUrl().toString());
                    }
                }
            }
        });

        // For a main-frame request the default implementation calls the older overload, which
        // returns early on M and later, so each error is reported to listeners once.
        super.onReceivedError(view, request, error);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.error = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
        // On M and later the request-based overload already notified listeners, so returning here
        // avoids a second notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        } else {
            for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

}
