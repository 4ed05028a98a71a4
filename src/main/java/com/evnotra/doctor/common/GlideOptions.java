package com.evnotra.doctor.common;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.b;

/**
 * Each override of a base method forwards to the typed method below, which calls the same base
 * method through super and casts the result. This lets chained calls keep the GlideOptions type.
 * The pairs must stay matched: if a typed method called its override instead of super, the two
 * would recurse until the stack overflows.
 */
public final class GlideOptions extends b implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public b b(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(int width, int height) {
        return override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(@NonNull Priority priority) {
        return priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(@NonNull Key key) {
        return signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(@NonNull Option option, @NonNull Object value) {
        return set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(@NonNull Transformation transformation) {
        return transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(@NonNull com.bumptech.glide.load.engine.e cacheStrategy) {
        return diskCacheStrategy(cacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(@NonNull DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(@NonNull b options) {
        return apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public b b(@NonNull Class resourceClass) {
        return decode(resourceClass);
    }

    /**
     * clone goes through copy, so it yields a GlideOptions only while the base copy keeps the
     * runtime class.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    @CheckResult
    @NonNull
    public b d(int size) {
        return override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public b d(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public b e(@DrawableRes int resourceId) {
        return error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public b e(boolean enabled) {
        return useAnimationPool(enabled);
    }

    @Override
    @CheckResult
    @NonNull
    public b f(@DrawableRes int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public b f(boolean enabled) {
        return useUnlimitedSourceGeneratorsPool(enabled);
    }

    @Override
    @NonNull
    public b j() {
        return autoClone();
    }

    @Override
    @NonNull
    public b k() {
        return lock();
    }

    @Override
    @CheckResult
    @NonNull
    public b l() {
        return dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public b m() {
        return circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public b n() {
        return optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public b o() {
        return optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public b p() {
        return centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public b q() {
        return optionalCenterCrop();
    }

    @Override
    @CheckResult
    public b r() {
        return copy();
    }

    /**
     * These casts hold only while the base method returns this object or another of the same
     * class. Otherwise they throw ClassCastException.
     */
    @CheckResult
    @NonNull
    public final GlideOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        return (GlideOptions) super.b(multiplier);
    }

    @CheckResult
    @NonNull
    public final GlideOptions useUnlimitedSourceGeneratorsPool(boolean enabled) {
        return (GlideOptions) super.f(enabled);
    }

    @CheckResult
    @NonNull
    public final GlideOptions useAnimationPool(boolean enabled) {
        return (GlideOptions) super.e(enabled);
    }

    @CheckResult
    @NonNull
    public final GlideOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.e cacheStrategy) {
        return (GlideOptions) super.b(cacheStrategy);
    }

    @CheckResult
    @NonNull
    public final GlideOptions priority(@NonNull Priority priority) {
        return (GlideOptions) super.b(priority);
    }

    @CheckResult
    @NonNull
    public final GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.f(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.e(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.d(skip);
    }

    @CheckResult
    @NonNull
    public final GlideOptions override(int width, int height) {
        return (GlideOptions) super.b(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideOptions override(int size) {
        return (GlideOptions) super.d(size);
    }

    @CheckResult
    @NonNull
    public final GlideOptions signature(@NonNull Key key) {
        return (GlideOptions) super.b(key);
    }

    /**
     * copy is the only typed method here not marked NonNull.
     */
    @CheckResult
    public final GlideOptions copy() {
        return (GlideOptions) super.r();
    }

    @CheckResult
    @NonNull
    public final <T> GlideOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (GlideOptions) super.b(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideOptions) super.b(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideOptions) super.b(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.q();
    }

    @CheckResult
    @NonNull
    public final GlideOptions centerCrop() {
        return (GlideOptions) super.p();
    }

    @CheckResult
    @NonNull
    public final GlideOptions optionalFitCenter() {
        return (GlideOptions) super.o();
    }

    @CheckResult
    @NonNull
    public final GlideOptions optionalCenterInside() {
        return (GlideOptions) super.n();
    }

    @CheckResult
    @NonNull
    public final GlideOptions circleCrop() {
        return (GlideOptions) super.m();
    }

    /**
     * The typed transform accepts only Bitmap transformations, while the override above passes a
     * raw Transformation through unchecked.
     */
    @CheckResult
    @NonNull
    public final GlideOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideOptions) super.b(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideOptions dontAnimate() {
        return (GlideOptions) super.l();
    }

    @CheckResult
    @NonNull
    public final GlideOptions apply(@NonNull b options) {
        return (GlideOptions) super.b(options);
    }

    /**
     * lock and autoClone carry no CheckResult, so lint raises no warning when their result is
     * ignored.
     */
    @NonNull
    public final GlideOptions lock() {
        return (GlideOptions) super.k();
    }

    @NonNull
    public final GlideOptions autoClone() {
        return (GlideOptions) super.j();
    }
}
