/*
 * Lets a user pick one of three environments and then restarts the app so the choice applies. A
 * click logs out, clears machine preferences, stores the chosen environment number and shows a
 * toast. The restart itself is deferred 500 ms: the delayed block sets an alarm that reopens
 * WelcomeActivity, finishes the activities on the stack and kills the process.
 */
package com.evnotra.doctor.ui.other;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.util.ActivityStack;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.ToastUtil;

/**
 * 文件描述：选择环境
 */
public class SelectEnvironmentFragment extends SimpleBaseFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText("切换环境");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_select_environment;
    }

    /**
     * Each branch calls reboot() before saving. This still works because reboot() only posts the
     * restart, so the saveEnvironment call and the toast run first and the new value is stored
     * before the process is killed.
     */
    @OnClick({R.id.tv_office, R.id.tv_online, R.id.tv_product})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_office:
                reboot();
                AppPrefs.saveEnvironment(1);
                ToastUtil.showToast("切换到office,系统即将重启");
                break;
            case R.id.tv_online:
                reboot();
                AppPrefs.saveEnvironment(2);
                ToastUtil.showToast("切换到online,系统即将重启");
                break;
            case R.id.tv_product:
                reboot();
                AppPrefs.saveEnvironment(3);
                ToastUtil.showToast("切换到product,系统即将重启");
                break;
        }
    }

    private void reboot() {
        Tools.logout(context);
        AppPrefs.clearMachinePrefs();
        // Posting through the title view delays the restart by 500 ms, letting the rest of the
        // current click handler, including saveEnvironment, finish before the process ends.
        tvTitle.postDelayed(() -> {
            Intent intent = new Intent(DoctorApplication.getInstance().getApplicationContext(), WelcomeActivity.class);
            // From Android 12 on, a PendingIntent must state its mutability or creating it throws.
            PendingIntent restartIntent = PendingIntent.getActivity(DoctorApplication.getInstance().getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) DoctorApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
            // With RTC, a trigger time of 0 lies in the past, so the alarm fires as soon as it is
            // set. The system holds it, so it outlives the kill below and relaunches
            // WelcomeActivity.
            mgr.set(AlarmManager.RTC, 0, restartIntent);
            exit();
        }, 500);
    }

    private void exit() {
        // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        ActivityStack.getInstance().finishAll();
        // System.exit only runs if the process is still alive after killProcess returns.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

    public static void launch(Context context) {
        CommonActivity.startFragment(context, SelectEnvironmentFragment.class);
    }
}
