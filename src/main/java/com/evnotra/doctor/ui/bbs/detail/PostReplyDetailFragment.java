/*
 * Shows one reply of a forum thread (the main floor) together with its child replies, in a paged,
 * pull-to-refresh list. The ids arrive as intent extras, and each load fetches one page of child
 * replies in the current sort order. On the first page the response also fills the main-floor
 * header, the reply count and the reply button's text. Every response then adds its child rows,
 * asks for the authors' user info and advances the page counter. Paging stops when a page comes
 * back empty.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarFragment;
import com.evnotra.doctor.ui.bbs.CommunityPostReplyActivity;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.UserTagRenderer;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复详情
 */

public class PostReplyDetailFragment extends SimpleToolBarFragment {
    /**
     * Thread id and reply id, read from the intent in onViewCreated and sent with every page
     * request.
     */
    int tid, pid;
    /**
     * Next page to request. It is reset to 1 on refresh and only goes up after a successful
     * response.
     */
    int page = 1;
    @BindView(R.id.lrv1)
    LRecyclerView lrv1;
    @BindView(R.id.tv_reply)
    TextView tvReply;

    private PostDetailAdapter adapter;
    private ReplyItemView mainReplyItem;
    private View replyHeadView;

    /**
     * Sort order sent to the server. It starts ascending and is flipped by changeOrder.
     */
    private boolean newReplyAsc = true;
    /**
     * Plain text of the main floor, rebuilt on each first-page response and handed to the reply
     * screen.
     */
    private String mainText;
    /**
     * True when the screen was opened from the post detail, so "view body" can return there
     * instead of opening a new copy.
     */
    private boolean isFromPostDetail = false;

    /**
     * 帖子回复入口
     */
    public static void launch(Context context, int tid, int pid, boolean isFromPostDetail) {
        context.startActivity(getLaunchIntent(context, tid, pid, isFromPostDetail));
    }

    /**
     * 帖子回复入口
     */
    public static Intent getLaunchIntent(Context context, int tid, int pid, boolean isFromPostDetail) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("clas", PostReplyDetailFragment.class);
        intent.putExtra("tid", tid);
        intent.putExtra("pid", pid);
        intent.putExtra("isFromPostDetail", isFromPostDetail);

