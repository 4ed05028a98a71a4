/*
 * Profile screen that shows the stored user's avatar, name, title, balance and post, reply and
 * like counts, with rows that open related screens. Its data comes only from AppPrefs and is read
 * again in onResume each time the fragment becomes visible, so values changed on other screens
 * appear after returning here. Each click handler logs an analytics event before it navigates.
 */
package com.evnotra.doctor.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.UserInfo;
import com.evnotra.doctor.ui.base.SimpleBaseFragment;
import com.evnotra.doctor.ui.login.LoginActivity;
import com.evnotra.doctor.ui.other.DevModFragment;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.AvatarUploader;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.HighlightUtil;

public class MineFragment extends SimpleBaseFragment {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_post_count)
    TextView tvPostCount;
    @BindView(R.id.tv_reply_count)
    TextView tvReplyCount;
    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.tv_amount)
    TextView tvAmount;

    @Override
    protected int getLayoutResource() {
        return R.layout.f_mine;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the avatar view with the shared AvatarUploader once per view creation.
        AvatarUploader.getInstance().addImageView(ivHead);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, not in onViewCreated, refreshes the screen on every return to it.
        loadUserInfo();
    }

    private void loadUserInfo() {
        UserInfo userInfo = AppPrefs.getUserInfo();
        // With no stored user the views keep whatever they showed before.
        if (userInfo != null) {
            updateUi(userInfo);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateUi(@NonNull UserInfo userInfo) {
        GlideHelper.with(ivHead).load(userInfo.getAvatar()).into(ivHead);
        tvName.setText(userInfo.getUsername());
        tvDes.setText(userInfo.getJob_title());
        // The balance gets a currency-sign prefix and HighlightUtil formatting; each count below
        // gets a unit suffix after the number.
        tvAmount.setText("¥" + HighlightUtil.formatNumber(userInfo.getTotal_amount()));
        tvPostCount.setText(userInfo.getThread_count() + "篇");
        tvReplyCount.setText(userInfo.getReply_count() + "篇");
        tvLikeCount.setText(userInfo.getLike_count() + "篇");
    }


    @OnClick(R.id.rl_data)
    public void onRlDataClicked(View v) {
        AnalyticsEvents.logMe("我的资料");
        MyDataActivity.launch(v.getContext());
    }

    @OnClick(R.id.ll_wallet)
    public void onLlWalletClicked(View v) {
        AnalyticsEvents.logMe("钱包");
        WalletFragment.launch(v.getContext());
    }

    @OnClick(R.id.ll_post)
    public void onLlPostClicked(View v) {
        AnalyticsEvents.logMe("发表");
        // The post, reply and like rows all open MyPostReplysListFragment, passing 0, 1 and 2
        // respectively.
        MyPostReplysListFragment.launch(v.getContext(), 0);
    }

    @OnClick(R.id.ll_reply)
    public void onLlReplyClicked(View v) {
        AnalyticsEvents.logMe("回帖");
        MyPostReplysListFragment.launch(v.getContext(), 1);
    }

    @OnClick(R.id.ll_like)
    public void onLlLikeClicked(View v) {
        AnalyticsEvents.logMe("喜欢");
        MyPostReplysListFragment.launch(v.getContext(), 2);
    }

    @OnClick(R.id.btn_exit)
    public void onExitClicked(View v) {
        AnalyticsEvents.logMe("退出登录");
        // Clears the login through Tools.logout, opens the login screen, then finishes the hosting
        // activity; the cast requires the clicked view's context to be an Activity.
        Tools.logout(v.getContext());
        LoginActivity.start2(v.getContext());
        ((Activity) v.getContext()).finish();
    }

    @OnClick(R.id.tv_title)
    public void doTitleClick(View view) {
        // Hands every title click to DevModFragment.threeClickThenOpen.
        DevModFragment.threeClickThenOpen(view);
    }
}
