package com.evnotra.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.evnotra.doctor.entity.ShareContent;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivity;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.detail.PostReplyDetailFragment;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.MainActivity;
import com.evnotra.doctor.ui.topic.TopicDetailActivity;
import com.evnotra.doctor.ui.topic.TopicListActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.widget.webview.CustomWebView;
import com.evnotra.doctor.widget.webview.JavascriptInterFace;
import com.evnotra.doctor.widget.webview.RecordUtil;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.evnotra.lib.utilandview.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUrlHandler {

  /**
   * 处理WebView url(跳转或请求等)
   */
  public static boolean handleUrl(Context context, WebView webView, String struri) {
    // The prefix checks use the decoded, normalized URL, but thread parsing and external opening
    // receive the raw struri.
    String url = HighlightUtil.normalize(Uri.decode(struri));
    Log.d("test", "url:" + url);
    if (url.startsWith("bzinner://")) {
      try {
        handleBridgeCommand(context, webView, url);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return true;
    } else if (url.startsWith("http://") || url.startsWith("https://")) {
      int[] tidPid = Tools.parseThreadAndPostIds(struri);
      // Only a positive thread id counts as a forum link. tidPid[1] is passed on as the post id.
      if (tidPid[0] > 0) {
        CommonActivity.openPostDetail(context, tidPid[0], tidPid[1], false);
        closeIfEmpty(context, webView);
        return true;
      }
      return false;
    } else {
      // 非http(s)链接交给外部打开
      openUrl(context, struri);
      return true;
    }
  }

  private static void openUrl(Context context, String url) {
    Tools.openUrl(context, url, null);
  }

  private static void closeIfEmpty(Context context, WebView webView) {
    // MainActivity is never finished. Any other context must be an Activity, or the cast throws
    // ClassCastException.
    if (!(context instanceof MainActivity)
        && (webView.getUrl() == null || webView.getContentHeight() == 0)) {
      ((Activity) context).finish();
    }
  }

  private static void handleBridgeCommand(Context context, WebView webview, String string)
      throws JSONException {
    // 去前缀
    String json = HighlightUtil.normalize(string.replace("bzinner://", ""));

    JSONObject jsonObject = JsonUtil.toJSONObject(json);

    // Returning here also skips the share check at the end of this method.
    if (jsonObject == null) {
      return;
    }
    switch (jsonObject.optString("type")) {
      case "postThread":
        openSendPost(context, jsonObject);
        break;
      case "readThread":
        launchPostThread(context, jsonObject);
        break;
      case "closeWebView":
        // 在MainActivity内不finish
        if (!(context instanceof MainActivity)) {
          ((Activity) context).finish();
        }
        break;
      case "goToThreadReply": {
        // A missing tid leaves 0, and then no reply screen opens. pid defaults to 0 and quote to
        // an empty string.
        int tid = jsonObject.optInt("tid", 0);
        int pid = jsonObject.optInt("pid", 0);
        String pidName = jsonObject.optString("quote");
        if (tid != 0) {
          CommunityPostReplyActivity.start((Activity) context, tid, pid, pidName, 9544);
        }
        break;
      }
      case "replyDetail": {
        int tid = jsonObject.optInt("tid", 0);
        int pid = jsonObject.optInt("pid", 0);
        if (tid > 0) {
          PostReplyDetailFragment.launch(context, tid, pid, false);
        }
        break;
      }
      case "personalCenter":
        UserSpaceActivity.launch(context,
            HighlightUtil.toInt(jsonObject.optString("uid", ""), 0));
        break;
      case "topicList":
        TopicListActivity.startWithTab(context, jsonObject.optInt("order", 0));
        break;
      case "topicDetail":
        int order = jsonObject.optInt("order", 0);
        TopicDetailActivity.startWithOrder(context, jsonObject.optInt("topicId", 0),
            order);
        break;
      case "startRecord":
        // Recording only starts when isOwnPage is true, and the stop command runs either way. Both
        // require webview to be a CustomWebView.
        if (!((CustomWebView) webview).getLocalObject().isOwnPage()) break;
        RecordUtil recordUtilStart = getRecordUtil(webview);
        recordUtilStart.startRecord();
        break;
      case "stopRecord":
        RecordUtil recordUtilEnd = getRecordUtil(webview);
        recordUtilEnd.stopRecord();
        break;
      //{"type":"playVoice","url":"voiceUrl"}
      case "playVoice":
        if (!((CustomWebView) webview).getLocalObject().isOwnPage()) break;
        RecordUtil recordUtilPlay = getRecordUtil(webview);
        recordUtilPlay.playVoice(jsonObject.optString("url"));
        break;
      case "stopVoice":
        RecordUtil recordUtilStop = getRecordUtil(webview);
        recordUtilStop.stopVoice();
        break;
      default:
        break;
    }
    //分享相关的事件
    if (string.contains(ShareContent.WebType.webShare.toString()) || string.contains(
        ShareContent.WebType.weixinLogin.toString())) {
      JavascriptInterFace.isShowShareDialog = true;
      new JavascriptInterFace((CustomWebView) webview).getJson(
          string.replace("bzinner://", ""), true);
    }
  }

  /**
   * 取得绑定在WebView上的RecordUtil，没有则新建并绑定
   */
  private static RecordUtil getRecordUtil(WebView webview) {
    RecordUtil recordUtil;
    // Keeping the RecordUtil in the tag makes start and stop calls share one instance. A tag
    // holding anything else is overwritten.
    if (webview.getTag() != null && webview.getTag() instanceof RecordUtil) {

      recordUtil = (RecordUtil) webview.getTag();
    } else {
      recordUtil = new RecordUtil((Activity) webview.getContext(), webview);
      webview.setTag(recordUtil);
    }
    return recordUtil;
  }

  public static void launchPostThread(Context c, JSONObject jsonObject)
      throws JSONException {
    // 浏览贴子
    if (jsonObject.has("tid")) {
      // getInt throws JSONException for a non-numeric tid. The exception reaches handleUrl, which
      // prints it.
      int tid = jsonObject.getInt("tid");
      if (tid > 0) PostDetailFragment.launch(c, tid, false);
    }
  }

  private static void openSendPost(Context context, JSONObject jsonObject) {
    // 发帖
    SendPostActivity.launch(context);
  }
}
