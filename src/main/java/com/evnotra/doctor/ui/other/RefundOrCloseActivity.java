/*
 * Builds a form that sends a refund request for one conversation, with the reason made from a
 * picked radio option plus optional typed text. The toolbar title depends on the "type" extra, and
 * the header shows the other user's avatar, name and uid from the chat profile cache. The commit
 * button is enabled once a reason is picked. A touch listener stops the parent from taking drags
 * while the reason field can scroll. A successful request shows a toast and closes the screen.
 */
package com.evnotra.doctor.ui.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.utils.LCIMLogUtils;

import com.avos.avoscloud.AVCallback;
import com.avos.avoscloud.AVException;
import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.ConvListLoader;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.google.gson.JsonElement;

/**
 * 发起关闭问诊或退款申请
 */
public class RefundOrCloseActivity extends SimpleToolBarActivity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    public static final int TYPE_REFUND = 0;
    public static final int TYPE_CLOSE = 1;

    @BindView(R.id.iv_avatar) ImageView ivAvatar;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_uid) TextView tvUid;
    @BindView(R.id.et_reason) EditText etReason;
    @BindView(R.id.btn_commit) Button btnCommit;
    @BindView(R.id.rg_reason) RadioGroup rgReason;

    private String strReason; // 退款或关闭的具体原因
    private int type; // 标题 0 发起退款 1 关闭问诊
    private String convId;

    @Override protected int getLayoutResouce() {
        return R.layout.activity_refund_or_close;
    }

    /**
     * onCreate reads both extras back; a missing type defaults to 0, which is TYPE_REFUND.
     */
    public static void launch(Context context, int type, String convId) {
        Intent intent = new Intent(context, RefundOrCloseActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("type", type);
        intent.putExtra("convId", convId);
        context.startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        convId = getIntent().getStringExtra("convId");

        initUI();

        etReason.setOnTouchListener(this);
        rgReason.setOnCheckedChangeListener(this);
    }

    private void initUI() {
        initToolBar();
        // Finds the conversation through ConvListLoader by convId and uses its uid as the chat
        // user id. The header is filled in only when the cache callback returns.
        final String id = String.valueOf(ConvListLoader.getInstance().getConversation(convId).getUid());
        LCIMProfileCache.getInstance().getCachedUser(id, new AVCallback() {
            @Override protected void internalDone0(Object o, AVException e) {
                handleUser((LCChatKitUser) o, e);
            }

            protected void handleUser(LCChatKitUser user, AVException e) {
                // On error the exception is only logged and the header stays empty; a null user
                // also leaves it unchanged.
                if (e != null) {
                    LCIMLogUtils.logException(e);
                } else if (user != null) {
                    String avatarUrl = user.getAvatarUrl();
                    GlideHelper.with(ivAvatar).load(avatarUrl).placeholder(R.drawable.lcim_default_avatar_icon).into(ivAvatar);
                    tvName.setText(user.getUserName());
                    tvUid.setText(id);
                }
            }
        });
    }

    private void initToolBar() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        // Any type other than TYPE_REFUND gets the close title.
        toolbar.setTitle(type == TYPE_REFUND ? "发起退款" : "关闭问诊");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_reason) {
            // While the field can scroll, the parent is told not to intercept, so drags move the
            // text. ACTION_UP lifts that request so the parent handles later gestures. Returning
            // false lets the EditText still process the touch for focus and the cursor.
            if (canVerticalScroll(etReason)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    private boolean canVerticalScroll(EditText editText) {
        return editText.canScrollVertically(-1) || editText.canScrollVertically(0);
    }

    @OnClick(R.id.btn_commit) public void doBtnCommit() {
        // The picked radio text and the trimmed typed text are joined with no separator, so "A"
        // plus "more" is sent as "Amore".
        DoctorApi.requestRefund(this, convId, "ExampleCo", strReason + etReason.getText().toString().trim())
                .subscribe(new ErrorHandlingObserver<JsonElement>() {
                    @Override public void onNext(JsonElement jsonElement) {
                        onRefundSubmitted(jsonElement);
                    }

                    public void onRefundSubmitted(JsonElement jsonElement) {
                        // The base observer handles the value first; then the success toast shows
                        // and the screen closes.
                        super.onNext(jsonElement);
                        ToastUtil.show("已成功发起退款");
                        finish();
                    }

                    @Override public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                    }
                });
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's trimmed text becomes the first part of the reason sent in
        // doBtnCommit.
        View radioButton = findViewById(group.getCheckedRadioButtonId());
        // 获取选择的原因
        strReason = ((RadioButton) radioButton).getText().toString().trim();
        // 选择原因后允许提交
        btnCommit.setEnabled(true);
    }
}
