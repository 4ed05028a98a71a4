package com.evnotra.doctor.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.lib.utilandview.utils.JsonUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 外部请求跳转到本应用
 */
public class OutSildeSchemeHandlerActivity extends Activity {

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getData is null when the activity is started without a link, and then it simply finishes.
    Uri uri = getIntent().getData();
    if (uri != null) {
      Logger.d("orgin uri: " + uri.toString());
      // Uri.decode turns percent-escapes such as %7B and %22 back into braces and quotes, so
      // removing the prefix leaves plain JSON.
      String decodeUrl = Uri.decode(uri.toString());
      decodeUrl = decodeUrl.replace("bzdoctor://", "");
      // 解码后的格式如： {"type":"readThread","tid":120}
      handleScheme(decodeUrl);
    }
    // Finished in every case: the activity has no screen of its own.
    finish();
  }

  private void handleScheme(@NonNull String decodeUrl) {
    Logger.d("decode url: " + decodeUrl);
    if (TextUtils.isEmpty(AppPrefs.getAccessToken())) {
      WelcomeActivity.start(this);
      return;
    }

    JSONObject obj = JsonUtil.toJSONObject(decodeUrl);
    String type = JsonUtil.getString(obj, "type", "");
    // A missing type reads as "" and, like any unknown type, opens only MainActivity.
    switch (type) {
      case "readThread": // tid
        openThread(obj);
        break;
      case "readWeb":  // url
        openWebPage(obj);
        break;
      default:
        startIntents((Intent) null);
        break;
    }
  }

  //读取帖子
  private void openThread(JSONObject obj) {
    int tid = JsonUtil.getInt(obj, "tid");
    Intent intent = null;
    // A tid that is missing or not positive gives no detail intent, so only the main screen opens.
    if (tid > 0) {
      intent = PostDetailFragment.getLaunchIntent(this, tid, false, 0);
    }
    startIntents(intent);
  }

  // 打开网页
  private void openWebPage(JSONObject obj) {
    String url = JsonUtil.getString(obj, "url", "");
    Intent intent = null;
    // Only a non-empty url that ApiConfig.isOwnHost accepts opens in the web view; any other url
    // falls back to the main screen alone.
    if (!TextUtils.isEmpty(url) && ApiConfig.isOwnHost(url)) {
      intent = CommonActivity.createWebViewIntent(this, url);
    }
    startIntents(intent);
  }

  private void startIntents(@Nullable Intent intentBz) {
    ArrayList<Intent> intents = new ArrayList<>();
    // MainActivity always goes first so it sits under the target screen, and back from the post or
    // page lands on the workshop tab. startActivities stacks the intents in array order, with the
    // last on top.
    intents.add(MainActivity.getIntent(this, MainActivity.TAB_WORKSHOP));
    if (intentBz != null) {
      intents.add(intentBz);
    }
    startActivities(intents.toArray(new Intent[intents.size()]));
  }
}
