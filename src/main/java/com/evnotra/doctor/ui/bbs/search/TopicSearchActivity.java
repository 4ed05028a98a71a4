/*
 * Searches topics by the word in the top search bar and shows the results in pages of 20, with
 * matched words highlighted in each title. A refresh comes from the search button or a query
 * passed in the start intent; further pages load when the list scrolls to its end. pageIndex is
 * shared by both paths: a refresh resets it to 1, and each successful response advances it.
 * Tapping a result opens that topic's detail screen. setupViews must run before loadData, because
 * loadData uses the adapter that setupViews creates.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.TopicBean;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.topic.TopicDetailActivity;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.TopBarSearchWidget;
import com.evnotra.doctor.widget.CrazyLoadMoreView;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopicSearchActivity extends SimpleToolBarActivity {

  @BindView(R.id.tsw_top)
  TopBarSearchWidget tswTop;
  @BindView(R.id.rv_list)
  RecyclerView rvList;

  /**
   * Created in setupViews; loadData and the callbacks assume it is already set.
   */
  private BaseQuickAdapter<TopicBean, BaseViewHolder> adapter;
  /**
   * 1-based number of the next page to request.
   */
  private int pageIndex = 1;

  public static void start(Context context, @Nullable String query) {
    Intent intent = new Intent(context, TopicSearchActivity.class);
    intent.putExtra("KEY_QUERY", query);
    // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
    // throws.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The search widget's back button (which == 1) closes the screen instead of the toolbar.
    toolBarHelper.hideToolbar();

    setupViews();

    // 设置搜索文字
    String query = getIntent().getStringExtra("KEY_QUERY");
    if (!TextUtils.isEmpty(query)) {
      tswTop.setSearchWord(query);
      // 直接搜索
      rvList.post(() -> loadData(true));
    }
  }

  private void setupViews() {
    // 1: back button, 3: search button
    tswTop.setOnButtonClickListener(which -> {
      // Button codes other than 1 and 3 are ignored.
      if (which == 1) {
        finish();
      } else if (which == 3) {
        loadData(true);
      }
    });

    adapter = new BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.l_search_thread_topic) {
      @Override
      protected void convert(BaseViewHolder helper, TopicBean item) {
        TextView tv = (TextView) helper.itemView;
        tv.setText(HighlightUtil.highlight(item.getTitle(), item.getWords(),
            ContextCompat.getColor(mContext, R.color.major_click_txt)));
      }
    };
    adapter.setOnItemClickListener((adapter, view, position) -> {
      // this.adapter is needed because the lambda parameter named adapter hides the field.
      TopicBean topic = this.adapter.getItem(position);
      if (topic != null) {
        TopicDetailActivity.start(view.getContext(), topic.getTopic_id());
      }
    });
    adapter.setLoadMoreView(new CrazyLoadMoreView());
    adapter.setEnableLoadMore(true);
    // Load-more passes refresh=false, so pageIndex is kept and the next page is requested.
    adapter.setOnLoadMoreListener(() -> loadData(false), rvList);
    rvList.setAdapter(adapter);
    rvList.setLayoutManager(new LinearLayoutManager(this));

    rvList.addItemDecoration(Tools.createDivider(this, Color.parseColor("#DCDCDC"), 1, 1));
  }

  private void loadData(boolean refresh) {
    if (refresh) {
      // Reset before the empty check, so an empty search still resets paging even though nothing
      // is requested.
      pageIndex = 1;
    }
    String keyword = tswTop.getSearchWord().trim();
    // Because of the trim, a whitespace-only keyword is also skipped.
    if (TextUtils.isEmpty(keyword)) {
      return;
    }
    // Requests page pageIndex with size 20; refresh is also passed to the dialog transformer.
    DoctorApi.searchTopics(this, keyword, pageIndex, 20)
        .compose(new DialogObserver(this, null, refresh))
        .subscribe(new ErrorHandlingObserver<List<TopicBean>>() {

          @Override
          public void onNext(List<TopicBean> topicPageAble) {
            showResult(topicPageAble);
          }

          public void showResult(List<TopicBean> topicPageAble) {
            // Advanced on every successful response, including an empty one.
            pageIndex++;
            // A refresh replaces the list; a load-more appends to it.
            if (refresh) {
              adapter.setNewData(topicPageAble);
            } else {
              adapter.addData(topicPageAble);
            }
            adapter.loadMoreComplete();
            // An empty page ends paging: if page 3 returns nothing, pageIndex becomes 4, the list
            // is unchanged and load-more stops.
            if (topicPageAble.isEmpty()) {
              adapter.loadMoreEnd();
            }
          }

          @Override
          public void onError(int code, String msg) {
            super.onError(code, msg);
            // pageIndex is not advanced on failure, so a retry asks for the same page.
            adapter.loadMoreFail();
          }
        });
  }

  @Override
  protected int getLayoutResouce() {
    // Same layout as UserSearchActivity, which binds the same tsw_top and rv_list ids.
    return R.layout.a_user_search;
  }
}
