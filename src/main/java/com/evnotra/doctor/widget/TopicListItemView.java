/*
 * A pull-to-refresh, load-more list of topics. The three-argument constructor builds the list,
 * wires refresh and load-more to loadTopic, and starts a first refresh. loadTopic asks the API for
 * page number page with limit items, passes the result to the adapter, advances page, and shows
 * exactly one of the list, the empty text or the no-network view. Only that constructor inflates
 * and binds, and the other methods rely on the fields it sets.
 */
package com.evnotra.doctor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.TopicListBean;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.topic.TopicListAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

public class TopicListItemView extends LinearLayout {

  public final static int ORDER_NEW = 0;
  public final static int ORDER_HOT = 1;

  public static final int TYPE_GENERAL = 0;
  public static final int TYPE_COLLECTION = 1;

  /**
   * Page size sent with every request.
   */
  private static final int limit = 5;

  private int type;
  private int order;

  @BindView(R.id.lrv1) LRecyclerView lrv1;
  @BindView(R.id.tv_nothing) TextView tvNothing;
  @BindView(R.id.ll_no_network) View llNoNetwork;

  private Context context;

  private TopicListAdapter adapter;
  private LRecyclerViewAdapter wrapAdapter;

  /**
   * Page numbers start at 1. A refresh resets page to 1 and each successful response adds one.
   */
  private int page = 1;

  public TopicListItemView(Context context) {
    super(context);
  }

  public TopicListItemView(Context context, int type, int order) {
    this(context);
    this.context = context;
    this.type = type;
    this.order = order;

    LayoutInflater.from(context).inflate(R.layout.l_topic_list_item, this);
    setOrientation(VERTICAL);
    ButterKnife.bind(this);

    lrv1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    adapter = new TopicListAdapter(context);
    wrapAdapter = new LRecyclerViewAdapter(adapter);
    lrv1.setAdapter(wrapAdapter);
    lrv1.setPullRefreshEnabled(true);
    lrv1.setLoadMoreEnabled(true);
    lrv1.setOnRefreshListener(() -> {
      loadTopic(true);
    });
    lrv1.setOnLoadMoreListener(() -> {
      loadTopic(false);
    });
    // Starts the first load through the refresh listener, so page 1 is requested with isRefresh
    // true.
    lrv1.refresh();
  }

  private void loadTopic(boolean isRefresh) {
    if (isRefresh) {
      page = 1;
      // Clearing the no-more flag lets load-more work again after an earlier empty page ended the
      // list.
      lrv1.setNoMore(false);
    }
    DoctorApi.fetchTopicList(context, type, order, page, limit).subscribe(new ErrorHandlingObserver() {
      @SuppressWarnings("unchecked")
      @Override
      public void onNext(Object o) {
        // The observer delivers an Object, which is cast to the list type the API call yields.
        List<TopicListBean> list = (List<TopicListBean>)o;
        super.onNext(list);
        // isRefresh is passed on so the adapter can tell a first page from a following one.
        adapter.addData(list, isRefresh);
        wrapAdapter.notifyDataSetChanged();
        // page advances even on an empty response. For example, page 3 returning 0 items moves
        // page to 4 and marks the list as having no more.
        page++;
        if (list.size() == 0) {
          lrv1.setNoMore(true);
        }
        // Emptiness is judged on the whole adapter, not on this page, so an empty later page keeps
        // the list visible.
        if (adapter.getItemCount() == 0) {
          showView(tvNothing);
        } else {
          showView(lrv1);
        }
        lrv1.refreshComplete(list.size());
      }

      @Override
      public void onError(int errorCode, String message) {
        super.onError(errorCode, message);
        // Ends the refresh or load-more spinner with zero new items.
        lrv1.refreshComplete(0);
        // The no-network view replaces the list only when nothing has loaded yet, so a failed
        // later page keeps the existing items on screen.
        if (adapter.getItemCount() == 0) {
          showView(llNoNetwork);
        }
      }
    });
  }

  // 将 view 显示，其他 view 隐藏
  private void showView(View view) {
    lrv1.setVisibility(GONE);
    tvNothing.setVisibility(GONE);
    llNoNetwork.setVisibility(GONE);
    view.setVisibility(VISIBLE);

    // The collection type swaps in its own empty text, which is set again on every showView call.
    if (type == TYPE_COLLECTION) {
      tvNothing.setText("还没有收藏话题哦");
    }
  }

  @OnClick(R.id.ll_no_network)
  public void noNetWork() {
    // Retrying from the no-network view starts over from page 1.
    loadTopic(true);
  }

  public void refresh() {
    lrv1.refresh();
  }
}
