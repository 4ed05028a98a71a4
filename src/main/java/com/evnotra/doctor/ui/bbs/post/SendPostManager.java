/*
 * Runs one post submission in three steps: a validation dialog, an optional image upload, then the
 * thread request. send stores the callback and opens the dialog. onValidated shows the loading
 * dialog and either uploads the images, appending the uploader's content to the body, or uses the
 * body as it is. postThread builds a PostParam and reports the new thread id or the error to the
 * callback. The loading dialog is dismissed on each outcome that reaches the callback, unless the
 * activity is finishing.
 */
package com.evnotra.doctor.ui.bbs.post;

import android.support.v4.app.FragmentActivity;

import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.util.BBSImageUploadHelper;
import com.evnotra.doctor.util.DialogUtils;
import com.evnotra.doctor.widget.dialog.LoadingDialog;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.evnotra.lib.validatedialog2.ValidateBean;
import com.evnotra.lib.validatedialog2.ValidateFragmentDialog;
import com.google.gson.JsonElement;

import java.util.List;

class SendPostManager {

  private FragmentActivity activity;
  private String title;
  private String content;
  private List<String> images;
  private LoadingDialog loadingDialog;
  private SendPostCallback callback;
  /**
   * Body actually sent, set in onValidated before postThread runs.
   */
  private String contentWithImages;
  private int topicId;

  public SendPostManager(FragmentActivity activity, String title, String content, List<String> images, int topicId) {
    this.loadingDialog = DialogUtils.createLoadingDialog(activity, null);
    this.title = title.trim();
    this.activity = activity;
    this.content = content;
    this.images = images;
    this.topicId = topicId;
  }

  /**
   * 发帖逻辑：
   * 1. 先获取geetest的validate结果
   * 2. 再上传图片
   * 3. 向服务器post帖子
   */
  public void send(SendPostCallback callback) {
    this.callback = callback;
    ValidateFragmentDialog.showValidateDailog(activity, "forum_post_newthread", this::onValidated);
  }

  private void onValidated(ValidateBean validateBean) {
    DialogUtils.showSafely(loadingDialog);
    // 上传图片
    if (images != null && images.size() > 0) {
      BBSImageUploadHelper.uploadImages(images, new BBSImageUploadHelper.OnUploadListener() {
        @Override
        public void uploadSuccess(String finalContent, List<String> imageFullUrl) {
          // e.g. body "Hello" with uploader content X is sent as "HelloX"; the full image URL list
          // is not used.
          contentWithImages = content + finalContent;
          postThread(validateBean);
        }

        @Override
        public void uploadFailure() {
          callback.onFail("发送图片失败,请检查网络");
          ToastUtil.showToast("发送图片失败,请检查网络");
          if (!activity.isFinishing()) {
            DialogUtils.dismissSafely(loadingDialog);
          }
        }
      });
    } else {
      contentWithImages = content;
      postThread(validateBean);
    }
  }

  private void postThread(ValidateBean validateBean) {
    int typeId = getForumType();
    // Posts to forum 1929 with sortid 0, special 0 and no poll option, hospital or symptom; the
    // dialog's token, challenge, validate and seccode fill the verification fields.
    PostParam postParam = new PostParam(1929, typeId, 0, title, contentWithImages,
        0, null, validateBean.token, validateBean.challenge, validateBean.validate,
        validateBean.seccode, null, null, topicId);
    DoctorApi.sendPost2(activity, postParam).subscribe(new ErrorHandlingObserver<JsonElement>() {
      @Override
      public void onNext(JsonElement element) {
        handleSuccess(element);
      }

      @Override
      public void onError(int code, String msg) {
        super.onError(code, msg);
        callback.onFail(msg);
        if (!activity.isFinishing()) {
          DialogUtils.dismissSafely(loadingDialog);
        }
      }

      public void handleSuccess(JsonElement element) {
        super.onSuccess(element);
        // The new thread's id is read from the response's "tid" key and passed to the success
        // callback.
        int pid = element.getAsJsonObject().get("tid").getAsInt();
        callback.onSuccess(pid);
        if (!activity.isFinishing()) {
          DialogUtils.dismissSafely(loadingDialog);
        }
      }
    });
  }

  /**
   * Chooses the type id by API environment: 3 gives 955, 2 gives 695, any other value gives 728.
   */
  private int getForumType() {
    int typeId;
    int environment = ApiConfig.getEnvironment();
    if (environment == 3) {
      typeId = 955;
    } else if (environment == 2) {
      typeId = 695;
    } else {
      typeId = 728;
    }
    return typeId;
  }

  /**
   * Exactly one of these is called per submission that passes validation; onFail gets either the
   * upload failure text or the server's error message.
   */
  interface SendPostCallback {
    void onSuccess(int tid);

    void onFail(String error);
  }

}