        // Starting an activity from a non-Activity context such as an application context needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing extras fall back to 0 and false. The ids must be read before initView, because
        // the adapter and the first refresh use tid.
        this.tid = getActivity().getIntent().getIntExtra("tid", 0);
        this.pid = getActivity().getIntent().getIntExtra("pid", 0);
        this.isFromPostDetail = getActivity().getIntent().getBooleanExtra("isFromPostDetail", false);
        initView();
    }


    private void initView() {
        toolbar.setTitle("帖子回复");
        this.lrv1.setLayoutManager(new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.VERTICAL, false));

        adapter = new PostDetailAdapter(getActivity(), tid);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        this.lrv1.setAdapter(lRecyclerViewAdapter);
        this.lrv1.setLoadMoreEnabled(true);
        // Pull-to-refresh reloads from page 1, while scrolling to the end appends the next page.
        this.lrv1.setOnRefreshListener(() -> load(true));
        this.lrv1.setOnLoadMoreListener(() -> load(false));

        // 主楼
        mainReplyItem = new ReplyItemView(getContext());
        // Tapping the main floor goes back with finish() when this screen was opened from the post
        // detail, and otherwise launches the post detail for tid.
        mainReplyItem.setMainFloor(true, v -> {
            AnalyticsEvents.logPostDetailReplyInfo("查看正文");
            if (isFromPostDetail) {
                getActivity().finish();
            } else {
                PostDetailFragment.launch(v.getContext(), tid, false);
            }

        });
        // Header order matters: the main floor is added first so it sits above the reply-count
        // header.
        lRecyclerViewAdapter.addHeaderView(mainReplyItem);


        // 其他回复
        replyHeadView = LayoutInflater.from(getContext()).inflate(R.layout.item_post_detail_reply_head,
                lrv1, false);
        replyHeadView.findViewById(R.id.tv_sort).setOnClickListener(v -> {
            changeOrder((TextView) v);
        });
        lRecyclerViewAdapter.addHeaderView(replyHeadView);

        // Starts the first load through the refresh listener, which calls load(true).
        this.lrv1.refresh();

    }


    /**
     * 改变回复的顺序。升序降序
     */
    private void changeOrder(TextView tvSort) {
        AnalyticsEvents.logPostDetailReplyInfo("排序");

        // Flips the order and reloads from page 1, because pages already shown were fetched in the
        // old order.
        newReplyAsc = !newReplyAsc;
        tvSort.setText(newReplyAsc ? "顺序排列" : "逆序排列");
        load(true);
    }

    private void load(boolean isRefresh) {
        if (isRefresh) {
            // Load-more is turned back on here, since an earlier empty page may have switched it
            // off.
            this.page = 1;
            this.lrv1.setLoadMoreEnabled(true);
        }
        DoctorApi.fetchPostReplies(context, tid, pid, page, newReplyAsc)
                .subscribe(new ErrorHandlingObserver<PostDetail.DataEntity>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull PostDetail.DataEntity data) {
                        super.onNext(data);
                        // Only the first page updates the headers, so loading more pages leaves
                        // the count and main floor alone.
                        if (page == 1) {
                            mainReplyItem.setData(tid, data, data.getThread_authorid());
                            mainText = getMainText(data);
                            TextView tvReplyType = (TextView) replyHeadView.findViewById(R.id.tv_reply_type);
                            tvReplyType.setText(String.format("回复 %s", String.valueOf(data.getCount())));
                            // The reply button shows the existing child count only when it is
                            // positive. For example, 5 gives the text with "(已有5条)" appended, and
                            // 0 gives the bare label.
                            String tips = data.getChild_posts() > 0 ? String.format("(已有%s条)", data.getChild_posts()) : "";
                            tvReply.setText("回复楼主" + tips);
                            adapter.setSelectedPosition(data.getThread_authorid());
                            // The reply header is hidden when the first page has no child replies.
                            replyHeadView.setVisibility(data.getChildlist().isEmpty() ? View.GONE : View.VISIBLE);
                        }

                        updateView(isRefresh, data.getChildlist());

                        loadAuthors(data);

                        // Tells the list how many rows arrived, which ends the refresh or
                        // load-more indicator.
                        lrv1.refreshComplete(data.getChildlist().size());
                        // The page counter moves only on success, so after an error the next
                        // load-more asks for the same page again.
                        ++page;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Ends the loading indicator with no new rows and leaves page unchanged.
                        lrv1.refreshComplete(0);
                    }
                });
    }

    private void loadAuthors(PostDetail.DataEntity data) {
        // Copies the child list and adds the main floor itself, so user info for every author on
        // screen is requested in one call.
        List<PostDetail.DataEntity> list = new ArrayList<>(data.getChildlist());
        list.add(data);
        UserTagRenderer.getInstance().loadUserInfosAsync(getContext(), ",", list,
                item -> String.valueOf(item.getAuthorid()));
    }

    private void updateView(boolean isRefresh, List<PostDetail.DataEntity> childlist) {
        // An empty page turns load-more off. On a refresh the empty list is still passed to the
        // adapter with the refresh flag set.
        if (childlist.isEmpty()) {
            this.lrv1.setLoadMoreEnabled(false);
            if (isRefresh) {
                adapter.addData(childlist, true);
            }
        } else {
            adapter.addData(childlist, isRefresh);
        }
    }

    @OnClick(R.id.tv_reply)
    public void onViewClicked() {
        // Opens the reply editor for this thread and reply, with the main floor's text for
        // context.
        CommunityPostReplyActivity.startForResult(getActivity(), tid, pid, mainText,
                114, true);
    }

    private String getMainText(@io.reactivex.annotations.NonNull PostDetail.DataEntity data) {
        // Concatenates the content of only the parsed entries whose type is "text" and skips every
        // other type. The result is an empty string when there are none.
        List<PostDetail.DataEntity.MessageEntity> entities = PostDetailHelper.parseMessages(data.getMessage());
        StringBuilder mainTextBuilder = new StringBuilder();
        for (int i = 0; i < entities.size(); i++) {
            PostDetail.DataEntity.MessageEntity msg = entities.get(i);
            switch (msg.getType()) {
                case "text":
                    mainTextBuilder.append(msg.getContent());
                    break;
            }
        }
        return mainTextBuilder.toString();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_post_reply_detail;
    }
}
