/*
 * Relays WebChromeClient events to each registered OnWebViewCallBackListener in the order the
 * listeners were added. The relayed events are link-driven new-window requests, load progress and
 * page titles. File-chooser requests are answered by opening the app's single-image picker. The
 * listener list only grows, through addOnWebViewCallBackListeners, and CustomWebView adds every
 * listener here and to its WebViewClient together. The upload-callback fields and parseResult are
 * not used by the overrides here: callers store callbacks through the accessors and turn an
 * activity result into a Uri with parseResult.
 */
package com.evnotra.doctor.widget.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.util.ImageSelector;
import com.evnotra.lib.utilandview.utils.UriUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomWebChromeClient extends WebChromeClient {

    public static final int REQUEST_FILE_CHOOSER = 2888;

    /**
     * Listeners are notified in insertion order, and adding the same listener twice makes it
     * receive every event twice.
     */
    private ArrayList<OnWebViewCallBackListener> onWebViewCallBackListeners = new ArrayList<>();

    /**
     * Used by parseResult as the result when the activity result carries no Intent.
     */
    private Uri mCapturedImageURI = null;

    /**
     * Holds the single-Uri callback and its array-based counterpart below; these are only stored
     * and returned here.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageApi21;


    /**
     * Returning true marks every console message as handled, so the WebView does not log page
     * console output itself.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // Only a plain window.open-style request made by a user gesture is redirected; dialogs and
        // script-initiated popups go to the default handling.
        if (!dialog && userGesture) {
            // requestFocusNodeHref fills this message's data bundle with the focused link's "url",
            // which is read on the next lines and handed to the listeners.
            Message href = view.getHandler().obtainMessage();
            view.requestFocusNodeHref(href);
            String url = href.getData().getString("url");
            for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
                listener.onCreateWindow(view, resultMsg, url);
            }
            // Returning false tells the WebView that no new window was created, so listeners
            // decide what to do with the URL and resultMsg.
            return false;
        }
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
            listener.onProgress(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        for (OnWebViewCallBackListener listener : onWebViewCallBackListeners) {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants a fixed 5 * 1024 * 1024 = 5,242,880 bytes, whatever currentQuota or estimatedSize
        // ask for.
        quotaUpdater.updateQuota(5 * 1024 * 1024);
    }

    // For Android > 5.0
    @RequiresApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        uploadImage21(webView, uploadMsg);
        // Returning true promises that uploadMsg will be invoked; uploadImage21 calls it exactly
        // once on both of its branches.
        return true;
    }

    /**
     * The WebView must be hosted by a SimpleBaseActivity, or the cast throws ClassCastException;
     * the picker is opened in single-selection mode.
     */
    @TargetApi(21)
    public void uploadImage21(WebView webView, final ValueCallback<Uri[]> uploadMsg) {
        ImageSelector.create((SimpleBaseActivity) webView.getContext()).setSingleMode(true).setOnImageSelectComplete((requestCode, resultCode, data) -> {
            List<LocalMedia> pathList = PictureSelector.obtainMultipleResult(data);
            // With a picked file, the callback gets a one-element array built from the first
            // item's file path.
            if (!pathList.isEmpty()) {
                uploadMsg.onReceiveValue(new Uri[]{Uri.fromFile(new File(pathList.get(0).getPath()))});
            } else {
                // With nothing picked, the framework parser decides, returning null for a
                // cancelled result so the page's file input is cleared.
                uploadMsg.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            }
        }).openGallery();
    }


    public ValueCallback<Uri[]> getUploadMessageApi21() {
        return uploadMessageApi21;
    }

    public void setUploadMessageApi21(ValueCallback<Uri[]> uploadMessageApi21) {
        this.uploadMessageApi21 = uploadMessageApi21;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    /**
     * Returns null unless resultCode is RESULT_OK, so cancellations never touch the captured URI
     * or the intent.
     */
    public Uri parseResult(Activity activity, int resultCode, Intent intent) {
        Uri result = null;
        if (resultCode != Activity.RESULT_OK) {
            return result;
        }
        if (intent == null) {
            result = mCapturedImageURI;
        } else {
            result = intent.getData();
        }
        // The chosen Uri is turned into a file path and then rebuilt into a Uri against a temp
        // directory under external storage.
        String filepath = UriUtil.getPath(activity, result);
        String tempPath = Environment.getExternalStorageDirectory().getPath() + "/Crazy";
        result = UriUtil.getUri(activity, filepath, tempPath);
        return result;
    }

    public void addOnWebViewCallBackListeners(OnWebViewCallBackListener listener) {
        onWebViewCallBackListeners.add(listener);
    }

}
