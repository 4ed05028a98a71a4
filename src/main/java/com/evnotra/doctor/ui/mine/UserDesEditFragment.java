/*
 * Lets the user edit a personal signature of up to 20 characters inside CommonActivity and hands
 * it back as an activity result. launchForResult passes the current signature under KEY_DES, and
 * onViewCreated prefills the field from that extra and makes the toolbar's right text the save
 * button. Saving rejects empty input, sends the text through updateIntro behind a progress dialog,
 * and stores the returned UserInfo in AppPrefs. It then finishes with RESULT_OK carrying the saved
 * text under the same key.
 */
package com.evnotra.doctor.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarFragment;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.utilandview.utils.ToastUtil;

/**
 * description:编辑个性签名
 */
public class UserDesEditFragment extends SimpleToolBarFragment {

    /**
     * One key serves both the incoming extra and the result extra, so callers read the result with
     * it.
     */
    public static String KEY_DES = "result_des";

    @BindView(R.id.et_des)
    EditText etDes;

    public UserDesEditFragment() {
    }

    public static void launchForResult(Activity context,
                                       @Nullable String des, int requestCode) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("clas", UserDesEditFragment.class);
        intent.putExtra(KEY_DES, des);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.f_user_des_edit;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle("个性签名");
        toolBarHelper.getRightTextView().setText("保存");
        toolBarHelper.getRightTextView().setOnClickListener(v -> saveDes());
        // Limits typed input to 20 characters.
        etDes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        if (getActivity() != null) {
            // A missing extra leaves the field empty.
            String stringExtra = getActivity().getIntent().getStringExtra(KEY_DES);
            etDes.setText(stringExtra);
        }
    }

    private void saveDes() {
        final String des = etDes.getText().toString();
        // Empty text shows a prompt and sends nothing; whitespace-only text has nonzero length and
        // is sent.
        if (TextUtils.isEmpty(des)) {
            ToastUtil.showToast("请输入个性签名");
            return;
        }
        DoctorApi.updateIntro(getContext(), des)
                .compose(new DialogObserver(getActivity()))
                .subscribe(new ErrorHandlingObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        handleSaveResult(userInfo);
                    }

                    private void handleSaveResult(UserInfo userInfo) {
                        AppPrefs.saveUserInfo(userInfo);
                        Intent intent = new Intent();
                        // Returns the text that was sent, not a value read from the returned
                        // UserInfo.
                        intent.putExtra(KEY_DES, des);
                        // If the fragment has detached before the response arrives, the info is
                        // still saved to preferences, but no result is set and nothing is
                        // finished.
                        if (UserDesEditFragment.this.getActivity() != null) {
                            UserDesEditFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                            UserDesEditFragment.this.getActivity().finish();
                        }
                    }
                });
    }
}
