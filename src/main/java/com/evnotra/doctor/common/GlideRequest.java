package com.evnotra.doctor.common;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

/**
 * The app's RequestBuilder, in the form Glide's generated API gives it, with the app's own
 * options. Glide's options are inherited from RequestBuilder.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Options for a full-size image: the source is cached on disk and shown without a fade.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> applyDefaultOptions() {
        return (GlideRequest<TranscodeType>) diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
    }

    /**
     * With true the image is taken only from the memory or disk cache; the load fails if it is
     * not there.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> onlyFromCache(boolean onlyFromCache) {
        return (GlideRequest<TranscodeType>) onlyRetrieveFromCache(onlyFromCache);
    }

    /**
     * Decodes the image for the given width in pixels, keeping its own height.
     */
    @NonNull
    @CheckResult
    public GlideRequest<TranscodeType> targetWidth(int width) {
        return (GlideRequest<TranscodeType>) override(width, Target.SIZE_ORIGINAL);
    }
}
