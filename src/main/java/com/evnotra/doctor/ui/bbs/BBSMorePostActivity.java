/*
 * Shows the posts under one "more" tag, which arrives as a Parcelable extra, in a pull-to-refresh
 * list that loads more pages on demand. Refresh and load-more both go through loadPosts, which
 * keeps a 1-based page index and requests that page with the current sort code. The toolbar's
 * order button changes sortType through changeSort, which starts a fresh refresh. The floating
 * send-post button flips with the scroll direction and is shown only while the adapter holds
 * posts.
 */
package com.evnotra.doctor.ui.bbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.BBSMoreTabTag;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.ui.bbs.post.SendPostActivity;
import com.evnotra.doctor.util.DirectionOnScrollListener;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.UserTagRenderer;
import com.evnotra.doctor.util.ViewFlipHelper;
import com.evnotra.doctor.widget.dialog.BottomListDialogFragment;
import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.Arrays;
import java.util.List;

public class BBSMorePostActivity extends SimpleToolBarActivity {
    @BindView(R.id.lrv1)
    LRecyclerView lrv1;

    /**
     * Null when the extra is absent, in which case loadPosts returns without requesting anything.
     */
    private BBSMoreTabTag.ListBean tagBean;
    /**
     * Next page to request: reset to 1 on refresh and advanced after each successful page.
     */
    private int pageIndex = 1;
    /**
     * 0, 1 or 2 as picked in the order dialog; sent with every page request.
     */
    private int sortType = 0;
    private HomeFeedAdapter adapter;
    @BindView(R.id.btn_send_post)
    ImageButton btnSendPost;
    /**
     * Passed to fetchPostList until the first page arrives, then stays false.
     */
    private boolean firstLoad = true;//第一次进入

    public static void launch(Context context, BBSMoreTabTag.ListBean listBean) {
        Intent intent = new Intent(context, BBSMorePostActivity.class);
        intent.putExtra("BBSMoreTabTag", (Parcelable) listBean);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagBean = getIntent().getParcelableExtra("BBSMoreTabTag");
        setupToolbar(tagBean != null ? tagBean.getTag_name() : "");

        lrv1.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new HomeFeedAdapter(getContext());
        LRecyclerViewAdapter mAdapter = new LRecyclerViewAdapter(adapter);
        lrv1.setAdapter(mAdapter);
        lrv1.setPullRefreshEnabled(true);
        lrv1.setOnRefreshListener(() -> loadPosts(true));
        lrv1.setLoadMoreEnabled(true);
        lrv1.setOnLoadMoreListener(() -> loadPosts(false));
        btnSendPost.setOnClickListener(v -> SendPostActivity.launch(v.getContext()));
        lrv1.addOnScrollListener(new DirectionOnScrollListener() {
            @Override
            public void onScrollDirectionChange(int newDirection) {
                ViewFlipHelper.flipView(btnSendPost, newDirection);
            }
        });
        // No load is requested directly; the first page comes from this refresh reaching the
        // refresh listener, i.e. loadPosts(true).
        lrv1.refresh();
    }

    private void setupToolbar(String tagName) {
        toolbar.setTitle(tagName);
        toolBarHelper.findViewById(R.id.iv_baike).setVisibility(View.INVISIBLE);
        toolBarHelper.findViewById(R.id.v_left).setBackgroundColor(Color.parseColor("#DDDDDD"));
        // The toolbar's right image is reused as the order button: tinted, padded and tagged with
        // the current label, which the dialog receives as its current choice.
        ImageView ivOrder = (ImageView) toolBarHelper.findViewById(R.id.iv_add);
        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_order));
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorPrimaryDark));
        ivOrder.setPadding(100, 0, 0, 0);
        ivOrder.setImageDrawable(drawable);
        ivOrder.setTag("最新发表");
        ivOrder.setOnClickListener(v -> {
            BottomListDialogFragment.showBottomListDialog(getSupportFragmentManager(), "",
                    Arrays.asList("最新发表", "最新回复", "最热门帖"), String.valueOf(v.getTag()), 1, (dialog, view, item, pos) -> {
                        v.setTag(item);
                        AnalyticsEvents.logDiscoverPage(item);
                        // Same label-to-code mapping as the home screen: picking "最新回复" gives 1,
                        // and a null or unknown item falls through to 0.
                        int sort = 0;
                        switch (HighlightUtil.nullToEmpty(item)) {
                            case "最热门帖":
                                sort = 2;
                                break;
                            case "最新回复":
                                sort = 1;
                                break;
                            case "最新发表":
                            default:
                                sort = 0;
                                break;
                        }
                        changeSort(sort);
                    });
        });
    }

    /**
     * clear restarts at page 1 and re-enables load-more. Pages hold 20 posts. Example: a refresh
     * loads page 1, pageIndex becomes 2, and the next load-more asks for page 2; a page with no
     * posts marks the list as having no more.
     */
    private void loadPosts(boolean clear) {
        if (null == tagBean) {
            return;
        }
        if (clear) {
            pageIndex = 1;
            lrv1.setNoMore(false);
        }
        DoctorApi.fetchPostList(getContext(), 2, tagBean.getId(), pageIndex, 20, sortType, firstLoad)
                .subscribe(new ErrorHandlingObserver<List<HomeFeedBean>>() {
                    @Override
                    public void onNext(List<HomeFeedBean> list) {
                        firstLoad = false;
                        // clear decides whether the adapter replaces its posts or appends to them.
                        adapter.addData(list, clear);
                        // Author ids are joined with "," for an asynchronous user-tag lookup over
                        // the new page.
                        UserTagRenderer.getInstance().loadUserInfosAsync(BBSMorePostActivity.this.getContext(), ",", list, t -> String.valueOf(t.getAuthorid()));
                        // Reports how many posts arrived so the list ends its refresh or load-more
                        // state.
                        lrv1.refreshComplete(list.size());
                        pageIndex++;
                        if (list.isEmpty()) {
                            lrv1.setNoMore(true);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // An error still ends the loading state with zero items; pageIndex is not
                        // advanced, so the next attempt asks for the same page.
                        lrv1.refreshComplete(0);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Runs after a successful load and hides send-post while the adapter holds
                        // no posts.
                        btnSendPost.setVisibility(null != adapter.getData() && adapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * sortType is stored first, but choosing the sort already in use does nothing more; otherwise
     * refresh reloads from page 1 with the new sort, and the scroll to the top is posted to run
     * after the current frame.
     */
    public void changeSort(int sort) {
        boolean isSame = sortType == sort;
        sortType = sort;
        if (null == lrv1 || isSame) {
            return;
        }
        lrv1.refresh();
        lrv1.post(() -> {
            lrv1.scrollToPosition(0);
        });
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.a_bbs_more_post;
    }

    @Override
    public int getToolBarId() {
        return R.layout.toolbar_two_imageview;
    }

}
