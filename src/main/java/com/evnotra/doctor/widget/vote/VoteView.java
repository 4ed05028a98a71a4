/*
 * Renders a poll as a vertical list that shows either tappable option labels or result bars.
 * setVoteData turns each Voteable into a VoteOption2 holding its colour, count, share and selected
 * flag, and passes them to VoteOptionAdapter. setType chooses which kind of row every row uses.
 * Tapping a label adds one to its count, recomputes every share, switches all rows to result bars
 * and reports the option to the OnVoteListener. The adapter's single viewType field governs every
 * row, so changing it rebinds the whole list.
 */
package com.evnotra.doctor.widget.vote;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoteView extends RecyclerView {

    private VoteOptionAdapter adapter;
    /**
     * Colours are assigned by option index and cycle, so the fifth option (index 4) reuses the
     * first colour.
     */
    private final static int[] COLORARRAY = {
            Color.parseColor("#69E069"),
            Color.parseColor("#4DC4FF"),
            Color.parseColor("#FF738A"),
            Color.parseColor("#FFA666")
    };
    /**
     * Row kinds accepted by setType; the adapter starts with TYPE_UNVOTE.
     */
    public static final int TYPE_UNVOTE = 2;
    public static final int TYPE_VOTE_COMPLETED = 1;

    public VoteView(Context context) {
        super(context);
        init(context);
    }

    public VoteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // Auto-measure and disabled nested scrolling let this list size itself to its rows inside
        // a scrolling parent.
        layoutManager.setAutoMeasureEnabled(true);
        setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration divider = Tools.createDivider(context, ContextCompat.getColor(context, R.color.common_border), 1, 1);
        addItemDecoration(divider);
        setNestedScrollingEnabled(false);
        setFocusableInTouchMode(false);
        requestFocus();

        adapter = new VoteOptionAdapter(context);
        setAdapter(adapter);
    }

    public void setVoteData(@Nullable List<? extends Voteable> list, int selectId) {
        if (list == null) return;

        // The total is the sum of all counts: counts 3 and 1 give 4, so the shares are 0.75 and
        // 0.25; an empty list gives 0.
        int totalCount = 0;
        for (Voteable voteable : list) {
            totalCount += voteable.getCount();
        }

        setVoteData(list, totalCount, selectId);
    }

    /**
     * Takes the total from the caller, so shares need not add up to 1 when it differs from the
     * counts' sum; a total of 0 or less gives every option 0.0.
     */
    public void setVoteData(@Nullable List<? extends Voteable> list, int totalCount, int selectId) {
        if (list == null) return;

        List<VoteOption2> newList = new ArrayList<>();

        int size = list.size();
        for (int i = 0; i < size; i++) {
            Voteable voteable = list.get(i);

            int color = COLORARRAY[i % COLORARRAY.length];
            double percent = totalCount > 0 ? voteable.getCount() / (totalCount * 1.0) : 0.0;
            // Every option whose id equals selectId is marked selected, and its percentage is
            // later shown in a highlight colour.
            boolean select = voteable.getId() == selectId;

            newList.add(new VoteOption2(voteable.getName(), color, voteable.getCount(), percent, select, voteable));
        }

        // requestLayout lets the wrap-content list resize to the new number of rows.
        adapter.addData(newList, true);
        requestLayout();
    }

    public void setType(int type) {
        adapter.setViewType(type);
    }

    public void setOnVoteListener(OnVoteListener listener) {
        adapter.setListener(listener);
    }

    class VoteOptionAdapter extends BaseRecyclerAdapter<VoteOption2> {

        private int viewType = TYPE_UNVOTE;
        private OnVoteListener listener;

        VoteOptionAdapter(Context context) {
            super(context, Collections.emptyList());
        }

        /**
         * notifyDataSetChanged is required because getItemViewType reads this field for every row,
         * and only a full rebind makes existing rows switch kind.
         */
        void setViewType(int viewType) {
            this.viewType = viewType;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public int getItemLayoutId(int viewType) {
            // Returns 0 because createItemView below builds every row in code.
            return 0;
        }

        @Override
        protected View createItemView(int viewType) {
            // Any type other than TYPE_VOTE_COMPLETED gets a plain label row.
            if (viewType == TYPE_VOTE_COMPLETED) {
                return new VoteBarItemView(context);
            } else {
                return createTextView(context);
            }
        }

        @Override
        protected void bindViewHolder(BaseViewHolder2 holder, final int position) {
            final VoteOption2 option = data.get(position);

            // Branches on the adapter's current viewType, which matches the kind of row
            // createItemView built for it.
            if (viewType == TYPE_UNVOTE) {
                TextView tv = (TextView) holder.itemView;
                tv.setText(option.getName());

                holder.itemView.setOnClickListener(v -> {
                    // 增加
                    option.count++;
                    // Example: counts 3 and 1 with a tap on the second become 3 and 2 out of 5, so
                    // the shares become 0.6 and 0.4.
                    showResults();

                    // 回调
                    if (null != listener) {
                        // The callback receives the original Voteable, whose own count this tap
                        // does not change; only the adapter's copy was incremented.
                        List<Voteable> list = Collections.singletonList(option.voteable);
                        listener.onVote(VoteView.this, list);
                    }
                });
            } else {
                VoteBarItemView barItemView = (VoteBarItemView) holder.itemView;
                barItemView.setBarColor(option.getColor());
                barItemView.setDesc(option.getCount() + "票  " + option.getName());
                barItemView.setPercent(option.getPercent());
                // The selected option's percentage is shown in a highlight colour, and the others
                // in black.
                barItemView.setPercentColor(Color.parseColor(option.selected ? "#FF738A" : "#000000"));

                // Result rows take no taps, so no further vote can be cast from them.
                holder.itemView.setOnClickListener(null);
            }
        }

        private TextView createTextView(Context context) {
            TextView textView = new TextView(context);
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(44)));
            return textView;
        }

        void setListener(OnVoteListener listener) {
            this.listener = listener;
        }

        void showResults() {
            // Counts are summed first because every share depends on the new total.
            int totalCount = 0;
            for (VoteOption2 option : data) {
                totalCount += option.getCount();
            }

            // 计算每一条的占比
            for (VoteOption2 option : data) {
                option.percent = totalCount > 0 ? option.count / (totalCount * 1.0) : 0.0;
            }

            // 刷新显示界面
            setViewType(TYPE_VOTE_COMPLETED);
        }
    }

    private class VoteOption2 {

        String name;
        int color;
        int count;
        double percent;
        boolean selected = false;

        Voteable voteable;

        /**
         * Wraps one Voteable for display; count is a copied int, so taps change only this wrapper.
         */
        VoteOption2(String name, int color, int count, double percent, boolean selected, @NonNull Voteable voteable) {
            this.name = name;
            this.color = color;
            this.count = count;
            this.percent = percent;
            this.selected = selected;
            this.voteable = voteable;
        }

        public String getName() {
            return name;
        }

        public int getColor() {
            return color;
        }

        public double getPercent() {
            return percent;
        }

        public int getCount() {
            return count;
        }
    }
}
