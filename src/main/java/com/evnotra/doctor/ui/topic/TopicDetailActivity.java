/*
 * Shows one topic as a header view followed by a paged feed of its posts, loaded from DoctorApi
 * ten at a time. onCreate reads the topic id and the initial order from the intent, lays a
 * skeleton placeholder over the screen, builds the list and starts the first load. Each successful
 * load updates the shared fields topicDetail, collected, page and bgColor, fills the header,
 * appends posts and recolors the toolbar and status bar from the topic's color list. The collect
 * button, the send buttons and the scrolling toolbar title all read topicDetail, which stays null
 * until a load succeeds.
 */
package com.evnotra.doctor.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.entity.TopicDetailBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.DirectionOnScrollListener;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.doctor.util.ViewFlipHelper;
import com.evnotra.doctor.widget.TopicDetailSkeletonView;
import com.evnotra.doctor.widget.TopicDetailTitle;
import com.evnotra.lib.utilandview.utils.StatusBarUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonElement;

import java.util.List;

public class TopicDetailActivity extends SimpleToolBarActivity {

  @BindView(R.id.rl_root) FrameLayout rlRoot;
  @BindView(R.id.lrv1) LRecyclerView lrv1;
  @BindView(R.id.btn_reply) Button btnReply;
  @BindView(R.id.ib_send_post) ImageButton ibSendPost;
  @BindView(R.id.iv_collect) ImageView ivCollect;

  /**
   * Read from the "topicId" extra; it is 0 when the extra is absent.
   */
  private int topicId;
  /**
   * Latest response; it is null until the first load succeeds, and the collect click does nothing
   * while it is null.
   */
  private TopicDetailBean topicDetail;
  private TopicFeedAdapter adapter;
  private TopicDetailTitle titleView;
  private String bgColor;
  /**
   * Mirrors the follow state: it is taken from each response and flipped after each successful
   * collect request.
   */
  private boolean collected;
  /**
   * Next page to request, counting from 1; loadTopic resets it on refresh and increments it after
   * each non-null response.
   */
  private int page = 1;
  private View skeletonView;

  public static void start(Context context, int topicId) {
    startWithOrder(context, topicId, 0);
  }

  public static void startWithOrder(Context context, int topicId, int order) {
    context.startActivity(createIntent(context, topicId, order));
  }

  public static Intent createIntent(Context context, int topicId, int order) {
    Intent intent = new Intent(context, TopicDetailActivity.class);
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("topic_order", order);
    intent.putExtra("topicId", topicId);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    topicId = getIntent().getIntExtra("topicId", 0);
    int order = getIntent().getIntExtra("topic_order", 0);

    // The skeleton goes in before the first load so a placeholder covers the screen until
    // onComplete removes it.
    addSkeletonView();
    setupList(order);

    ivCollect.setOnClickListener(view -> {
      AnalyticsEvents.logTopicDetail("收藏按钮");
      if (topicDetail != null) {
        // Sends 0 to un-collect when already collected and 1 otherwise.
        DoctorApi
            .setFollow2(this, topicDetail.getId(), collected ? 0 : 1)
            .subscribe(new ErrorHandlingObserver<Object>() {
              @Override
              public void onNext(Object t) {
                handleCollectResult((JsonElement) t);
              }

              public void handleCollectResult(JsonElement jsonElement) {
                super.onNext(jsonElement);
                // The local state and icon flip only after the request reports success, so a
                // failed call leaves them unchanged.
                collected = !collected;
                ivCollect.setImageResource(collected ? R.drawable.ic_topic_collect_pressed_wrap : R.drawable.ic_topic_collect_normal_wrap);
              }
            });
      }
    });
  }

  private void addSkeletonView() {
    skeletonView = new TopicDetailSkeletonView(this);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Added last to the root FrameLayout at full size, so it is drawn above the list.
    rlRoot.addView(skeletonView, params);
  }

