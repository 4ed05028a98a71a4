/*
 * Gives network calls a shared failure handler: a success is ignored, and each error shows a
 * toast. When the code is 1000, 8002 or 8003, it first logs out and opens the login screen.
 */
package com.evnotra.doctor.http;

import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.util.ActivityStack;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.lib.utilandview.utils.ToastUtil;

import io.reactivex.SingleObserver;

public class ErrorHandlingObserver<T> extends ErrorObserver<T> implements SingleObserver<T> {

    public ErrorHandlingObserver() {
        super(DoctorApplication.getInstance());
    }

    @Override public void onSuccess(T o) {}

    @Override
    public void onError(int code, String msg) {
        // These codes mean the login is no longer valid
        if (code == 1000 || code == 8002 || code == 8003) {
            Tools.logout(DoctorApplication.getInstance());
            ActivityStack.getInstance().toLogin(DoctorApplication.getInstance());
        }

        // Runs for the session codes too, so a logout is still followed by a toast.
        if (isNetWorkOrServerError(code)) {
            ToastUtil.show("无法连接到服务器，请检查网络或联系管理员[" + code + "]");
        } else {
            ToastUtil.show(msg);
        }
    }
}
