/*
 * Static helpers for a forum post detail screen: copying text, formatting counts, sharing a post
 * and turning a post's JSON message into views and styled text. parseMessages is the shared entry
 * point: it turns the message JSON into typed entries, merging consecutive text entries, and both
 * sharePost and showEditPostDialog read that list. addImageView and loadImage work as a pair.
 * loadImage records the load result in a view tag, and addImageView's click handler reads that tag
 * to choose between opening the image browser and retrying the load.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.DoctorApplication;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.ui.bbs.CommunityEditPostActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.imagebrower.ImageBrowerActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.NewlineSubscriptFilter;
import com.evnotra.doctor.util.ShareHelper;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.dialog.CommonDialogStyle2Fragment;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.utils.NetworkUtil;
import com.evnotra.lib.utilandview.utils.NumberUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostDetailHelper {


  /**
   * Uses the application instance as context, so no Activity is needed; the clipboard's text is
   * replaced and a toast confirms the copy.
   */
  public static void copyToClipboard(String string) {
    ClipboardManager clipboardManager =
        (ClipboardManager) DoctorApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
    clipboardManager.setText(string);
    ToastUtil.showToast("已复制到剪贴板");
  }

  /**
   * Counts up to 9999 come back as plain digits; from 10000 up the value is divided by 10000.0 and
   * suffixed with W, e.g. 25000 becomes NumberUtil.format(2.5) + "W". The division is floating
   * point so the fraction reaches the formatter.
   */
  public static String formatCount(int count) {
    String s = String.valueOf(count);
    if (count > 9999) {
      s = NumberUtil.format(count / 10000.0) + "W";
    }
    return s;
  }

  /**
   * 分享帖子
   *
   * @param context 上下文
   * @param pid 帖子id
   * @param platformName 分享平台
   * @param postDetail 文章
   */
  public static void sharePost(Context context, int pid, String platformName, PostDetail.DataEntity postDetail) {
    // Without a post there is nothing to share, so the user gets a toast and no share is
    // attempted.
    if (postDetail == null) {
      ToastUtil.showToast(R.string.share_no_content);
      return;
    }

    String imgUrl = "";
    String msg = "";

    // 从内容中取第一张图片和第一段文字
    try {
      List<PostDetail.DataEntity.MessageEntity> list = parseMessages(postDetail.getMessage());
      // One pass keeps only the first img content as the share image and the first text content as
      // the share text; entries with an empty type are skipped. Because parseMessages merges
      // adjacent text entries, that first text may span several original entries.
      for (PostDetail.DataEntity.MessageEntity messageEntity : list) {
        if (!TextUtils.isEmpty(messageEntity.getType())) {
          if (TextUtils.isEmpty(imgUrl) && PostDetail.MessgeType.img.name()
              .equals(messageEntity.getType())) {
            imgUrl = messageEntity.getContent();
          }
          if (TextUtils.isEmpty(msg) && PostDetail.MessgeType.text.name()
              .equals(messageEntity.getType())) {
            msg = messageEntity.getContent();
          }
        }
      }
      String text = TextUtils.isEmpty(msg) ? "" : msg;
      // Share text is capped at 140 characters: a 300-character first paragraph is cut to its
      // first 140, a 50-character one is kept whole. A post with no image falls back to a fixed
      // default image URL, and the link comes from getPostUrl with the post id and the post's
      // forum id.
      ShareHelper.shareToSinaWeibo(context, text.substring(0, Math.min(text.length(), 140)),
          "来自示例App用户"+postDetail.getAuthor()+"的文章",
          TextUtils.isEmpty(imgUrl)
              ? "https://img.site.example/sys/2018/07/05/1bfa0cbbd758477f46631fe6b46013ff948947.jpg"
              : imgUrl, getPostUrl(pid, postDetail.getFid()), Collections.singletonList(platformName));
    } catch (Exception e) {
      // Any failure while parsing or sharing is printed and reported to the user with a toast.
      e.printStackTrace();
      ToastUtil.showToast("分享失败");
    }
  }

  /**
   * Forum id 1929 gets a path-style link ending in the thread id; every other forum gets
   * ApiConfig.MOBILE_URL plus thread-<tid>-1-1.html, e.g. tid 42 gives thread-42-1-1.html.
   * SendPostManager posts new threads with the same forum id.
   */
  public static String getPostUrl(int tid, int fid) {
    if (fid == 1929) {
      return "https://www.site.example/ivf/bbs/" + tid;
    } else {
      return ApiConfig.MOBILE_URL + "thread-" + tid + "-1-1.html";
    }
  }

  /**
   * Only the right-hand button (isLeft false) opens the edit screen, passing the subject, the
   * parsed and text-merged message list, thread_type and the constant 126. The context must be a
   * FragmentActivity, since it is cast to Activity for the launch and to FragmentActivity to show
   * the dialog.
   */
  public static void showEditPostDialog(final Context context, final PostDetail.DataEntity postDetail, int fid, int thread_type) {
    final CommonDialogStyle2Fragment editDialogFragment = new CommonDialogStyle2Fragment();
    editDialogFragment
        .setMessage(R.string.post_detail_edit_info)
        .setOnDialogButtonClickListener((dialog, isLeft) -> {
          if (!isLeft) {
            CommunityEditPostActivity.start((Activity) context, fid, postDetail.getPid(),
                postDetail.getSubject(), parseMessages(postDetail.getMessage()), thread_type,
                126);
          }
        });
    Tools.showDialog(((FragmentActivity) context), editDialogFragment, "EditDialog");
  }

  public static void showEditPostDialogClearSubject(final Context context, final PostDetail.DataEntity postDetail, int fid) {
    // The subject is blanked on the passed object itself, so the caller sees the change, before
    // the normal edit flow runs with thread_type 0.
    postDetail.setSubject("");
    showEditPostDialog(context, postDetail, fid, 0);
  }

  /**
   * 内容转为SpannableStringBuilder
   */
  static SpannableStringBuilder buildTextWithLineBreaks(String string) {
    // Splits on \n and rejoins the pieces with newline characters that carry a NewlineSpan. Every
    // piece but the last is followed by such a break, e.g. "a\nb\nc" yields a, break, b, break, c.
    // String.split drops trailing empty strings, so "a\n\n" yields just "a".
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    String[] strings = string.split("\n");
    // length is the index of the last piece. The guard keeps it at 0 when split returns an empty
    // array, as for the input "\n", so both the loop and the final append are skipped and an empty
    // builder is returned.
    int length = strings.length == 0 ? 0 : (strings.length - 1);
    for (int i = 0; i < length; i++) {
      String s = strings[i];
      SpannableString spannableString = createLineBreakSpan();
      ssb.append(s);
      ssb.append(spannableString);
    }
    if (strings.length != 0) {
      ssb.append(strings[length]);
    }
    return ssb;
  }

  /**
   * 换行
   */
  private static SpannableString createLineBreakSpan() {
    // add span
    SpannableString spannableString = new SpannableString("\n");
    // 通过Parcel构造换行Span
    Parcel parcel = Parcel.obtain();
    parcel.writeString("\n");
    NewlineSubscriptFilter.NewlineSpan newlineSpan =
        new NewlineSubscriptFilter.NewlineSpan(parcel);
    // The parcel goes back to the pool right after the span's constructor, so it is used only
    // during construction.
    parcel.recycle();
    spannableString.setSpan(newlineSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  /**
   * 解析消息列表，并合并相邻的文本消息
   */
  public static List<PostDetail.DataEntity.MessageEntity> parseMessages(JsonElement message) {
    // Gson maps the JSON array to typed entries. The loop copies non-text entries as they are and
    // folds each text entry that directly follows another text entry into the last output entry.
    // Example: [text "A", text "B", img, text "C"] becomes [text "AB", img, text "C"].
    List<PostDetail.DataEntity.MessageEntity> messages = new Gson().fromJson(message, new TypeToken<List<PostDetail.DataEntity.MessageEntity>>(){}.getType());
    ArrayList<PostDetail.DataEntity.MessageEntity> list = new ArrayList<>();
    for (int i = 0; i < messages.size(); i++) {
      PostDetail.DataEntity.MessageEntity messageEntity = messages.get(i);
      if (!isTextMessage(messageEntity)) {
        list.add(messageEntity);
        continue;
      }
      // Checking the unmerged input at i - 1 is enough: when that entry is text, the last output
      // entry is the text entry its run was merged into.
      if (i == 0 || !isTextMessage(messages.get(i - 1))) {
        list.add(messageEntity);
      } else {
        // The merge changes the content of the Gson-created entry already in the output list, the
        // first of its run.
        PostDetail.DataEntity.MessageEntity lastEntity = list.get(list.size() - 1);
        lastEntity.setContent(lastEntity.getContent() + messageEntity.getContent());
      }
    }
    return list;
  }

  private static boolean isTextMessage(PostDetail.DataEntity.MessageEntity entity) {
    // Matches the enum constant's name exactly, case included.
    return entity.getType().equals(PostDetail.MessgeType.text.name());
  }

  /**
   * 添加ImageView
   */
  public static void addImageView(final Context context, LayoutInflater inflater, LinearLayout container, ArrayList<String> allPic,
                           ArrayList<ImageView> allPicView, PostDetail.DataEntity.MessageEntity message) {
    // Each URL goes into allPic and each ImageView into allPicView in the same order, so the two
    // shared lists stay index-aligned for the image browser.
    allPic.add(message.getContent());
    // Target width is the screen width minus 32dp, e.g. 1080px at density 3 gives 1080 - 96 =
    // 984px.
    final int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(32.0F);
    RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.items_post_imageview, container, false);
    final ImageView imageView = view.findViewById(R.id.iv_content);
    imageView.setMaxHeight(DensityUtil.getScreenWidth() * 5);
    imageView.setMaxWidth(DensityUtil.getScreenWidth());
    allPicView.add(imageView);
    ProgressBar progressBar = view.findViewById(R.id.progressBar);
    final String content = message.getContent();
    // When Wi-Fi is not connected, the first load is requested with onlyFromCache set; a tap on an
    // image that did not load retries with it cleared.
    loadImage(imageView, progressBar, width, content, !NetworkUtil.isWifiConnected(context));
    imageView.setOnClickListener(v -> {
      AnalyticsEvents.logPostDetailContent("图片");
      // loadImage's listener sets this tag. It is null until a result arrives, which counts as not
      // loaded, so a tap before then restarts the load instead of opening the browser.
      Boolean tag = (Boolean) v.getTag(R.id.image_load_success);
      if (tag != null && tag) {
        // indexOf returns the first match, so if a URL appears twice the browser opens at its
        // first occurrence.
        ImageBrowerActivity.startList(context, allPicView, allPic, allPic.indexOf(content));
      } else {
        loadImage(imageView, progressBar, width, content, false);
      }
    });
    container.addView(view);
  }

  private static void loadImage(final ImageView imageView, final ProgressBar progressBar,
                               final int width, String content, boolean loadFromCache) {
    // The progress bar reappears before every attempt, retries included, and each listener
    // callback hides it again.
    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
    GlideHelper.with(imageView)
        .load(content)
        .onlyFromCache(loadFromCache)
        .targetWidth(width)
        .placeholder(R.drawable.bg_pic_post_detail)
        .error(R.drawable.pic_click)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onResourceReady(Drawable resource,
                                         Object model,
                                         Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            imageView.setTag(R.id.image_load_success, true);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Keeps the image's aspect ratio at the target width: an 800x600 drawable at width 984
            // gets height 984 * 600 / 800 = 738. Multiplying before dividing keeps integer
            // precision.
            params.height = width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
            imageView.requestLayout();
            // Returning false lets Glide go on and set the drawable on the target as usual.
            return false;
          }

          @Override
          public boolean onLoadFailed(@Nullable GlideException e,
                                      Object model, Target<Drawable> target, boolean isFirstResource) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            imageView.setTag(R.id.image_load_success, false);
            // Returning false here lets Glide show the error drawable.
            return false;
          }
        })
        .into(imageView);
  }

  /**
   * 添加超链接文本
   */
  public static void appendLinkText(TextView textView, String text, String url) {
    // The whole text gets one LinkClickSpan and is appended after what the TextView already shows.
    // LinkMovementMethod is needed for taps to reach the span's onClick.
    SpannableString spannableString = new SpannableString(text);
    LinkClickSpan span = new LinkClickSpan(url);
    spannableString.setSpan(span, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.append(spannableString);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Opens its URL through CommonActivity on click, doing nothing when the URL is null or empty. It
   * draws the text in a fixed color with no underline.
   */
  private static class LinkClickSpan extends ClickableSpan {
    private String url;

    LinkClickSpan(String url) {
      super();
      this.url = url;
    }

    public void onClick(View v) {
      if (!TextUtils.isEmpty(url)) {
        CommonActivity.openUrl(v.getContext(), url);
      }
    }

    public void updateDrawState(TextPaint ds) {
      ds.setColor(Color.parseColor("#507DAE"));
      ds.setUnderlineText(false);
    }

  }
}
