/*
 * A vertical header inflated from a layout that shows a topic's title, intro, follow and thread
 * counts, with a left-to-right gradient behind the title block. setData spreads a bean over the
 * setters, and each setter can also be called on its own. The order label is written by callers
 * through setOrder, and getOrder reads its text back into TopicListItemView's ORDER constants.
 * Because of that, callers must set the exact hot label to get ORDER_HOT.
 */
package com.evnotra.doctor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.TopicDetailBean;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.HighlightUtil;

/**
 * 详情页标题
 */
public class TopicDetailTitle extends LinearLayout {
  @BindView(R.id.ll_title) LinearLayout llTitle;

  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_content) TextView tvContent;
  @BindView(R.id.tv_join) TextView tvJoin;

  @BindView(R.id.tv_collect) TextView tvCollect;
  @BindView(R.id.tv_order) TextView tvOrder;

  public TopicDetailTitle(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.l_topic_detail_title, this);
    setOrientation(VERTICAL);
    // Binding runs after inflation so the annotated fields find their views; until then the fields
    // are null.
    ButterKnife.bind(this);
  }

  public void setData(@Nullable TopicDetailBean topicDetailBean) {
    // A null bean leaves everything the header currently shows untouched.
    if (topicDetailBean == null) return;
    setTitle(topicDetailBean.getTitle());
    setContent(topicDetailBean.getIntro());
    // follow_count goes to the collect label and thread_count to the join label.
    setCollect(topicDetailBean.getFollow_count());
    setJoin(topicDetailBean.getThread_count());
    setBackground(topicDetailBean.getBg_color());
  }

  public void setTitle(String text) {
    // Null or empty text is shown as blank.
    tvTitle.setText(TextUtils.isEmpty(text) ? "" : text);
  }

  public void setContent(String text) {
    tvContent.setText(TextUtils.isEmpty(text) ? "" : text);
  }

  @SuppressLint("SetTextI18n")
  public void setJoin(int count) {
    // The count is appended unformatted, so 12 shows as "参与 12".
    tvJoin.setText("参与 " + count);
  }

  @SuppressLint("SetTextI18n")
  public void setCollect(int count) {
    tvCollect.setText("收藏 " + count);
  }

  public void setOrder(String order) {
    tvOrder.setText(order);
  }

  public void showOrder(boolean isShow) {
    tvOrder.setVisibility(isShow ? VISIBLE : GONE);
  }

  public void setOrderClickListener(OnClickListener onClickListener) {
    tvOrder.setOnClickListener(onClickListener);
  }

  public int getOrder() {
    // Only an exact match gives ORDER_HOT. Any other text, including empty, gives ORDER_NEW, so
    // "按热度" maps to 1 and "最新" maps to 0.
    return "按热度".equals(tvOrder.getText().toString()) ? TopicListItemView.ORDER_HOT : TopicListItemView.ORDER_NEW;
  }

  public void setBackground(String bg_color) {
    // This overloads View.setBackground(Drawable) rather than overriding it. It colours llTitle,
    // not this view, and passes a string that setBackgroundDrawable requires to be non-null.
    setBackgroundDrawable(llTitle, HighlightUtil.nonNullString(bg_color));
  }

  private void setBackgroundDrawable(View v, @NonNull String bg_color) {
    final int[] colors;
    // Only the first and last colours are used. "#FF0000,#00FF00,#0000FF" becomes a red to blue
    // gradient and the middle colour is ignored. A value with no comma gives a flat colour. An
    // empty value, or one made entirely of commas such as ",", takes the length-0 branch.
    String[] result = bg_color.isEmpty() ? new String[0] : bg_color.split(",");
    int length = result.length;
    if (0 == length) {
      // With no usable colour, both gradient ends get the same fallback, which gives a flat fill.
      colors = new int[] {Tools.parseHexColor("#EA80FC"), Tools.parseHexColor("#EA80FC")};
    } else if (1 == length) {
      colors = new int[] {Tools.parseHexColor(result[0]), Tools.parseHexColor(result[0])};
    } else {
      colors = new int[] {Tools.parseHexColor(result[0]), Tools.parseHexColor(result[length - 1])};
    }
    // A fresh drawable is built on every call, so repeated calls replace the background instead of
    // altering it.
    GradientDrawable drawable = new GradientDrawable();
    drawable.setColors(colors);
    drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT); // 决定颜色的渐变方向，从左到右
    ViewCompat.setBackground(v, drawable);
  }
}
