/*
 * Repeating main-thread ticker built on Observable.interval and held through one static
 * Disposable. Each tick index is forwarded to the given IRxNext. The first tick arrives after one
 * full period, not at once.
 */
package com.evnotra.doctor.util;

import android.support.annotation.NonNull;

import com.facebook.stetho.common.LogUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Only one timer handle is kept. Starting another cancels the previous one first, so cancelTimer
 * stops the most recent timer.
 */
public class RxTimerUtil {

    private static Disposable timerDisposable;

    /**
     * @param milliseconds 毫秒数
     * @param next 每隔milliseconds毫秒回调一次
     */
    public static void startTimer(long milliseconds, final IRxNext next) {
        // Cancelling first means a second startTimer call replaces the running timer instead of
        // adding another.
        cancelTimer();
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override public void onSubscribe(@NonNull Disposable disposable) {
                        // The handle is stored as soon as the subscription starts, so cancelTimer
                        // can stop it before the first tick.
                        timerDisposable = disposable;
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // interval emits Long indices from 0, so with 1000 ms the callback gets 0
                        // at 1 s, 1 at 2 s, and so on.
                        onTick((Long) o);
                    }

                    public void onTick(@NonNull Long aLong) {
                        // With a null next the timer still runs until cancelled, but ticks do
                        // nothing.
                        if (next != null)
                            next.doNext(aLong);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     *  取消定时器
     */
    public static void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            // The log line appears only when a live timer was actually disposed.
            LogUtil.e("====定时器取消======");
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
