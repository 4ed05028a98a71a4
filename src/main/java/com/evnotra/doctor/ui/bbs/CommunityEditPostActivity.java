/*
 * Edits an existing forum post: start packs the thread id, post id, the post's content pieces, its
 * title and its post type into extras, and onCreate reads them back. applyPostTypeLimits sets
 * length and image limits from the post type and title, then fillDraft splits the content pieces
 * into editable text, images and a quote line. publish checks the lengths and opens a verification
 * dialog; only its callback runs submitPost. submitPost uploads the images, builds EditPostParams
 * and sends the edit, and on success returns RESULT_OK and closes.
 */
package com.evnotra.doctor.ui.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.EditPostParams;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.BBSImageUploadHelper;
import com.evnotra.doctor.util.TextCountWatcher;
import com.evnotra.doctor.widget.imageselector.ImageSelectView;
import com.evnotra.lib.utilandview.utils.ActivityUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.evnotra.lib.validatedialog2.ValidateBean;
import com.evnotra.lib.validatedialog2.ValidateFragmentDialog;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 帖子的编辑
 */
public class CommunityEditPostActivity extends SimpleToolBarActivity {

    /**
     * Both come from the extras; pid goes into the request only when above 0.
     */
    private int tid;
    private int pid;
    /**
     * Title limits; case 3 sets them to these same values and no other case changes them.
     */
    private int maxTitleLength = 45;
    private int minTitleLength = 10;
    /**
     * Content limits, set only in applyPostTypeLimits.
     */
    private int maxContentLength;
    private int minContentLength;

    @BindView(R.id.et_post_title)
    protected EditText etPostTitle;
    @BindView(R.id.et_post_content)
    protected EditText etPostContent;

    @BindView(R.id.tv_quote)
    protected TextView tvQuote;
    @BindView(R.id.tv_post_content_reminder)
    protected TextView tvPostContentReminder;
    @BindView(R.id.img_select)
    protected ImageSelectView imgSelect;
    @BindView(R.id.ll_title)
    protected View llTitle;
    @BindView(R.id.tv_post_title_reminder)
    protected TextView tvPostTitleReminder;
    private int postType = 0;

