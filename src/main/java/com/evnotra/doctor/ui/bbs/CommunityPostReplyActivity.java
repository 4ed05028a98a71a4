/*
 * Screen for writing a reply to a post, or a quoted reply when a non-zero pid is passed. The flow
 * on submit is checkContent, then the validation dialog, then uploading any selected images, and
 * finally submitReply. submitReply appends the upload tag to the text and posts the reply. On
 * success or cancel, setResultAndFinish returns a JSON RecordEntity to the caller. Unless noBoot
 * is set, a successful reply also opens the reply detail screen.
 */
package com.evnotra.doctor.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostReplyParams;
import com.evnotra.doctor.entity.RecordEntity;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.util.BBSImageUploadHelper;
import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.doctor.widget.dialog.LoadingDialog;
import com.evnotra.doctor.widget.imageselector.ImageSelectView;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.evnotra.lib.utilandview.utils.KeyboardUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.evnotra.lib.validatedialog2.ValidateFragmentDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.List;

/**
 * 评论帖子
 */
public class CommunityPostReplyActivity extends SimpleToolBarActivity {

    @BindView(R.id.post_reply_quote_tv)
    TextView mQuoteTextView;
    @BindView(R.id.img_select)
    ImageSelectView img_select;
    @BindView(R.id.post_reply_content_edt)
    EditText mContentEdt;

    private LoadingDialog loadingDialog = null;
    private String quoteText = null;

    private int tid;
    private int pid;
    /**
     * True when the caller already shows the reply thread, so none is opened after a reply.
     */
    private boolean noBoot;

    /**
     * Stays null until submitReply runs, and stays null there when no images were chosen, so the
     * result's picture list can be null.
     */
    List<String> uploadedImages;//已上传的图片

    /**
     * Always passes noBoot false, so the detail screen opens after a successful reply.
     */
    public static void start(Activity activity, int tid, int pid, @Nullable String quoteText, int REQUEST_REPLY_RECODE) {
        startForResult(activity, tid, pid, quoteText, REQUEST_REPLY_RECODE, false);
    }

    /**
     * Extra keys: quote under "extra_data", tid under "extra_data_2", pid under "extra_data_3",
     * noBoot under "extra_data_5". onCreate reads them back by these keys, so renaming one side
     * breaks the other.
     */
    public static void startForResult(Activity activity, int tid, int pid, @Nullable String quoteText, int REQUEST_REPLY_RECODE, boolean noBoot) {
        Intent intent = new Intent(activity, CommunityPostReplyActivity.class);
        intent.setClass(activity, CommunityPostReplyActivity.class);
        intent.putExtra("extra_data", quoteText);
        intent.putExtra("extra_data_2", tid);
        intent.putExtra("extra_data_3", pid);
        intent.putExtra("extra_data_5", noBoot);
        activity.startActivityForResult(intent, REQUEST_REPLY_RECODE);
    }

