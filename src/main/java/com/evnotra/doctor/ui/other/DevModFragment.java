/*
 * Developer panel with seven entries, tv_1 to tv_7, whose clicks arrive at onViewClicked through
 * the generated binding. onViewCreated hides every entry except tv_1 (QR scan) and tv_4 (error
 * log). The panel is shown inside CommonActivity through launch. threeClickThenOpen is a hidden
 * entry point: it keeps a click time and count in a view's tag and opens the panel on the third
 * quick tap.
 */
package com.evnotra.doctor.ui.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.doctor.util.ImageSelector;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.dialog.CommonDialogStyle2Fragment;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.evnotra.lib.validatedialog2.ValidateFragmentDialog;
import com.evnotra.qrscandialog.QRScanDialogFragment;

import java.util.Arrays;

/**
 * 开发模式
 */
public class DevModFragment extends SimpleBaseFragment {

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dev_mod;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_2 = view.findViewById(R.id.tv_2);
        // The label is filled in before the view is hidden, so it shows the current environment if
        // it is made visible again.
        tv_2.setText("切换环境(当前环境: " + Tools.getServerEnvName() + ")");
        tv_2.setVisibility(View.GONE);
        View tv_3 = view.findViewById(R.id.tv_3);
        View tv_5 = view.findViewById(R.id.tv_5);
        View tv_6 = view.findViewById(R.id.tv_6);
        View tv_7 = view.findViewById(R.id.tv_7);
        tv_3.setVisibility(View.GONE);
        tv_5.setVisibility(View.GONE);
        tv_6.setVisibility(View.GONE);
        tv_7.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_1:
                // 跳二维码
                QRScanDialogFragment.show(getChildFragmentManager(), (fragment, result) -> {
                    fragment.dismiss();
                    // The scan result goes through openUrl, so a post URL opens the post screen
                    // and any other text opens in the web view.
                    CommonActivity.openUrl(getContext(), result);
                });
                break;
            case R.id.tv_2:
                // 切换环境
                SelectEnvironmentFragment.launch(context);
                break;
            case R.id.tv_3:
                // 选择照片
                ImageSelector.create((SimpleBaseActivity) getActivity())
                        .setMaxSelectNum(1)
                        .setOnImageSelectCallBack(result -> ToastUtil.showToast(Arrays.toString(ImageSelector.toPathList(result).toArray())))
                        .openGallery();
                break;
            case R.id.tv_4:
                // 查看错误信息
                ErrorInfoFragment.launch(context, AppPrefs.getError());
                break;
            // tv_5 has no case here, so a click on it has no effect.
            case R.id.tv_6:
                ValidateFragmentDialog.showValidateDailog(getActivity(), requestValidateBean -> {
                    ToastUtil.showToast(requestValidateBean.toString());
                });
                break;
            case R.id.tv_7:
                CommonDialogStyle2Fragment dialog = new CommonDialogStyle2Fragment();
                dialog.setTitle("发现新版本").setMessage("test")
                        .setLeftButtonText("关闭")
                        .setRightButtonText("立即升级").setOnDialogButtonClickListener((fragment, isLeft) -> {
                            if (!isLeft) {
                                ToastUtil.showToast("ok");
                            }
                        });
                // The dialog is added to the child fragment manager under the tag "TAG_UPDATA".
                DialogUtils.addFragment(getChildFragmentManager(), dialog, "TAG_UPDATA");
                break;
        }
    }

    public static void launch(Context context) {
        CommonActivity.startFragment(context, DevModFragment.class);
    }

    public static void threeClickThenOpen(View v) {
        // The tag holds "millis@count". A view with no tag yields "null", which splits into one
        // part, so the defaults apply: the current time and a count of 0.
        String[] params = String.valueOf(v.getTag()).split("@");
        long lastTime = System.currentTimeMillis();
        int count = 0;
        if (params.length == 2) {
            lastTime = HighlightUtil.toLong(params[0], 0);
            count = HighlightUtil.toInt(params[1], 0);
        }
        // Example: taps at 0, 200 and 400 ms give counts 1, 2 and 3. The third tap opens the panel
        // and resets the count; any gap of 300 ms or more starts the count again at 1.
        if (System.currentTimeMillis() - lastTime < 300) {
            count++;
        } else {
            // A gap of 300 ms or more restarts the chain, counting this click as the first.
            count = 1;
        }
        if (count > 2) {
            // 触发效果
            DevModFragment.launch(v.getContext());
            count = 0;
        }
        // The current click time is stored, so each gap is measured from the previous click, not
        // from the first one.
        v.setTag(System.currentTimeMillis() + "@" + count);
    }
}
