/*
 * A collapsible tag picker for one post. In the collapsed state it lists the post's current tags
 * in a horizontal row. Opening it loads the full tag list from AppPrefs, but only while both grids
 * are still empty. It splits those tags into a single-choice stage grid and a multi-choice problem
 * grid, pre-checking the tags in closedTags. Checking any tag unchecks the "none" box, and a
 * counter shows the number checked against the limit of three. Commit sends the checked tags with
 * the post id set through setTid. After success they become the closed tags and the view
 * collapses.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AllPostTagBean;
import com.evnotra.doctor.http.DialogObserver;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.AppPrefs;
import com.evnotra.doctor.util.DividerDecoration;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.DensityUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class PostTagsView extends LinearLayout {
    /**
     * Used both as the number of grid columns for row-height math and as the most tags that may be
     * submitted.
     */
    private static final int MAX_TAB_COUNT = 3;

    @BindView(R.id.ll_open)
    LinearLayout llOpen;
    @BindView(R.id.rlv_close)
    RecyclerView rlvClose;
    @BindView(R.id.ll_close)
    LinearLayout llClose;
    @BindView(R.id.cb_none)
    CheckBox cbNone;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.gv_stage)
    GridView gvStage;
    @BindView(R.id.gv_problem)
    GridView gvProblem;
    @BindView(R.id.ib_open)
    ImageButton ibOpen;
    @BindView(R.id.tv_count)
    TextView tvCount;

    private PostTagAdapter closedTagAdapter;
    private OpenedTagAdapter stageAdapter;
    private OpenedTagAdapter problemAdapter;

    private int tid;
    /**
     * The post's tags as last set by setClosedData. They decide which full-list tags start checked
     * and whether "none" starts checked.
     */
    private ArrayList<AllPostTagBean.PostTag> closedTags;

    public PostTagsView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public PostTagsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        inflate(context, R.layout.l_post_tags, this);
        ButterKnife.bind(this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.lin_dividers_gray));
        // Dividers are drawn before the first child, between children and after the last one.
        setShowDividers(SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_END | SHOW_DIVIDER_MIDDLE);

        closedTags = new ArrayList<>();
        setupClosedlrv(context);
        stageAdapter = new OpenedTagAdapter(getContext());
        // Only the stage adapter is single choice. Problem tags may be checked in any number, up
        // to the commit limit.
        stageAdapter.setSingleChoice(true);
        // Checking a tag clears "none", and both checking and unchecking refresh the counter.
        stageAdapter.setCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cbNone.setChecked(false);
            }
            updateCount();
        });
        gvStage.setAdapter(stageAdapter);
        problemAdapter = new OpenedTagAdapter(getContext());
        problemAdapter.setCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cbNone.setChecked(false);
            }
            updateCount();
        });
        gvProblem.setAdapter(problemAdapter);

        ViewGroup.LayoutParams params = cbNone.getLayoutParams();
        // Sizes the "none" box to one grid column. For example, a 1080 px screen at density 3
        // gives (1080 - 120) / 3 = 320 px.
        int colW = (int) ((DensityUtil.getScreenWidth() - DensityUtil.dip2px(40.0F)) / 3);
        params.width = colW;
        cbNone.setLayoutParams(params);
    }


    private void setupClosedlrv(Context context) {
        rlvClose.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // 设置margin
        RecyclerView.ItemDecoration dividerDecoration = Tools.createDivider(context, LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(5.0F), 0);
        // The first decoration spaces the tags 5 dp apart, and the second draws separators using a
        // 15 dp value.
        rlvClose.addItemDecoration(dividerDecoration);
        // 设置分割线
        RecyclerView.ItemDecoration allDivider = DividerDecoration.createDivider(context, LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(15.0F), 0);
        rlvClose.addItemDecoration(allDivider);

        closedTagAdapter = new PostTagAdapter(context);
        rlvClose.setAdapter(closedTagAdapter);
    }

    private void updateCount() {
        // The count adds the checked tags of both grids.
        int count = stageAdapter.getCheckedTag().size();
        count += problemAdapter.getCheckedTag().size();
        setTvCount(count);
    }

    public void setClosedData(List<AllPostTagBean.PostTag> tags) {
        // An empty list gets a placeholder "none" tag added, and that list is the caller's own
        // object. The collapsed row therefore never renders empty, and setAllTags can recognise
        // the placeholder.
        if (tags.isEmpty()) {
            tags.add(AllPostTagBean.getNoneTag(true));
        }
        closedTags.clear();
        closedTags.addAll(tags);
        // closedTags keeps its own copy, so the adapter and later comparisons do not share the
        // caller's list object.
        closedTagAdapter.addData(tags, true);
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    /**
     * 填充GridView数据并重设其高度
     */
    private void addData(GridView gridView, @NonNull List<AllPostTagBean.PostTag> dataList) {
        // A grid with no tags is hidden, and its height is then left as it was.
        gridView.setVisibility(dataList.isEmpty() ? View.GONE : View.VISIBLE);

        resetGridViewHeight(gridView, dataList.size());
        ((OpenedTagAdapter) gridView.getAdapter()).addAll(dataList);
    }

    private void resetGridViewHeight(GridView gridView, int dataSize) {
        if (dataSize == 0) {
            return;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Rows are 30 dp tall with 5 dp gaps. For example, 7 tags need ceil(7 / 3) = 3 rows,
        // giving 3·30 + 2·5 = 100 dp.
        int rowCount = (int) Math.ceil(dataSize / (float) MAX_TAB_COUNT);
        params.height = DensityUtil.dip2px(30.0F) * rowCount + DensityUtil.dip2px(5.0F) * (rowCount - 1);
        gridView.setLayoutParams(params);
    }


    public void setOpenStatus(boolean open) {
        if (open) {
            open();
        } else {
            close();
        }
    }

    @OnClick(R.id.ib_close)
    public void close() {
        llOpen.setVisibility(View.GONE);
        llClose.setVisibility(View.VISIBLE);
        llContainer.setVisibility(View.GONE);
        ibOpen.setImageResource(R.drawable.common_btn_arrow_bottom_d);
    }

    @OnClick(R.id.ib_open)
    public void open() {
        AnalyticsEvents.logPostDetailPage("标签展开");

        llOpen.setVisibility(View.VISIBLE);
        llClose.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
        ibOpen.setImageResource(R.drawable.common_btn_arrow_topbk);
        // The full tag list is fetched only while both grids are empty. Later opens keep the grids
        // and their current checks.
        boolean isOpenedTagEmpty = stageAdapter.getCount() + problemAdapter.getCount() == 0;
        if (isOpenedTagEmpty) {
            AppPrefs.getAllPostTags()
                    .subscribe(new ErrorHandlingObserver() {
                        @Override
                        public void onNext(Object o) {
                            applyTags((AllPostTagBean) o);
                        }

                        public void applyTags(@NonNull AllPostTagBean data) {
                            // An empty response leaves the grids empty, so the next open tries
                            // again.
                            if (data.getData().isEmpty()) {
                                return;
                            }
                            setAllTags(data.getData());
                        }
                    });
        }

    }

    @SuppressLint("SetTextI18n")
    private void setTvCount(int count) {
        // The count turns red once it exceeds three, matching the commit limit. For example, 4
        // shows "(4/3)" in red.
        String colorStr = count > 3 ? "#FF3B30" : "#999999";
        tvCount.setTextColor(Color.parseColor(colorStr));
        tvCount.setText("(" + count + "/" + MAX_TAB_COUNT + ")");
    }

    private void setAllTags(@NonNull List<AllPostTagBean.PostTag> tags) {
        // 按已选标签设置选中状态
        configAllTags(tags, closedTags);
        // 根据是否属于阶段标签分类
        List<AllPostTagBean.PostTag> stageTags = new ArrayList<>();
        List<AllPostTagBean.PostTag> problemTags = new ArrayList<>();
        for (AllPostTagBean.PostTag tag : tags) {
            if (tag.isStageTag()) {
                stageTags.add(tag);
            } else {
                problemTags.add(tag);
            }
        }

        addData(gvStage, stageTags);
        addData(gvProblem, problemTags);

        // "None" starts checked when no tags are saved, or when the only saved tag is the
        // placeholder that setClosedData adds.
        boolean isNoneClicked = closedTags.isEmpty() ||
                (closedTags.size() == 1 && closedTags.get(0).isNoneTag());
        cbNone.setChecked(isNoneClicked);
        updateCount();

    }

    private static void configAllTags(List<AllPostTagBean.PostTag> tags,
                                      ArrayList<AllPostTagBean.PostTag> closedTags) {
        for (AllPostTagBean.PostTag tag : tags) {
            // Whether a tag is found here depends on how PostTag defines equality.
            tag.setSelect(closedTags.contains(tag));
        }
    }

    @OnClick(R.id.cb_none)
    public void onCbOneClicked() {
        AnalyticsEvents.logPostDetailPage("标签");
        // Clicking the box clears both grids whichever state the box has just moved to.
        stageAdapter.clearCheck();
        problemAdapter.clearCheck();
    }

    @OnClick(R.id.btn_commit)
    public void submit() {
        AnalyticsEvents.logPostDetailPage("标签确定");

        List<AllPostTagBean.PostTag> temps = new ArrayList<>();
        temps.addAll(stageAdapter.getCheckedTag());
        temps.addAll(problemAdapter.getCheckedTag());
        // An empty selection checks "none" but is still submitted, which clears the post's tags.
        if (temps.isEmpty()) {
            cbNone.setChecked(true);
        }
        // More than three tags are not sent. A toast appears and the picker stays open with the
        // selection kept.
        if (temps.size() <= MAX_TAB_COUNT) {
            // The DialogObserver needs the view's context to be an Activity, since it is cast
            // directly.
            DoctorApi.putPostTags2(getContext(), tid, temps)
                    .compose(new DialogObserver((Activity) getContext()))
                    .subscribe(new ErrorHandlingObserver<JsonElement>() {
                        @Override
                        public void onNext(JsonElement jsonElement) {
                            onSubmitted(jsonElement);
                        }

                        public void onSubmitted(JsonElement jsonElement) {
                            // On success the submitted tags become the closed tags. An empty list
                            // gets the "none" placeholder added by setClosedData, and then the
                            // view collapses.
                            setClosedData(temps);
                            close();
                        }
                    });
        } else {
            ToastUtil.showToast("最多选择" + MAX_TAB_COUNT + "个标签");
        }
    }

}
