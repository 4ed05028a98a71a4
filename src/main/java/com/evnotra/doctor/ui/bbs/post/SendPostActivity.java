/*
 * Screen for writing a new forum post with a title, a body and up to nine images. It checks
 * lengths locally, then hands the data to SendPostManager; on success it clears the draft, opens
 * the new post and closes. ExperiencePostDraft drives draft saving: manual save from the header
 * button, autosave started in onResume and stopped in onPause, and exit handling for the toolbar
 * arrow and the back key. Tapping or focusing either text field hides the image picker's panel.
 */
package com.evnotra.doctor.ui.bbs.post;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.TextCountWatcher;
import com.evnotra.doctor.widget.imageselector.ImageSelectView;
import com.evnotra.doctor.widget.imageselector.OnImgNumListener;
import com.evnotra.lib.utilandview.utils.ToastUtil;

/**
 * 发帖
 */
public class SendPostActivity extends SimpleToolBarActivity implements View.OnClickListener, View.OnFocusChangeListener, OnImgNumListener {

  /**
   * Found in the inflated header view rather than bound by ButterKnife, which is why onImgNum
   * checks it for null.
   */
  private TextView tvImgNum;

  @BindView(R.id.et_post_title)
  EditText etPostTitle;
  @BindView(R.id.tv_post_title_reminder)
  TextView tvPostTitleReminder;
  @BindView(R.id.et_post_content)
  EditText etPostContent;
  @BindView(R.id.tv_post_content_reminder)
  TextView tvContentReminder;
  @BindView(R.id.img_select)
  ImageSelectView imgSelect;

  private ExperiencePostDraft draftManager;
  private int topicId;

  /**
   * The topic id travels as the "topic_id" extra, and onCreate reads it back with default 0;
   * launch passes that same 0.
   */
  public static void launchWithTopic(Context context, int topicId) {
    Intent intent = new Intent(context, SendPostActivity.class);
    intent.putExtra("topic_id", topicId);
    context.startActivity(intent);
  }

  public static void launch(Context context) {
    launchWithTopic(context, 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initViews();
    // onResume, onPause and the click handlers call draftManager without a null check, so it must
    // be created here in onCreate.
    draftManager = new ExperiencePostDraft(this, etPostContent, etPostTitle);
    // The toolbar arrow and onBackPressed both go through handleExit, so either way out gets the
    // same draft handling.
    toolbar.setNavigationOnClickListener(v -> draftManager.handleExit());
    topicId = getIntent().getIntExtra("topic_id", 0);
  }

  @SuppressLint("SetTextI18n")
  private void initViews() {
    toolbar.setTitle("发帖");
    tvRight.setText("发表");
    tvRight.setOnClickListener(v -> submitPost());

    View head = View.inflate(this, R.layout.post_image_select_head, null);
    tvImgNum = head.findViewById(R.id.tv_img_num);
    head.findViewById(R.id.tv_draft).setOnClickListener(this);
    // The 9 here, in setMaxImgs and in onImgNum's text must stay equal.
    tvImgNum.setText("0/9");
    imgSelect.setCustomView(head);
    imgSelect.setHideBadge(true);
    imgSelect.setMaxImgs(9);
    imgSelect.setonImgNumListener(this);
    imgSelect.setOnImgSelectClickListener(v -> AnalyticsEvents.logPost("上传图片"));

    etPostTitle.setOnClickListener(this);
    // The watchers use 45 and 10 for the title and 5000 and 20 for the body, the same bounds
    // submitPost enforces, so change both places together.
    TextCountWatcher titleCountWatcher = new TextCountWatcher(tvPostTitleReminder, 45, 10);
    etPostTitle.addTextChangedListener(titleCountWatcher);
    etPostTitle.setOnFocusChangeListener(this);
    tvPostTitleReminder.setText(Html.fromHtml(getResources().getString(R.string.post_input_count_limit, String.valueOf(45))));

    etPostContent.setOnClickListener(this);
    TextCountWatcher contentCountWatcher = new TextCountWatcher(tvContentReminder, 5000, 20);
    etPostContent.addTextChangedListener(contentCountWatcher);
    etPostContent.setOnFocusChangeListener(this);
    tvContentReminder.setText(Html.fromHtml(getResources().getString(R.string.post_input_count_limit, String.valueOf(5000))));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.et_post_title:
      case R.id.et_post_content:
        imgSelect.hidePanel();
        break;
      case R.id.tv_draft:
        AnalyticsEvents.logPost("保存草稿");
        // A manual save also calls restartAutoSave on the draft manager.
        draftManager.saveDraft();
        draftManager.restartAutoSave();
        ToastUtil.showLongToast("保存成功，下次进入时将自动填充草稿内容");
        break;
    }
  }

  private void submitPost() {
    AnalyticsEvents.logPost("发表");

    // Only the title is trimmed before its 10 to 45 check, e.g. a 12-character title with two
    // trailing spaces counts as 10 and passes.
    String postTitle = etPostTitle.getText().toString().trim();
    if (postTitle.length() < 10) {
      ToastUtil.showToast("标题太短，至少输入10个字符");
      return;
    }
    if (postTitle.length() > 45) {
      ToastUtil.showToast("标题太长，最多输入45个字符");
      return;
    }

    // The body is not trimmed, so spaces and blank lines count toward its 20 to 5000 limit.
    String content = etPostContent.getText().toString();
    if (content.length() < 20) {
      ToastUtil.showToast("内容太少，至少输入20个字符");
      return;
    }
    if (content.length() > 5000) {
      ToastUtil.showToast("内容太多，最多输入5000个字符");
      return;
    }

    // The image list is taken from the picker as it is at submit time; SendPostManager trims the
    // title again.
    SendPostManager sendPostManager = new SendPostManager(this, postTitle, content,
        imgSelect.getImages(), topicId);
    sendPostManager.send(new SendPostManager.SendPostCallback() {
      @Override
      public void onSuccess(int pid) {
        AnalyticsEvents.logPostValue("输入字数", content.length());
        AnalyticsEvents.logPostValue("上传图片数", imgSelect.getImages().size());
        draftManager.clearDraft();
        // Opens the new post by the id the server returned, then finishes so back does not return
        // to the editor.
        PostDetailFragment.launch(SendPostActivity.this, pid, false);
        finish();
      }

      @Override
      public void onFail(String errorInfo) {
        // Failures are only logged here; SendPostManager dismisses its loading dialog itself.
        Log.e("CMD", errorInfo);
      }
    });

  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      imgSelect.hidePanel();
    }
  }

  @Override
  @SuppressLint("SetTextI18n")
  public void onImgNum(int size) {
    if (tvImgNum != null) {
      tvImgNum.setText(size + "/9");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    draftManager.startAutoSave();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // When the activity is finishing, saving is skipped, so a post just sent and cleared is not
    // saved back as a draft. Autosave stops either way and restarts in onResume.
    if (!isFinishing()) {
      draftManager.saveDraft();
    }
    draftManager.stopAutoSave();
  }

  @Override
  public void onBackPressed() {
    draftManager.handleExit();
  }

  @Override
  protected int getLayoutResouce() {
    return R.layout.activity_send_post;
  }
}
