/*
 * Connects a WebView page to native image features. uploadImage2Web lets the user pick one
 * picture, uploads its compressed file and passes the server result, or an error, to the page's
 * uploadImageCallback as a JSON string. showSaveImageDialog checks what was long-pressed and, for
 * images, offers to download the picture and save it to the gallery. The string constants are menu
 * labels for sharing, copying the link, opening in a browser and refreshing.
 */
package com.evnotra.doctor.widget.webview;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.UploadFile;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.util.ImageSelector;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.bznettools.BaseFiled;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;

import io.reactivex.annotations.NonNull;

import java.io.File;

public class WebViewUtil {
    /**
     * Display texts for menu entries; they are not used inside this class.
     */
    public static final String MENU_ITEM_SHARE = "分享";
    public static final String MENU_ITEM_COPY = "复制链接";
    public static final String MENU_ITEM_OPEN_IN_WEBBROWER = "在浏览器打开";
    public static final String MENU_ITEM_REFLASH = "刷新";

    public static void uploadImage2Web(SimpleBaseActivity context, WebView webView) {
        ImageSelector.create(context)
                .setOnImageSelectCallBack(result -> {
                    // Single mode gives one selected item, and only the first item's compressed
                    // file is uploaded, so an empty result would fail here.
                    DoctorApi.uploadImage(context, new File(result.get(0).getCompressPath()))
                            .subscribe(new ErrorHandlingObserver<UploadFile>() {
                                @Override
                                public void onNext(@NonNull UploadFile uploadFile) {
                                    // Wrapping the upload in BaseFiled gives the page the same
                                    // envelope shape as a server response, with the file data
                                    // under data.
                                    BaseFiled<UploadFile> baseFiled = new BaseFiled<>();
                                    baseFiled.data = uploadFile;
                                    // The JSON sits inside a single-quoted JavaScript string, so
                                    // each backslash is doubled; a JSON escape \" becomes \\" in
                                    // the URL and JavaScript reads it back as \", so the page
                                    // receives the original JSON.
                                    webView.loadUrl("javascript:uploadImageCallback('" + new Gson().toJson(baseFiled).replace("\\", "\\\\") +
                                            "')");
                                }

                                // Builds the error envelope by hand; String.valueOf turns a null
                                // message into "null", which Gson then writes as the JSON string
                                // "null".
                                @Override
                                public void onError(int error_code, String error_message) {
                                    // The message is JSON-escaped, then backslashes are doubled for the quoted JS literal
                                    String errorJson =
                                            "{\"error_code\":" + error_code + ",\"error_message\":"
                                                    + new Gson().toJson(String.valueOf(error_message)) + "}";
                                    webView.loadUrl("javascript:uploadImageCallback('" + errorJson.replace("\\", "\\\\") + "')");
                                }
                            });
                })
                .setSingleMode(true).openGallery();
    }

    public static void showSaveImageDialog(CustomWebView webView) {
        // Uses the element under the last touch; only a plain image or an image inside a link
        // opens the dialog, and any other element does nothing.
        CustomWebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult.getType() == CustomWebView.HitTestResult.IMAGE_TYPE ||
                hitTestResult.getType() == CustomWebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setTitle("提示");
            builder.setMessage("保存图片到相册");
            builder.setPositiveButton("确认", (dialog, which) -> {
                // For these two hit types getExtra holds the image URL.
                String imgUrl = hitTestResult.getExtra();
                // Skipping the memory and disk caches makes Glide fetch the image again instead of
                // reusing a cached bitmap.
                GlideHelper.with(webView).asBitmap().load(imgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@android.support.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The file is named after the current time in milliseconds, for example
                        // 1700000000000.png, and the toast appears only once the bitmap has been
                        // delivered.
                        Tools.saveBitmapToPictures(webView.getContext(), resource, System.currentTimeMillis() + ".png");
                        ToastUtil.showToast("保存成功");
                    }
                });
            });
            builder.setNegativeButton("取消", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
