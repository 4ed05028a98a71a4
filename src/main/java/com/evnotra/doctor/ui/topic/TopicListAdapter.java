/*
 * Binds topic summaries into cards. Each card shows a title, an intro and a participant count,
 * plus three avatars when there are enough recent users. Each card gets a left-to-right gradient
 * background built from the topic's comma-separated colors. Tapping a card opens
 * TopicDetailActivity for a result, which lets the hosting list screen refresh when it returns.
 */
package com.evnotra.doctor.ui.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.TopicListBean;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

public class TopicListAdapter extends BaseRecyclerAdapter<TopicListBean> {

  public TopicListAdapter(Context context) {
    super(context, Collections.emptyList());
  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void bindViewHolder(BaseViewHolder2 holder, int position) {
    TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
    TextView tvContent = (TextView) holder.getView(R.id.tv_content);
    TextView tvCount = (TextView) holder.getView(R.id.tv_count);

    TopicListBean topicListBean = data.get(position);
    tvTitle.setText(topicListBean.getTitle());
    tvContent.setText(topicListBean.getIntro());
    tvCount.setText(topicListBean.getUser_count() + "人参与讨论 >");

    List<TopicListBean.RecentUserBean> recentUser = topicListBean.getRecent_user();
    // With fewer than 3 participants, or fewer than 3 recent users, the count text is replaced and
    // the avatar row is hidden.
    if (topicListBean.getUser_count() < 3 || recentUser == null || recentUser.size() < 3) {
      tvCount.setText("抢前排回复 >");
      holder.getView(R.id.ll_head_icons).setVisibility(View.GONE);
    } else {
      bindHeadIcons(holder, recentUser);
    }

    applyGradientBackground(holder.itemView, topicListBean.getBg_color());

    //item点击
    holder.itemView.setOnClickListener(view -> {
      // Only the first 10 positions are logged, numbered from 1; for example, position 0 logs as
      // topic 1.
      if (position < 10) AnalyticsEvents.logTopicList("话题" + (position + 1));
      Intent intent = TopicDetailActivity.createIntent(context, topicListBean.getId(), 0);
      ((Activity) context).startActivityForResult(intent, 0);
    });
  }

  private void applyGradientBackground(View target, String consts) {

    // Same rule as in TopicDetailActivity: an empty string gives the fallback pair, one color is
    // repeated, and otherwise only the first and last colors are used.
    String[] split = consts.isEmpty() ? new String[0] : consts.split(",");
    final int length = split.length;
    int[] colors = 0 == length ? new int[]{Tools.parseHexColor("#EA80FC"), Tools.parseHexColor("#EA80FC")} :
        1 == length ? new int[]{Tools.parseHexColor(split[0]), Tools.parseHexColor(split[0])} :
            new int[]{Tools.parseHexColor(split[0]), Tools.parseHexColor(split[length - 1])};

    GradientDrawable gradientDrawable = new GradientDrawable();
    // The corners are rounded by 10dp, converted to pixels.
    gradientDrawable.setCornerRadius(DensityUtil.dpToPx(10f));
    gradientDrawable.setColors(colors);
    gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

    ViewCompat.setBackground(target, gradientDrawable);
  }

  private void bindHeadIcons(BaseViewHolder2 holder, List<TopicListBean.RecentUserBean> recentUser) {
    holder.getView(R.id.ll_head_icons).setVisibility(View.VISIBLE);
    CircleImageView civHeadIcon1 = (CircleImageView) holder.getView(R.id.civ_head_icon1);
    CircleImageView civHeadIcon2 = (CircleImageView) holder.getView(R.id.civ_head_icon2);
    CircleImageView civHeadIcon3 = (CircleImageView) holder.getView(R.id.civ_head_icon3);

    int recentUserCount = recentUser.size();
    // Shows the last three users in the list; for example, with 5 users the indices are 2, 3 and
    // 4.
    Glide.with(context).load(recentUser.get(recentUserCount - 3).getAvatar()).into(civHeadIcon1);
    Glide.with(context).load(recentUser.get(recentUserCount - 2).getAvatar()).into(civHeadIcon2);
    Glide.with(context).load(recentUser.get(recentUserCount - 1).getAvatar()).into(civHeadIcon3);
  }

  @Override
  public int getItemLayoutId(int i) {
    return R.layout.item_topic_list_item;
  }

}