  private void setupList(int order) {
    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

    lrv1.setLayoutManager(layoutManager);
    adapter = new TopicFeedAdapter(getContext(), PostDetailFragment.DETAIL_TOPIC_FEED);
    LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

    titleView = new TopicDetailTitle(this);
    // Toggles the header's order label and reloads from page 1, so the feed is rebuilt in the new
    // order.
    titleView.setOrderClickListener(view -> {
      AnalyticsEvents.logTopicDetail("排序");
      titleView.setOrder(titleView.getOrder() == 0 ? "按热度" : "按时间");
      loadTopic(true);
    });
    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    titleView.setLayoutParams(layoutParams);
    mLRecyclerViewAdapter.addHeaderView(titleView);

    lrv1.setAdapter(mLRecyclerViewAdapter);
    lrv1.setLoadMoreEnabled(true);
    // Pull-to-refresh is disabled; new pages arrive only through load-more, which passes
    // refresh=false so page keeps counting up.
    lrv1.setPullRefreshEnabled(false);
    lrv1.setOnLoadMoreListener(() -> loadTopic(false));
    lrv1.addOnScrollListener(new DirectionOnScrollListener() {
      @Override
      public void onScrollDirectionChange(int direction) {
        // Flips the floating send button according to scroll direction.
        ViewFlipHelper.flipView(ibSendPost, direction);
      }
    });
    lrv1.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        int position = layoutManager.findFirstVisibleItemPosition();

        // The topic title shows in the toolbar only once the first visible position is past 1,
        // which includes the header title view; before any load it stays blank.
        if (topicDetail != null && position > 1) {
          toolbar.setTitle(topicDetail.getTitle());
        } else {
          toolbar.setTitle("");
        }
      }
    });

    // Sets the initial order label, then requests page 1.
    titleView.setOrder(order == titleView.getOrder() ? "按热度" : "按时间");
    loadTopic(true);
  }

  private void loadTopic(boolean refresh) {
    if (refresh) {
      page = 1;
      // A new order may have more pages than the one that ended.
      lrv1.setNoMore(false);
    }
    // Requests 10 items of the current page in the order shown by the header.
    DoctorApi.fetchTopicDetail(getContext(), topicId, titleView.getOrder(), page, 10)
        .subscribe(new ErrorHandlingObserver<TopicDetailBean>() {
          @Override
          public void onNext(TopicDetailBean t) {
            handleTopicDetail(t);
          }

          @Override
          public void onError(int code, String msg) {
            super.onError(code, msg);
            lrv1.refreshComplete(0);
          }

          public void handleTopicDetail(TopicDetailBean topicDetail) {
            super.onNext(topicDetail);
            // A null body is treated as the end of the feed: load-more stops and page is not
            // advanced.
            if (topicDetail == null) {
              lrv1.refreshComplete(0);
              lrv1.setNoMore(true);
              return;
            }
            page++;
            TopicDetailActivity.this.topicDetail = topicDetail;
            collected = topicDetail.isFollow();
            ivCollect.setImageResource(collected ? R.drawable.ic_topic_collect_pressed_wrap : R.drawable.ic_topic_collect_normal_wrap);
            titleView.setData(topicDetail);
            List<HomeFeedBean> data = topicDetail.getData();
            // Author user info is fetched asynchronously for the posts in this page, keyed by
            // author id.
            if (data != null && data.size() > 0) {
              UserTagRenderer.getInstance()
                  .loadUserInfosAsync(getContext(), ",", data, homeFeedBean -> String.valueOf(homeFeedBean.getAuthorid()));
              adapter.addData(topicDetail.getData(), refresh);
              // Reporting the page size lets the list finish its loading state; an empty page
              // instead marks that there is no more.
              lrv1.refreshComplete(data.size());
            } else {
              lrv1.refreshComplete(0);
              lrv1.setNoMore(true);
            }
            // Uses the adapter's total count, so an empty later page does not hide posts already
            // shown.
            if (adapter.getItemCount() == 0) {
              showEmptyReply();
            } else {
              ibSendPost.setVisibility(View.VISIBLE);
              titleView.showOrder(true);
            }
            // The toolbar and status bar are recolored on every load, from the same
            // comma-separated color list.
            bgColor = topicDetail.getBg_color();
            toolbar.setBackground(createGradientBackground(bgColor));
            applyStatusBarColor(bgColor);
            toolBarHelper.tintNavigationIcon(Color.WHITE);
            toolbar.setTitleTextColor(Color.WHITE);
          }

          @Override
          public void onComplete() {
            super.onComplete();
            rlRoot.removeView(skeletonView);
          }
        });
  }

  /**
   * Applies only from Lollipop up; the colors are set again on each layout change of the decor
   * view.
   */
  private void applyStatusBarColor(@NonNull String colors) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      StatusBarUtil.setGradientColors(this, parseColors(colors));
      getWindow().getDecorView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> StatusBarUtil.setGradientColors(this, parseColors(colors)));
    }
  }

  private GradientDrawable createGradientBackground(@NonNull String colors) {
    GradientDrawable drawable = new GradientDrawable();
    int[] argbs = parseColors(colors);
    drawable.setColors(argbs);
    // The list's first and last colors run left to right.
    drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
    return drawable;
  }

  // Uses the first and last color of a comma separated list; falls back to a default color.
  private int[] parseColors(@Nullable String colors) {
    // For example, "#111111,#222222,#333333" gives {#111111, #333333} and drops the middle color;
    // null or "" gives the fallback pair.
    String[] split = TextUtils.isEmpty(colors) ? new String[0] : colors.split(",");
    final int length = split.length;
    return 0 == length ? new int[]{Tools.parseHexColor("#EA80FC"), Tools.parseHexColor("#EA80FC")} :
        1 == length ? new int[]{Tools.parseHexColor(split[0]), Tools.parseHexColor(split[0])} :
            new int[]{Tools.parseHexColor(split[0]), Tools.parseHexColor(split[length - 1])};
  }

  @OnClick(R.id.ib_send_post)
  protected void sendPost() {
    AnalyticsEvents.logTopicDetail("发表");
    // Passes 0 as the topic id when no topic has loaded yet.
    SendPostActivity.launchWithTopic(this, topicDetail != null ? topicDetail.getId() : 0);
  }

  /**
   * Called only after topicDetail is assigned, so the click handler can read its id; it swaps the
   * floating send button for the inline reply button.
   */
  private void showEmptyReply() {
    btnReply.setVisibility(View.VISIBLE);
    btnReply.setOnClickListener(view -> {
      AnalyticsEvents.logTopicDetail("发表");
      SendPostActivity.launchWithTopic(TopicDetailActivity.this, topicDetail.getId());
    });
    ibSendPost.setVisibility(View.GONE);
  }

  @Override
  protected int getLayoutResouce() {
    return R.layout.activity_topic_detail;
  }

  @Override
  public int getToolBarId() {
    return R.layout.toolbar_topic_detail;
  }

}
