/*
 * Observer base for network streams whose only built-in behaviour is in onError. A
 * CustomerExection is unpacked into a code and message and passed to the overridable two-argument
 * onError, which by default logs it. When a context is given and the device reports no usable
 * network, the code and message are first replaced by -9998 and a no-network text. onComplete is
 * then called, whatever the Throwable was.
 */
package com.evnotra.lib.bznettools;

import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class ErrorObserver<T> implements Observer<T> {

    private Context context;

    public ErrorObserver(Context context) {
        this.context = context;
    }

    /**
     * Without a context, onError skips the no-network substitution and reports the exception's own
     * code.
     */
    public ErrorObserver() {
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onNext(@NonNull T value) {

    }

    @Override
    public void onError(@NonNull Throwable e) {
        if (e instanceof CustomerExection) {
            CustomerExection excetion = (CustomerExection) e;
            // 无网络时统一替换为网络错误
            if (context != null && !NetUtils.isNetworkAvailable(context)) {
                BaseFiled basefiled = new BaseFiled(-9998, "对不起,无法连接到服务器,请检查网络");
                excetion = new CustomerExection(basefiled);
            }
            onError(excetion.errorCode, excetion.errorString);
        }
        // Throwables other than CustomerExection skip the code callback and only reach onComplete.
        onComplete();
    }

    public void onError(int errorCode, String errorMessage) {
        NetUtils.logError("errorCode: " + errorCode + ",errorMessage: " + errorMessage);
    }

    @Override
    public void onComplete() {

    }


    /**
     * Groups the codes ResultTransformer produces for transport failures with HTTP 403, 404, 500
     * and 502 offset by 1000, e.g. 404 arrives as 1404.
     */
    public static boolean isNetWorkOrServerError(int code) {
        return (code == -9998
                || code == 1701
                || code == 1702
                || code == 1703
                || code == 1704
                || code == 1705
                || code == -1)
                ||
                (code == 1404
                        || code == 1500
                        || code == 1502
                        || code == 1403);
    }
}