    /**
     * Sets only tid, so onCreate reads pid 0, a null quote and noBoot false, which gives a plain
     * reply that opens the detail screen.
     */
    public static Intent createIntent(Context context, int tid) {
        Intent intent = new Intent(context, CommunityPostReplyActivity.class);
        intent.putExtra("extra_data_2", tid);
        return intent;
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.a_post_reply;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tid = getIntent().getIntExtra("extra_data_2", 0);
        pid = getIntent().getIntExtra("extra_data_3", 0);
        quoteText = getIntent().getStringExtra("extra_data");
        noBoot = getIntent().getBooleanExtra("extra_data_5", false);
        setupViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupViews() {
        TextView textView = toolBarHelper.getRightTextView();
        textView.setOnClickListener(v -> checkContent());
        textView.setVisibility(View.VISIBLE);
        textView.setText("提交");

        // The toolbar back arrow and the system back button both go through
        // finishWithStatus(false), so either one returns a cancel record instead of a bare finish.
        toolbar.setNavigationOnClickListener(v -> finishWithStatus(false));

        View headView = View.inflate(this, R.layout.postreply_image_select_head, null);
        img_select.setCustomView(headView);
        loadingDialog = DialogUtils.createLoadingDialog(this, (String) null);
        mQuoteTextView.setText(TextUtils.isEmpty(quoteText) ? "" : quoteText);
        // Returning false lets the EditText still handle the touch, gaining focus and showing the
        // cursor, while the image panel is hidden.
        mContentEdt.setOnTouchListener((v, event) -> {
            img_select.hidePanel();
            return false;
        });
        // pid 0 means a reply to the thread itself, so the quote box is hidden; any other pid
        // shows the quote.
        if (pid == 0) {
            toolbar.setTitle("回复");
            mQuoteTextView.setVisibility(View.GONE);
        } else {
            toolbar.setTitle("引用回复");
            mQuoteTextView.setVisibility(View.VISIBLE);
        }
    }

    private void checkContent() {
        if (TextUtils.isEmpty(mContentEdt.getText().toString().trim())) {
            ToastUtil.show(R.string.post_null_content);
            return;
        }
        // The length is measured by HighlightUtil.getLength on the trimmed text, not by
        // String.length, and anything under 10 is rejected before validation.
        if (HighlightUtil.getLength(mContentEdt.getText().toString().trim()) < 10) {
            ToastUtil.show(R.string.post_reply_too_short);
            return;
        }
        showValidation();
    }

    private void showValidation() {
        // The four values from the validation dialog are passed through unchanged to the reply
        // request.
        ValidateFragmentDialog.showValidateDailog(this, "forum_post_reply", bean ->
                uploadImagesThenReply(bean.token, bean.challenge, bean.validate, bean.seccode));
    }

    private void uploadImagesThenReply(String token, String challenge, String validate, String seccode) {
        List<String> images = img_select.getImages();
        // With no images the reply is sent at once with a null tag and path list; otherwise the
        // loading dialog covers the upload.
        if (!images.isEmpty()) {
            DialogUtils.showSafely(loadingDialog);
            BBSImageUploadHelper.uploadImages(images, new BBSImageUploadHelper.OnUploadListener() {
                @Override
                public void uploadSuccess(String bbsimgTag, List<String> path) {
                    DialogUtils.dismissSafely(loadingDialog);
                    submitReply(bbsimgTag, path, token, challenge, validate, seccode);
                }

                @Override
                public void uploadFailure() {
                    // On failure no reply is sent; the selector recomputes its limit and the
                    // dialog closes, so the user can tap submit again.
                    runOnUiThread(() -> {
                        img_select.updateLimitData();
                        DialogUtils.dismissSafely(loadingDialog);
                    });
                }
            });
        } else {
            submitReply(null, null, token, challenge, validate, seccode);
        }
    }

    private void submitReply(String bbsimgTag, List<String> pathList, String token, String challenge, String validate, String seccode) {
        // Kept so setResultAndFinish can report the uploaded paths in the result record.
        uploadedImages = pathList;

        PostReplyParams params = new PostReplyParams();
        params.setType(1);
        params.setTid(tid);
        String content = mContentEdt.getText().toString().trim();
        // The upload tag goes after the trimmed text, so the text's trailing whitespace is lost.
        // An empty or null tag leaves the content unchanged.
        params.setContent(TextUtils.isEmpty(bbsimgTag) ? content : content + bbsimgTag);
        // pid is sent only when positive, so the request carries a pid only for a quoted reply.
        if (pid > 0) {
            params.setPid(String.valueOf(pid));
        }
        // Each validation value is set only when non-empty, so an empty value leaves that
        // parameter unset.
        if (!TextUtils.isEmpty(token)) {
            params.setToken(token);
        }
        if (!TextUtils.isEmpty(challenge)) {
            params.setGeetest_challenge(challenge);
        }
        if (!TextUtils.isEmpty(validate)) {
            params.setGeetest_validate(validate);
        }
        if (!TextUtils.isEmpty(seccode)) {
            params.setGeetest_seccode(seccode);
        }

        DoctorApi.replyToPost(this, params)
                .compose(new DialogObserver(this))
                .subscribe(new ErrorHandlingObserver() {
                    @Override
                    public void onNext(Object object) {
                        handleReply((JsonElement) object);
                    }

                    public void handleReply(JsonElement jsonElement) {
                        img_select.clear();//清空数据
                        KeyboardUtil.hideSoftInput(mContentEdt, CommunityPostReplyActivity.this);

                        // This local pid is the new reply's id from the response and hides the
                        // field; the field, the quoted pid, is still read as this.pid inside
                        // setResultAndFinish.
                        int pid = jsonElement.getAsJsonObject().get("pid").getAsInt();

                        // The result is set and finish is requested before the detail screen
                        // launches; the launch uses this activity's context, which is still valid
                        // at that point.
                        setResultAndFinish(true, pid);
                        if (!noBoot) PostReplyDetailFragment.launch(CommunityPostReplyActivity.this.getContext(), tid, pid, false);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        // On error the images stay selected and the text is kept, so the user can
                        // resubmit.
                        img_select.updateLimitData();
                    }
                });
    }

    private void finishWithStatus(boolean isSuccess) {
        setResultAndFinish(isSuccess, 0);
    }

    private void setResultAndFinish(boolean isSuccess, int pid) {
        KeyboardUtil.hideSoftInput(mContentEdt, this);
        Intent intent = new Intent();
        RecordEntity recordEntity = new RecordEntity();
        // Error code 0 marks success and 2 marks a cancel. The result code is RESULT_OK either
        // way, so callers must check extra_boolean or the record's error code.
        recordEntity.setError_code(isSuccess ? 0 : 2);
        recordEntity.setError_message(isSuccess ? "" : "用户取消");
        recordEntity.setType("reply");
        RecordEntity.DataEntity dataEntity = new RecordEntity.DataEntity();
        dataEntity.setContent(mContentEdt.getText().toString());
        dataEntity.setQuote(quoteText);
        // quote_pid carries the field pid that was quoted, and pid carries the new reply's id.
        // After a cancel the new id is 0.
        dataEntity.setQuote_pid("" + this.pid);
        dataEntity.setPicUrl(uploadedImages);
        dataEntity.setPid("" + pid);
        recordEntity.setData(dataEntity);
        // The record goes out as a Gson JSON string under "recordEntity", so the caller has to
        // parse it back.
        intent.putExtra("recordEntity", new Gson().toJson(recordEntity));
        intent.putExtra("extra_boolean", isSuccess);
        setResult(RESULT_OK, intent);
        // Cleared only after the content was copied into the record above.
        mContentEdt.setText("");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finishWithStatus(false);
    }
}