    /**
     * The content list is stored by casting it to Serializable, so the list passed in must
     * implement it or the cast throws.
     */
    public static void start(Activity context, int tid, int pid, String postTitle,
                             List<PostDetail.DataEntity.MessageEntity> content, int postType, int requestCode) {
        Intent intent = new Intent(context, CommunityEditPostActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_data", tid);
        bundle.putInt("extra_data_2", pid);
        bundle.putSerializable("extra_data_3", (Serializable) content);
        bundle.putString("extra_data_4", postTitle);
        bundle.putInt("post_type", postType);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.community_editpost_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar's right text works as the publish button.
        toolbar.setTitle("编辑");
        toolBarHelper.getRightTextView().setText("发表");
        toolBarHelper.getRightTextView().setOnClickListener(view -> publish());

        List<PostDetail.DataEntity.MessageEntity> draft = null;
        String startDraft = "";
        if (getIntent() != null) {
            // Missing extras fall back to 0, empty text and post type 1.
            tid = getIntent().getExtras().getInt("extra_data", 0);
            pid = getIntent().getExtras().getInt("extra_data_2", 0);
            draft = (List<PostDetail.DataEntity.MessageEntity>) getIntent().getExtras().getSerializable("extra_data_3");
            startDraft = getIntent().getExtras().getString("extra_data_4", "");
            postType = getIntent().getExtras().getInt("post_type", 1);
        }

        // The count watchers are attached here, before fillDraft sets the text, so they also see
        // the draft text.
        applyPostTypeLimits(startDraft, postType);

        // A missing content list is treated as empty, so only the title is filled.
        fillDraft(draft == null ? Collections.<PostDetail.DataEntity.MessageEntity>emptyList() : draft, startDraft);
    }

    /**
     * Examples: type 4 gives 20 to 500 content characters and 5 images; type 1 gives 45 to 5000
     * and 9 images; any type not listed gives 10 to 500 and 5 images. A non-empty title then
     * forces 20 to 5000 content characters but leaves the image limit alone, so type 4 with a
     * title allows 20 to 5000 characters and 5 images.
     */
    private void applyPostTypeLimits(String startDraft, int postType) {
        int maxImgs = 9;

        switch (postType) {
            case 3:
                maxTitleLength = 45;
                minTitleLength = 10;
                maxContentLength = (5000);
                minContentLength = (20);
                break;

            case 4:
                maxContentLength = (500);
                minContentLength = (20);
                maxImgs = 5;
                break;

            case 1:
                maxContentLength = (5000);
                minContentLength = (45);
                break;

            default:
                maxContentLength = (500);
                minContentLength = (10);
                maxImgs = 5;
                break;
        }

        //有标题时使用固定的正文字数限制
        if (!TextUtils.isEmpty(startDraft)) {
            maxContentLength = 5000;
            minContentLength = 20;
        }
        //两个输入框的字数限制
        TextCountWatcher watcher = new TextCountWatcher(tvPostContentReminder, maxContentLength, minContentLength);
        etPostContent.addTextChangedListener(watcher);
        // Until the user types, the reminder shows the maximum from the string resource.
        tvPostContentReminder.setText(Html.fromHtml(getResources().getString(
                R.string.post_input_count_limit, String.valueOf(maxContentLength))));

        TextCountWatcher titleWatcher = new TextCountWatcher(tvPostTitleReminder, maxTitleLength, minTitleLength);
        etPostTitle.addTextChangedListener(titleWatcher);
        tvPostTitleReminder.setText(Html.fromHtml(getResources().getString(
                R.string.post_input_count_limit, String.valueOf(maxTitleLength))));

        //图片数量限制
        imgSelect.setMaxImgs(maxImgs);
    }

    /**
     * Text, smilies and url pieces are joined into the body, except pieces whose enabled value is
     * 1. Image pieces become images, and any other type is skipped. For a quote, only the second
     * line is kept: "A\nB\nC" gives "B", and a quote with no line break gives nothing. A later
     * quote replaces an earlier one.
     */
    private void fillDraft(@NonNull List<PostDetail.DataEntity.MessageEntity> draft, @NonNull String startDraft) {
        //get imgs
        List<String> imgs = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        String quoteStr = "";
        for (PostDetail.DataEntity.MessageEntity messageEntity : draft) {
            String str = messageEntity.getType();
            if ("text".equals(str) || "smilies".equals(str)) {
                if(1!=messageEntity.getEnabled()) {
                    stringBuilder.append(messageEntity.getContent());
                }
            } else if ("img".equals(str)) {
                imgs.add(messageEntity.getContent());
            } else if ("url".equals(str)) {
                if(1!=messageEntity.getEnabled()) {
                    stringBuilder.append(messageEntity.getContent());
                }
            } else if ("quote".equals(str)) {
                if(messageEntity.getContent().contains("\n")){
                    String[] strings = messageEntity.getContent().split("\n");
                    if(strings.length>1){
                        quoteStr = strings[1];
                    }
                }
            }
        }

        // The quote line stays hidden when the content has no usable quote.
        if (!TextUtils.isEmpty(quoteStr)) {
            tvQuote.setText(quoteStr);
            tvQuote.setVisibility(View.VISIBLE);
        }

        // The title row shows only for a post that had a title; publish checks the title only
        // while this row is visible.
        if (!TextUtils.isEmpty(startDraft)) {
            etPostTitle.setText(startDraft);
            llTitle.setVisibility(View.VISIBLE);
        }

        etPostContent.setText(stringBuilder.toString());
        // The post's own images stay whatever the level (not yet known on a first open): the
        // level check is for inserting new ones, and an edit saved without them would drop them.
        imgSelect.setIgnoreLevelCheck(true);
        imgSelect.addImage(imgs);
        imgSelect.setIgnoreLevelCheck(false);
    }

    @OnClick({R.id.et_post_title, R.id.et_post_content})
    protected void doClickEt() {
        imgSelect.hidePanel();
    }

    @OnFocusChange({R.id.et_post_title, R.id.et_post_content})
    protected void doOnFocusChanged(View view, boolean isFocus) {
        // Acts only when a field gains focus, not when it loses it.
        if (isFocus && imgSelect != null) {
            imgSelect.hidePanel();
        }
    }

    /**
     * 校验输入后发表编辑的帖子
     */
    private void publish() {
        // Stays null when the title row is hidden, and that null is sent as the subject.
        String title = null;
        if (llTitle.getVisibility() == View.VISIBLE) {
            title = etPostTitle.getText().toString().trim();
            // The length is taken after trimming: with a minimum of 10, "  abc  " counts 3 and is
            // rejected.
            if (title.length() < minTitleLength) {
                ToastUtil.show("标题太短，至少输入" + minTitleLength + "个字符");
                return;
            }
            if (title.length() > maxTitleLength) {
                ToastUtil.show("标题太长，最多输入" + maxTitleLength + "个字符");
                return;
            }
        }

        // The body is not trimmed, so leading and trailing spaces and line breaks count toward
        // both limits.
        String content = etPostContent.getText().toString();
        if (content.length() < minContentLength) {
            ToastUtil.show("正文太短，至少输入" + minContentLength + "个字符");
            return;
        }
        if (content.length() > maxContentLength) {
            ToastUtil.show("正文太长，最多输入" + maxContentLength + "个字符");
            return;
        }

        {
            String finalTitle = title;
            // submitPost runs only after verification succeeds, and the image list is read at that
            // moment, not when publish was tapped.
            ValidateFragmentDialog.showValidateDailog(CommunityEditPostActivity.this,
                    (tokenBean) -> submitPost(finalTitle, content, imgSelect.getImages(), tokenBean));
        }
    }

    /**
     * 校验成功后上传图片并提交帖子
     *
     * @param title       标题
     * @param content     正文
     * @param localImgs   需要上传的图片
     * @param validateBean 验证成功信息
     */
    private void submitPost(String title, String content, List<String> localImgs, @NonNull ValidateBean validateBean) {
        // The pipeline uploads local images first and sends the edit with the URLs the server
        // returns. The work then moves to the main thread, with a progress dialog, for the result.
        BBSImageUploadHelper.buildUploadObservable(localImgs)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(serverImgUrls -> {
                    //组合上传参数
                    EditPostParams pPost = new EditPostParams();
                    // The request type is always 2.
                    pPost.setType(2);
                    pPost.setTid(tid);
                    pPost.setSubject(title);
                    if (pid > 0) {
                        pPost.setPid(String.valueOf(pid));
                    }
                    // Each verification value is sent only when it is non-empty.
                    if (!TextUtils.isEmpty(validateBean.token)) {
                        pPost.setToken(validateBean.token);
                    }
                    if (!TextUtils.isEmpty(validateBean.challenge)) {
                        pPost.setGeetest_challenge(validateBean.challenge);
                    }
                    if (!TextUtils.isEmpty(validateBean.validate)) {
                        pPost.setGeetest_validate(validateBean.validate);
                    }
                    if (!TextUtils.isEmpty(validateBean.seccode)) {
                        pPost.setGeetest_seccode(validateBean.seccode);
                    }
                    // Each uploaded image is added to the body as an img tag on its own line: body
                    // "hi" with URLs u1 and u2 becomes "hi\n[img]u1[/img]\n[img]u2[/img]".
                    StringBuilder builder = new StringBuilder();
                    for (String imgUrl : serverImgUrls) {
                        builder.append("\n[img]").append(imgUrl).append("[/img]");
                    }
                    pPost.setMessage(content + builder.toString());

                    //提交到论坛
                    return DoctorApi.editPost(getContext(), pPost);
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(new DialogObserver(this, "提交中..."))
                .subscribe(new ErrorHandlingObserver<JsonElement>() {
                    @Override
                    public void onNext(JsonElement datas) {
                        // The caller receives RESULT_OK and the activity closes.
                        setResult(Activity.RESULT_OK);
                        ActivityUtil.beforeFinish(CommunityEditPostActivity.this);
                        ToastUtil.show("编辑成功");
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // After a failure the activity stays open with its input intact, so
                        // publish can be tried again.
                        imgSelect.updateLimitData();
                    }
                });
    }
}
