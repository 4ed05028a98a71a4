/*
 * Shows a progress dialog while an RxJava stream of any of the four kinds runs, and hides it when
 * the stream delivers a value, fails, completes or is disposed. Each apply builds its own dialog,
 * so one transformer instance can be composed onto several streams, each with a separate dialog.
 * With showProgress false, every apply returns the upstream unchanged. The show and dismiss
 * helpers check isShowing, so when several hooks fire for one stream, e.g. a value then
 * completion, the later calls do nothing.
 */
package com.evnotra.lib.bznettools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class LoadingTransformer<T> implements CompletableTransformer, MaybeTransformer<T, T>, ObservableTransformer<T, T>, SingleTransformer<T, T> {

    private Activity activity;
    private String message;
    /**
     * When false, no dialog is ever created and each apply is a pass-through.
     */
    private boolean showProgress;

    public LoadingTransformer(@NonNull Activity activity, @Nullable String message, boolean showProgress) {
        this.activity = activity;
        this.message = message;
        this.showProgress = showProgress;
    }

    public LoadingTransformer(@NonNull Activity activity, @Nullable String message) {
        this(activity, message, true);
    }

    public LoadingTransformer(@NonNull Activity activity) {
        this(activity, "正在加载...", true);
    }

    /**
     * Accepts null and an already hidden dialog, so it can be called from every terminal hook in
     * turn.
     */
    private void dismissDialog(@Nullable Dialog loadingDialog) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Showing twice is avoided, which matters if the returned stream is subscribed again while the
     * dialog is still up.
     */
    private void showDialog(Dialog loadingDialog) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Overridable factory for the dialog; the default is a ProgressDialog. Its message may be null
     * when the two-argument constructor is given null.
     */
    protected Dialog createDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public ObservableSource<T> apply(@io.reactivex.annotations.NonNull Observable<T> upstream) {
        if (!showProgress) return upstream;
        // The dialog is created when apply is called, not at subscription, so re-subscribing the
        // same returned stream reuses this one dialog.
        final Dialog loadingDialog = createDialog(activity, message);

        // observeOn comes first so the value, error and completion hooks below run on the main
        // thread. The show in doOnSubscribe runs on whichever thread subscribes, so callers
        // subscribe from the main thread.
        return upstream
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(loadingDialog);
                    }
                })
                .doOnNext(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnComplete(new Action() {
                    // A stream that ends without a value, e.g. one ended by its lifecycle binding.
                    @Override
                    public void run() throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * A Completable has no value event, so only completion, error and disposal hide the dialog.
     */
    @Override
    public CompletableSource apply(Completable upstream) {
        if (!showProgress) return upstream;
        final Dialog loadingDialog = createDialog(activity, message);

        return upstream
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(loadingDialog);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * A Single ends with exactly one success or error, so no completion hook is needed.
     */
    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        if (!showProgress) return upstream;
        final Dialog loadingDialog = createDialog(activity, message);

        return upstream
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(loadingDialog);
                    }
                })
                .doOnSuccess(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDialog(loadingDialog);
                    }
                });
    }

    /**
     * A Maybe may finish empty through onComplete instead of onSuccess, so both hooks dismiss.
     */
    @Override
    public MaybeSource<T> apply(Maybe<T> upstream) {
        if (!showProgress) return upstream;
        final Dialog loadingDialog = createDialog(activity, message);

        return upstream.observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showDialog(loadingDialog);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnSuccess(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDialog(loadingDialog);
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissDialog(loadingDialog);
                    }
                });
    }
}
