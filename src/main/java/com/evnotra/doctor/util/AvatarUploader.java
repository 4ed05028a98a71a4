/*
 * A single shared instance that uploads a local image as the avatar and then shows the uploaded
 * picture in every registered ImageView. Screens register their avatar views with addImageView.
 * uploadAvatar gets upload parameters from AppPrefs, or from the server when the saved force name
 * is empty, and saves them back to AppPrefs. It then uploads the file, with the chain composed
 * through DialogObserver. On success loadAvatar fetches the returned URL through Glide, and
 * setDrawableToAll applies the image to the views and drops any whose references have been
 * cleared.
 */
package com.evnotra.doctor.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.ImageUploadParams;
import com.evnotra.doctor.entity.UploadFile;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AvatarUploader {
  private static final AvatarUploader INSTANCE = new AvatarUploader();
  /**
   * Soft references mean that registering a view does not by itself keep the view, or its
   * Activity, reachable. Cleared entries are removed later, in setDrawableToAll, not here.
   */
  private ArrayList<SoftReference<ImageView>> imageViews = new ArrayList<>();

  private AvatarUploader() {
  }

  public static AvatarUploader getInstance() {
    return INSTANCE;
  }

  public void addImageView(ImageView imageView) {
    // Duplicates are not checked, so a view added twice receives each drawable twice.
    imageViews.add(new SoftReference<>(imageView));
  }

  public void setDrawableToAll(Drawable drawable) {
    // An explicit Iterator is used so cleared references can be removed during the loop. Removing
    // inside a for-each loop would throw ConcurrentModificationException.
    for (Iterator<SoftReference<ImageView>> iterator = imageViews.iterator(); iterator.hasNext(); ) {
      ImageView imgv = iterator.next().get();
      if (imgv != null) {
        imgv.setImageDrawable(drawable);
      } else {
        iterator.remove();
      }
    }
  }

  public void uploadAvatar(Activity activity, String filePath, boolean showToast) {
    // The empty-name check runs once, when the chain is built. True means no saved parameters, so
    // a fresh set is fetched from the server. False reuses the three values already in AppPrefs.
    Observable.just(TextUtils.isEmpty(AppPrefs.getForceName()))
        .flatMap((Function<Boolean, ObservableSource<ImageUploadParams>>) aBoolean -> {
          if (aBoolean) {
            return DoctorApi.fetchUploadParams(activity);
          } else {
            return Observable.just(
                new ImageUploadParams("", AppPrefs.getForceName(), AppPrefs.getAuthKey(),
                    AppPrefs.getCallBack()));
          }
        })
        .flatMap((Function<ImageUploadParams, ObservableSource<UploadFile>>) imageUploadParams -> {
          // The parameters are saved whether they came from the server or from the prefs, so a
          // later upload can skip the fetch. The upload call then reads the values back from
          // AppPrefs rather than from imageUploadParams.
          AppPrefs.saveForceName(imageUploadParams.forcename);
          AppPrefs.saveAuthKey(imageUploadParams.authkey);
          AppPrefs.saveCallBack(imageUploadParams.callback);
          return DoctorApi.uploadHeadImg2(activity, new File(filePath), AppPrefs.getForceName(),
              AppPrefs.getAuthKey(), AppPrefs.getCallBack());
        })
        .compose(new DialogObserver<>(activity))
        .subscribe(new ErrorHandlingObserver<UploadFile>() {
          @Override
          public void onNext(UploadFile uploadFile) {
            super.onNext(uploadFile);
            // A null result still calls loadAvatar, with an empty URL.
            String url = uploadFile != null ? uploadFile.getUrl() : "";
            loadAvatar(url);
            // The success toast only appears when the caller asked for it. The avatar is loaded
            // either way.
            if (showToast) ToastUtil.showToast("头像上传成功!");
          }

          @Override
          public void onError(int code, String msg) {
            super.onError(code, msg);
            // super.onError runs first in every case. Only the failure toast depends on showToast.
            if (showToast) ToastUtil.showToast("头像上传失败!请稍后重试");
          }
        });
  }

  private void loadAvatar(String url) {
    // Loading through the application context keeps the request independent of the uploading
    // Activity. Skipping both the memory and disk caches makes Glide fetch the freshly uploaded
    // image from the network.
    GlideHelper.with(DoctorApplication.getInstance())
        .load(url)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(new SimpleTarget<Drawable>() {

          @Override
          public void onResourceReady(@NonNull Drawable resource,
              @Nullable Transition<? super Drawable> transition) {
            // The transition is ignored. The drawable goes straight to every live registered view.
            applyDrawable(resource, transition);
          }

          public void applyDrawable(@NonNull Drawable drawable,
              @Nullable Transition<? super Drawable> transition) {
            setDrawableToAll(drawable);
          }
        });
  }
}
