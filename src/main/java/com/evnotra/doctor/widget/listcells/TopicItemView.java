/*
 * Shows a titled strip of topic chips that scrolls sideways. init inflates the layout, binds its
 * views with ButterKnife and sets up the RecyclerView with a TopicAdapter, which setData later
 * fills. Each chip shows a topic title on a rounded gradient built from its colour string and
 * opens that topic's detail screen when tapped. Tapping the title row logs an analytics event and
 * opens the full topic list. The adapter also sets margins by position so the strip has equal
 * padding at both ends.
 */
package com.evnotra.doctor.widget.listcells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.ThreadTopic;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.topic.TopicDetailActivity;
import com.evnotra.doctor.ui.topic.TopicListActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.DensityUtil;

import java.util.Collections;
import java.util.List;

/**
 * 话题展示item
 */
public class TopicItemView extends LinearLayout {

    @BindView(R.id.rl_title) RelativeLayout rlTitle;
    @BindView(R.id.rcv_topic) RecyclerView rcvTopic;

    private Context mContext;
    private TopicAdapter adapter;

    public TopicItemView(Context context) {
        super(context);
        init(context);
    }

    public TopicItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors. ButterKnife.bind must come after inflate, since the bound views
     * exist only once the layout is added to this view, and every later step uses them.
     */
    private void init(Context context) {
        this.mContext = context;
        inflate(context, R.layout.l_topic_item, this);

        ButterKnife.bind(this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_top_buttom_gray_border);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rlTitle.setOnClickListener(v -> {
            AnalyticsEvents.logHomeTopic("全部话题");
            TopicListActivity.start(mContext);
        });

        initRecyclerView();
    }

    /**
     * The horizontal LinearLayoutManager makes the chips scroll sideways; the adapter starts with
     * an empty list until setData supplies topics.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvTopic.setLayoutManager(layoutManager);
        adapter = new TopicAdapter(mContext);
        rcvTopic.setAdapter(adapter);
    }

    public void setData(@Nullable List<ThreadTopic> list) {
        // A null list is ignored and leaves the current chips in place; a non-null list goes to
        // the adapter's addData with true.
        if (list == null) return;
        adapter.addData(list, true);
    }

    class TopicAdapter extends BaseRecyclerAdapter<ThreadTopic> {

        TopicAdapter(Context context) {
            super(context, Collections.emptyList());
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_topic;
        }

        @Override
        protected void bindViewHolder(BaseViewHolder2 holder, final int position) {
            TextView tvTopic = (TextView) holder.getView(R.id.tv_topic);
            final ThreadTopic item = getItem(position);

            // A null item leaves the chip's text, background and click listener as an earlier bind
            // of this holder set them; the margins below are still applied.
            if (null != item) {
                tvTopic.setText(item.getTitle());
                applyGradientBackground(tvTopic, item.getBg_color());

                tvTopic.setOnClickListener(v -> {
                    // Only the first six positions are logged, numbered from 1: position 0 logs
                    // 话题1 and position 5 logs 话题6, while later chips open the detail screen
                    // without an event.
                    if (position < 6) {
                        AnalyticsEvents.logHomeTopic("话题" + (position + 1));
                    }

                    TopicDetailActivity.start(context, item.getTopic_id());
                });
            }
            
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            
            // First chip gets 15dp left and 10dp right, the last gets 15dp right, and the others
            // get 10dp right. This gives the strip 15dp at both ends. With a single chip the first
            // branch applies. A recycled holder may carry the first chip's left margin, so it is
            // cleared first.
            layoutParams.leftMargin = 0;
            if (position == 0) {
                layoutParams.leftMargin = DensityUtil.dip2px(15);
                layoutParams.rightMargin = DensityUtil.dip2px(10);
            } else if (position == data.size() - 1) {
                layoutParams.rightMargin = DensityUtil.dip2px(15);
            } else {
                layoutParams.rightMargin = DensityUtil.dip2px(10);
            }
            
            holder.itemView.setLayoutParams(layoutParams);

        }

        /**
         * bgColor is a comma-separated list of colours, and only the first and last are used,
         * drawn left to right. With three colours, the middle one is skipped. One colour gives a
         * flat fill. An empty string, or one of only commas, falls back to white.
         */
        private void applyGradientBackground(View view, String bgColor) {
            // isEmpty is checked first because splitting an empty string yields one empty element,
            // not zero; split drops trailing empty strings, so a string of only commas yields zero
            // elements.
            String[] colorArray = bgColor.isEmpty() ? new String[0] : bgColor.split(",");
            int[] colorIntArray;
            int colorCount = colorArray.length;

            if (colorCount == 0) {
                // Every branch builds exactly two colours; for example "c1,c2,c3" yields {c1, c3},
                // and "c1" yields {c1, c1}.
                colorIntArray = new int[]{Tools.parseHexColor("#FFFFFF"), Tools.parseHexColor("#FFFFFF")};
            } else if (1 == colorCount) {
                colorIntArray = new int[]{Tools.parseHexColor(colorArray[0]), Tools.parseHexColor(colorArray[0])};
            } else {
                colorIntArray = new int[]{Tools.parseHexColor(colorArray[0]), Tools.parseHexColor(colorArray[colorCount - 1])};
            }
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(DensityUtil.dip2px(10f));
            gd.setColors(colorIntArray);
            gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            // The whole background is replaced on each bind, so a recycled chip never keeps the
            // previous topic's gradient.
            ViewCompat.setBackground(view, gd);
        }
    }
}
