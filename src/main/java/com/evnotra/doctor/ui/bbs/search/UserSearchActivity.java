/*
 * Searches users by the word in the top search bar and shows paged results; tapping a result opens
 * that user's space. A refresh comes from the search button or a keyword passed in the start
 * intent; further pages load when the list scrolls to its end. pageIndex is shared by both paths:
 * a refresh resets it to 1, and each successful response advances it, even when the response
 * carries no data. A null or empty page ends paging. setupViews must run before loadData, because
 * loadData uses the adapter it creates.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PagerAble;
import com.evnotra.doctor.entity.SearchUser;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.util.Tools;
import com.evnotra.doctor.widget.TopBarSearchWidget;
import com.evnotra.doctor.widget.CrazyLoadMoreView;

import java.util.ArrayList;

public class UserSearchActivity extends SimpleToolBarActivity {

  @BindView(R.id.tsw_top)
  TopBarSearchWidget tswTop;
  @BindView(R.id.rv_list)
  RecyclerView rvList;

  private UserSearchAdapter adapter;
  /**
   * 1-based number of the next page to request.
   */
  private int pageIndex = 1;

  public static void start(Context context, @Nullable String keyword) {
    Intent intent = new Intent(context, UserSearchActivity.class);
    // The extra key is "keyword", which onCreate reads back.
    intent.putExtra("keyword", keyword);
    // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or Android
    // throws.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // The toolbar is hidden each time a layout is set, right after the base class installs it.
    toolBarHelper.hideToolbar();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupViews();
    String keyword = getIntent().getStringExtra("keyword");
    if (!TextUtils.isEmpty(keyword)) {
      tswTop.setSearchWord(keyword);
      // 直接搜索
      rvList.post(() -> loadData(true));
    }
  }

  public void setupViews() {
    // 1: back button, 3: search button
    tswTop.setOnButtonClickListener(which -> {
      // Button codes other than 1 and 3 are ignored.
      if (which == 1) {
        finish();
      } else if (which == 3) {
        loadData(true);
      }
    });

    // Starts with an empty list; the first refresh replaces it.
    adapter = new UserSearchAdapter(new ArrayList<>());

    adapter.setOnItemClickListener((adapter, view, position) -> {
      // this.adapter is needed because the lambda parameter named adapter hides the field.
      SearchUser searchUser = this.adapter.getItem(position);
      if (searchUser != null) {
        // uid is cast to int before launching the user space.
        UserSpaceActivity.launch(getContext(), (int) searchUser.uid);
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
    DoctorApi.searchUsers(this, keyword, pageIndex)
        .compose(new DialogObserver(this, null, refresh))
        .subscribe(new ErrorHandlingObserver<PagerAble<SearchUser>>() {

          @Override
          public void onNext(PagerAble<SearchUser> pagerAble) {
            showResult(pagerAble);
          }

          public void showResult(PagerAble<SearchUser> pagerAble) {
            // Advanced on every successful response, even one with null data.
            pageIndex++;
            // With null data, a refresh clears the list and paging ends.
            if (pagerAble.data != null) {
              if (refresh) {
                adapter.setNewData(pagerAble.data);
              } else {
                adapter.addData(pagerAble.data);
              }
              adapter.loadMoreComplete();
              // An empty page ends paging after marking the current load complete.
              if (pagerAble.data.isEmpty()) {
                adapter.loadMoreEnd();
              }
            } else {
              if (refresh) {
                adapter.setNewData(new ArrayList<>());
              }
              adapter.loadMoreComplete();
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
    return R.layout.a_user_search;
  }
}
