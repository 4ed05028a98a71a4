/*
 * Shows the wallet balance and total income inside CommonActivity. It draws the figures at once
 * from the UserInfo cached in AppPrefs, then fetches fresh UserInfo, saves it back to AppPrefs and
 * redraws. The screen therefore shows cached values until the request returns. The toolbar's right
 * text opens the income detail list, and the problem view opens a help dialog.
 */
package com.evnotra.doctor.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.base.SimpleToolBarFragment;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.lib.bznettools.ErrorObserver;
import com.evnotra.lib.utilandview.utils.MoneyUtil;

/**
 * 钱包.
 */
public class WalletFragment extends SimpleToolBarFragment {

    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_money_count)
    TextView tvMoneyCount;

    public WalletFragment() {
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("clas", WalletFragment.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.f_wallet;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle("钱包");
        tvRight.setText("收入明细");
        tvRight.setOnClickListener(v -> MoneyBalanceListFragment.launch(v.getContext()));
        loadMoneyData();
    }

    @OnClick(R.id.tv_problem)
    public void onViewClicked() {
        DialogUtils.showHelpDialog(this);
    }

    private void loadMoneyData() {
        // With no cached info this shows zeros until the fetch completes.
        updateUIByUserInfo(AppPrefs.getUserInfo());
        DoctorApi.fetchUserInfo(getContext())
                .subscribe(new ErrorObserver<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        handleUserInfo(userInfo);
                    }

                    private void handleUserInfo(UserInfo userInfo) {
                        AppPrefs.saveUserInfo(userInfo);
                        updateUIByUserInfo(userInfo);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void updateUIByUserInfo(@Nullable UserInfo userInfo) {
        int totalAmount;
        int totalIncome;
        if (userInfo != null) {
            totalAmount = userInfo.getTotal_amount();
            totalIncome = userInfo.getTotal_income();
        } else {
            totalAmount = 0;
            totalIncome = 0;
        }
        tvMoney.setText(MoneyUtil.format(totalAmount));
        tvMoneyCount.setText("总收入: ¥ " + MoneyUtil.format(totalIncome));
    }
}
