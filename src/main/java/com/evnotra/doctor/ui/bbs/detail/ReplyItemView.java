/*
 * Renders one floor of a forum thread: author header, quoted text, main text with link rows, a
 * strip of up to five pictures and a list of child replies. setData stores the post id and
 * thread-starter uid, then setNormal fills every part from the entry. llPostMain, llReply and the
 * picture adapter are rebuilt on each bind, because an adapter may reuse this view for other
 * entries. setMainFloor switches to main-floor mode, which adds a "查看原帖" action, hides child
 * replies and changes the analytics labels. It must be called before setData to affect that bind.
 * Clicks lead to the user space, the reply-detail screen, the reply composer and the edit dialog.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.TextParser;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.doctor.widget.listcells.CommonItemHeaderView;
import com.evnotra.lib.utilandview.utils.TimeFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReplyItemView extends LinearLayout {
  @BindView(R.id.tv_reply)
  TextView tvReply;
  @BindView(R.id.civ_1)
  CommonItemHeaderView civ1;
  @BindView(R.id.tv_quote)
  TextView tvQuote;
  @BindView(R.id.ll_post_main)
  LinearLayout llPostMain;
  @BindView(R.id.rv_pic)
  RecyclerView rvPic;
  @BindView(R.id.ll_reply)
  LinearLayout llReply;
  @BindView(R.id.tv_time)
  TextView tvTime;

  /**
   * Read during binding and inside click handlers; it keeps whatever setMainFloor last set,
   * including for later binds.
   */
  private boolean isMainFloor = false;

  /**
   * Author id of the thread starter; an entry whose author id equals it gets the starter mark in
   * the header.
   */
  private int lzUid;

  private View.OnClickListener onWatchOrginPostBtnClick;

  @BindView(R.id.tv_edit)
  TextView tvEdit;

  /**
   * Thread id passed to the reply, reply-detail and edit screens opened from this view.
   */
  private int tid;

  public ReplyItemView(Context context) {
    super(context);
    init(context, null);
  }

  public ReplyItemView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    // inflate attaches the layout to this view, so ButterKnife.bind can then find the bound ids
    // beneath it.
    inflate(context, R.layout.adapter_post_detail, this);
    ButterKnife.bind(this);
    setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    setOrientation(VERTICAL);
    setBackgroundColor(Color.WHITE);
  }

  public void setData(int tid, PostDetail.DataEntity model, int lzUid) {
    this.tid = tid;
    // The uid must be stored before setNormal, which compares it with the author id.
    setLzUid(lzUid);
    setNormal(model);
    UserTagRenderer.getInstance().bindStage(civ1.getTvStage(), model.getAuthorid());
    UserTagRenderer.getInstance().bindTags(getContext(), civ1.getLlTags(), model.getAuthorid());
  }

  public void setLzUid(int lzUid) {
    this.lzUid = lzUid;
  }

  public void setMainFloor(boolean isParseMaterData, @Nullable View.OnClickListener onWatchOrginPostBtnClick) {

    this.isMainFloor = isParseMaterData;
    this.onWatchOrginPostBtnClick = onWatchOrginPostBtnClick;
  }

  private void setNormal(PostDetail.DataEntity model) {
    civ1.setisLouZhu(model.getAuthorid() == lzUid);
    civ1.setAvater(model.getAvatar());
    civ1.setOnAvaterClickListener(view -> {
      if (isMainFloor) {
        AnalyticsEvents.logPostDetailReplyInfo("用户头像名");

      } else {
        AnalyticsEvents.logPostDetailReplyPart("用户头像名");
      }
      UserSpaceActivity.launch(view.getContext(), model.getAuthorid());
    });
    civ1.setName(model.getAuthor());
    if (isMainFloor) {
      civ1.setRightTxt("查看原帖", 16, ContextCompat.getColor(getContext(), R.color.colorPrimaryDark), onWatchOrginPostBtnClick);
    }
    // setMainContent runs first. It installs or removes the picture adapter that the visibility
    // check below reads, and stores the main text the reply button sends.
    setMainContent(model);
    setReply(model);

    tvTime.setText(TimeFormatter.formatCommonDate(model.getDateline()));
    // The tag records which date format is shown. Resetting it on each bind means the first long
    // press always switches to the full date-time.
    tvTime.setTag(null);

    tvTime.setOnLongClickListener(view -> {
      // Toggles between the two formats. A null or "CommonDate" tag switches to the full date-time
      // and sets "jsonDate"; the next long press returns to the common format.
      if ("jsonDate".equals(view.getTag())) {
        ((TextView) view).setText(TimeFormatter.formatCommonDate(model.getDateline()));
        view.setTag("CommonDate");
      } else {
        ((TextView) view).setText(TimeFormatter.formatDateTime(TimeFormatter.toDateTime(model.getDateline())));
        view.setTag("jsonDate");
      }
      return true;
    });

    tvReply.setVisibility(VISIBLE);
    llPostMain.setVisibility(VISIBLE);
    rvPic.setVisibility(rvPic.getAdapter() == null ? GONE : VISIBLE);


    // 自助隐藏编辑
    setSelfHideEdit(model);
  }

  @SuppressLint("DefaultLocale")
  private void setReply(PostDetail.DataEntity model) {
    // The main floor never shows child replies.
    if (isMainFloor) {
      llReply.setVisibility(GONE);
      return;
    }

    List<PostDetail.DataEntity> childlist = model.getChildlist();
    // getChildlist is read without a null check, so the entry must supply a list, even an empty
    // one.
    if (childlist.isEmpty()) {
      llReply.setVisibility(GONE);
      return;
    }

    llReply.setVisibility(VISIBLE);
    // Lines from a previously bound entry are removed before the child lines are added again.
    llReply.removeAllViews();

    // Every child line, the summary line and the container open the reply-detail screen for this
    // entry's pid.
    OnClickListener onClickListener = view -> PostReplyDetailFragment.launch(getContext(), tid, model.getPid(), true);
    for (int i = 0; i < childlist.size(); i++) {
      TextView mTvContent = getReplyTextView(childlist.get(i));
      mTvContent.setOnClickListener(onClickListener);

      llReply.addView(mTvContent);
    }

    // The summary line appears only above two child posts. For example, child_posts 5 produces "共
    // 5 条回复 >".
    if (model.getChild_posts() > 2) {
      TextView replySize = (TextView) View.inflate(getContext(), R.layout.text_post_detail_reply, null);
      replySize.setText(String.format("共 %d 条回复 >", model.getChild_posts()));
      replySize.setTextColor(0xff507dae);
      replySize.setOnClickListener(onClickListener);
      llReply.addView(replySize);
    }
    llReply.setOnClickListener(onClickListener);
  }

  @NonNull
  private TextView getReplyTextView(PostDetail.DataEntity child) {
    TextView mTvContent = (TextView) View.inflate(getContext(), R.layout.text_post_detail_reply, null);
    mTvContent.setText(getSpannableString(child.getAuthor(), child.getAuthorid()));
    // LinkMovementMethod is needed for the ClickableSpans on the names to receive taps.
    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

    // A zero toreply_authorid means the child answers the floor itself, so no "回复 @name" part is
    // added.
    if (child.getToreply_authorid() != 0) {
      mTvContent.append(" 回复");
      mTvContent.append(getSpannableString("@" + child.getToreply_author(), child.getToreply_authorid()));
    }

    mTvContent.append(": ");
    // The message is parsed with Gson as a JSON string value, which turns its escapes into plain
    // text. The surrounding spaces separate it from the names and the icon.
    mTvContent.append(" " + new Gson().<String>fromJson(child.getMessage(), String.class) + " ");
    // A non-zero attachment adds a picture icon drawn over a single space character.
    if (child.getAttachment() != 0) {

      Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.community_icon_havepic2);
      // An ImageSpan draws within the drawable's bounds; the intrinsic size keeps the icon at its
      // natural dimensions.
      if (drawable != null)
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

      ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
      SpannableString spanStr = new SpannableString(" ");
      spanStr.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      mTvContent.append(spanStr);
    }
    return mTvContent;
  }


  @NonNull
  private SpannableString getSpannableString(String username, int authorId) {
    SpannableString userSpanable = new SpannableString(username);
    // Overriding updateDrawState without calling super paints the name in 0xff507dae with no
    // underline. A tap opens that user's space.
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View view) {
        UserSpaceActivity.launch(view.getContext(), authorId);
      }

      @Override
      public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(0xff507dae);
      }
    };
    userSpanable.setSpan(clickableSpan, 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return userSpanable;
  }

  /**
   * 自助隐藏编辑
   */
  private void setSelfHideEdit(PostDetail.DataEntity model) {
    // Only an entry written by the signed-in uid from AppPrefs shows the edit action. Every other
    // entry hides it, so a reused view does not keep showing it.
    if (model.getAuthorid() == AppPrefs.getUid()) {
      tvEdit.setOnClickListener(view -> PostDetailHelper.showEditPostDialogClearSubject(view.getContext(), model, tid));
      tvEdit.setVisibility(VISIBLE);
    } else {
      tvEdit.setVisibility(GONE);
    }

  }

  private void setMainContent(PostDetail.DataEntity model) {
    // Pieces are handled in order. "text" pieces concatenate into one string and "img" URLs
    // collect for the picture strip. A "quote" fills tvQuote, with a later quote overwriting an
    // earlier one. "url" pieces append link rows.
    List<PostDetail.DataEntity.MessageEntity> messageEntities = PostDetailHelper.parseMessages(model.getMessage());
    String mainContent = "";
    ArrayList<String> urls = new ArrayList<>();

    // Clearing old rows and hiding the quote first keeps a reused view from showing the previous
    // entry's content.
    llPostMain.removeAllViews();
    tvQuote.setVisibility(GONE);

    for (int i = 0; i < messageEntities.size(); i++) {

      PostDetail.DataEntity.MessageEntity contentModel = messageEntities.get(i);

      switch (contentModel.getType()) {
        case "img": {
          urls.add(contentModel.getContent());
          break;
        }
        case "text": {
          mainContent += contentModel.getContent();
          break;
        }
        case "quote": {
          String content = contentModel.getContent();
          tvQuote.setText(Html.fromHtml(String.format("<font color = '#507dae'>@%s</font>:  ", contentModel.getAuthor())
              + TextParser.parse(content, getContext())));

          tvQuote.setMovementMethod(LinkMovementMethod.getInstance());
          tvQuote.setOnClickListener(view -> PostReplyDetailFragment.launch(view.getContext(), tid, contentModel.getPid(), true));
          tvQuote.setVisibility(VISIBLE);
          break;
        }
        case "url": {

          if (contentModel.isBtn()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            TextView mTvLink = (TextView) inflater.inflate(R.layout.items_post_textview_btnstyle, llPostMain, false);
            // Button-style links fall back to "点击" when no button text is given.
            mTvLink.setText(TextUtils.isEmpty(contentModel.getBtn_content()) ? "点击" : contentModel.getBtn_content());
            mTvLink.setOnClickListener(view -> CommonActivity.openUrl(view.getContext(), contentModel.getUrl()));
            llPostMain.addView(mTvLink);
          } else {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            TextView mTvLink = (TextView) inflater.inflate(R.layout.items_post_textview, llPostMain, false);
            PostDetailHelper.appendLinkText(mTvLink, contentModel.getContent(), contentModel.getUrl());
            llPostMain.addView(mTvLink);
          }
          break;
        }
      }
    }

    LayoutInflater inflater = LayoutInflater.from(getContext());
    TextView mPostMainText = (TextView) inflater.inflate(R.layout.item_post_detail_post_main_text, llPostMain, false);

    addReplySomeOne(model, mPostMainText);
    CharSequence mainContentCharSequence = PostDetailHelper.buildTextWithLineBreaks(mainContent);
    mPostMainText.append(TextParser.parse(mainContentCharSequence.toString(), getContext()));

    // Inserted at index 0 so the main text sits above the link rows added in the loop.
    llPostMain.addView(mPostMainText, 0);
    if (urls.isEmpty()) {
      // With no images the adapter and layout manager are removed, which also makes the visibility
      // check in setNormal hide the strip.
      rvPic.swapAdapter(null, false);
      rvPic.setLayoutManager(null);
      rvPic.setVisibility(GONE);
    } else {
      rvPic.setVisibility(VISIBLE);
      // Scrolling is disabled in both directions, so the strip stays a fixed row inside the
      // scrolling list.
      LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
        @Override
        public boolean canScrollVertically() {
          return false;
        }

        @Override
        public boolean canScrollHorizontally() {
          return false;
        }
      };
      // Auto-measure lets the strip size itself to its thumbnails' height.
      horizontalLayoutManagaer.setAutoMeasureEnabled(true);
      rvPic.setLayoutManager(horizontalLayoutManagaer);
      PicAdapter picAdapter = new PicAdapter(getContext(), urls);
      // Passing true removes and recycles the previous adapter's views, so old thumbnails are not
      // reused for new URLs.
      rvPic.swapAdapter(picAdapter, true);
    }

    // Stored on the entry so the reply button can pass this text on to the composer.
    model.setMainText(mainContent);

    tvReply.setOnClickListener(view -> {
      if (isMainFloor) {
        AnalyticsEvents.logPostDetailReplyInfo("回复");

      } else {
        AnalyticsEvents.logPostDetailReplyPart("回复");
      }
      // The cast requires the view to live in a FragmentActivity, which receives the result under
      // request code 114.
      CommunityPostReplyActivity.startForResult((FragmentActivity) view.getContext(),
          tid,
          model.getPid(),
          model.getMainText(),
          114, false);
    });
  }

  private void addReplySomeOne(PostDetail.DataEntity model, TextView mTvContent) {
    // 回复谁?
    mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
    // The prefix is appended to the text view before setMainContent appends the main text, so it
    // always leads the line.
    if (model.getToreply_authorid() != 0) {

      mTvContent.append("回复");
      mTvContent.append(getSpannableString("@" + model.getToreply_author(), model.getToreply_authorid()));
      mTvContent.append(":  ");
    }
  }
}
