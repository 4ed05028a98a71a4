/*
 * Turns a list of picture references into remote URLs and a forum body. Entries starting with
 * "http" pass through unchanged. Any other entry is treated as a local path: it is compressed into
 * a cache subfolder and uploaded through DoctorApi. All URLs are collected into one list delivered
 * on the main thread, and uploadImages forwards it to the listener as [img] markup plus the raw
 * list, or reports failure.
 */
package com.evnotra.doctor.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.entity.UploadFile;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.lib.utilandview.utils.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BBSImageUploadHelper {

    /**
     * The upload runs even with a null listener. Because collect emits a single list, onNext fires
     * once per call.
     */
    public static void uploadImages(@NonNull List<String> picList, @Nullable OnUploadListener listener) {
        buildUploadObservable(picList).subscribe(new ErrorHandlingObserver<ArrayList<String>>() {
            @Override public void onNext(ArrayList<String> urls) {
                super.onNext(urls);
                if (listener != null) {
                    listener.uploadSuccess(buildImageBbsContent(urls), urls);
                }
            }

            @Override public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                if (listener != null) {
                    listener.uploadFailure();
                }
            }
        });
    }

    /**
     * @param picList 支持网络url和本地路径
     */
    public static Observable<ArrayList<String>> buildUploadObservable(@NonNull List<String> picList) {
        // flatMap merges inner results as they complete, so the collected URL order follows
        // completion order and can differ from picList order. An empty picList yields an empty
        // list, which uploadImages reports as success with empty content.
        return Observable.fromIterable(picList)
                .observeOn(Schedulers.io())
                .flatMap((Function<String, ObservableSource<UploadFile>>) pic -> {
                    // The prefix test also matches "https" entries, which are reused without
                    // re-uploading.
                    if (pic.startsWith("http")) {
                        return Observable.just(new UploadFile(pic));
                    } else {
                        Context context = DoctorApplication.getInstance();
                        // The external cache dir is preferred, with internal cache used when
                        // external storage is unavailable and the call returns null.
                        File dir = context.getExternalCacheDir() == null ? context.getCacheDir() : context.getExternalCacheDir();
                        String cachePath = dir.getPath() + "/Crazy/";
                        File cacheFile = ImageUtil.compressImage(DoctorApplication.getInstance(), pic, cachePath);
                        // The compressed copy, not the original file, is what gets uploaded.
                        return DoctorApi.uploadImage(DoctorApplication.getInstance(), new File(cacheFile.getAbsolutePath()));
                    }
                })
                .observeOn(Schedulers.io())
                .collect((Callable<ArrayList<String>>) ArrayList::new, (list, val) -> list.add(val.getUrl()))
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static String buildImageBbsContent(@NonNull List<String> picList) {
        StringBuilder sb = new StringBuilder();
        for (String s : picList) {
            // Each image is preceded by a newline, so the list [a, b] becomes
            // "\n[img]a[/img]\n[img]b[/img]" with a leading newline.
            sb.append("\n");
            sb.append("[img]").append(s).append("[/img]");
        }
        return sb.toString();
    }

    public interface OnUploadListener {
        /**
         * 上传失败
         */
        void uploadFailure();

        /**
         * 上传完成后返回 已拼接好网址的文字内容
         */
        void uploadSuccess(String content, List<String> picUrlList);
    }
}
