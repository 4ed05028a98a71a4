/*
 * Fluent wrapper around PictureSelector bound to one SimpleBaseActivity. Creating it registers an
 * activity-result listener on that activity. The setters store options, and openGallery and
 * openCamera launch the picker with request code 188. When that result comes back it is routed to
 * the selection and completion callbacks, and toPathList turns the chosen media into file paths.
 */
package com.evnotra.doctor.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器
 */
public class ImageSelector {

    private OnImageSelectCallBack callBack;
    private OnImageSelectComplete completeCallBack;
    private SimpleBaseActivity activity;
    /**
     * Defaults: no crop, multi-select, compression on, up to 9 images.
     */
    private boolean enableCrop = false;
    private boolean singleMode = false;
    private boolean enableCompress = true;
    private int maxSelectNum = 9;

    private ImageSelector(SimpleBaseActivity activity) {
        this.activity = activity;
        registerResultListener();
    }

    public static ImageSelector create(SimpleBaseActivity activity) {
        return new ImageSelector(activity);
    }

    private void registerResultListener() {
        activity.setOnActivityResultListener((requestCode, resultCode, data) -> {
            // Results for any other request code are ignored; both open methods use 188.
            if (requestCode == 188) {
                // The selection callback runs only on RESULT_OK, while the completion callback
                // below runs for every result, including a cancel.
                if (callBack != null && resultCode == Activity.RESULT_OK) {
                    callBack.onImageSelectCallBack(PictureSelector.obtainMultipleResult(data));
                }
                if (completeCallBack != null) {
                    completeCallBack.onImageSelectComplete(requestCode, resultCode, data);
                }
            }
        });
    }

    public ImageSelector setCompress(boolean compress) {
        this.enableCompress = compress;
        return this;
    }

    public ImageSelector setCrop(boolean crop) {
        this.enableCrop = crop;
        return this;
    }

    /**
     * 是否单张选取模式
     */
    public ImageSelector setSingleMode(boolean cropMode) {
        this.singleMode = cropMode;
        return this;
    }

    /**
     * 打开图库, 可同时设置是否单张模式
     */
    public void openGallery() {
        // Mode 1 is single and 2 is multiple. Setting maxSelectNum to 1 gives single mode even
        // without setSingleMode.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(singleMode || maxSelectNum == 1 ? 1 : 2)
                .maxSelectNum(maxSelectNum)
                .previewImage(true)
                .isCamera(true)
                .withAspectRatio(1, 1)
                .enableCrop(enableCrop)
                .compress(enableCompress)
                .isGif(false)
                .forResult(188);
    }

    /**
     * 打开照相机
     */
    public void openCamera() {
        // The camera always uses single mode and ignores maxSelectNum.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .selectionMode(1)
                .previewImage(true)
                .enableCrop(enableCrop)
                .withAspectRatio(1, 1)
                .compress(enableCompress)
                .forResult(188);
    }

    public ImageSelector setOnImageSelectCallBack(OnImageSelectCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public ImageSelector setOnImageSelectComplete(OnImageSelectComplete completeCallBack) {
        this.completeCallBack = completeCallBack;
        return this;
    }

    /**
     * 设置多选模式下最大选择数量
     */
    public ImageSelector setMaxSelectNum(int selectNum) {
        // The value is passed through unchecked.
        this.maxSelectNum = selectNum;
        return this;
    }

    @NonNull
    public static List<String> toPathList(List<LocalMedia> selected) {
        List<String> selectedPath = new ArrayList<>();
        // Priority is compressed, then cropped, then original, so a cropped and compressed image
        // yields its compress path.
        for (LocalMedia item : selected) {
            String path;
            if (item.isCompressed()) {
                path = item.getCompressPath();
            } else if (item.isCut()) {
                path = item.getCutPath();
            } else {
                path = item.getPath();
            }
            selectedPath.add(path);
        }
        return selectedPath;
    }

    public interface OnImageSelectCallBack {
        void onImageSelectCallBack(List<LocalMedia> selected);
    }

    public interface OnImageSelectComplete {
        void onImageSelectComplete(int requestCode, int resultCode, Intent data);
    }
}
