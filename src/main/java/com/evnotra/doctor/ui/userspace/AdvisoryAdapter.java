/*
 * Binds each advisory entry into a list row showing its question text, reply summary and avatar,
 * and opens that entry's question page in CommonActivity when the row is tapped. Once the question
 * text is set, a check queued on the text view decides whether the "view all" label shows, based
 * on whether the view's last line was cut off.
 */
package com.evnotra.doctor.ui.userspace;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.AdvisoryBean;
import com.evnotra.doctor.http.ApiConfig;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.other.CommonActivity;

import java.util.List;

/**
 * 咨询 适配器
 */

public class AdvisoryAdapter extends BaseRecyclerAdapter<AdvisoryBean> {

    AdvisoryAdapter(Context context, @Nullable List<AdvisoryBean> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.l_advisory_item;
    }

    @Override
    protected void bindViewHolder(BaseRecyclerAdapter.BaseViewHolder2 viewHolder, int position) {
        // data is the list held by the base adapter, and position indexes it directly.
        final AdvisoryBean item = data.get(position);
        final TextView tvContent = (TextView) viewHolder.getView(R.id.tv_ask);
        tvContent.setText(item.getContent());
        View tvViewAll = viewHolder.getView(R.id.tv_view_all);
        setViewAllVisibility(tvContent, tvViewAll);

        TextView tvReply = (TextView) viewHolder.getView(R.id.tv_reply);
        tvReply.setText(item.getReplyDisplyStr());

        ImageView ivHead = (ImageView) viewHolder.getView(R.id.iv_head);
        GlideHelper.with(ivHead).load(item.getPic()).into(ivHead);

        viewHolder.itemView.setOnClickListener((View v) -> {
            Context context = v.getContext();
            // The page address is the configured base URL with the item id appended, so an id of
            // 42 yields the base followed by "42".
            String url = ApiConfig.expertQuestionUrl + item.getId();
            CommonActivity.openUrl(context, url);
        });
    }

    private void setViewAllVisibility(final TextView tv, final View tvViewAll) {
        // 设置“全文”按钮是否显示
        tv.post(() -> {
            // This runs inside a runnable posted to the view, so it happens after layout.
            // getLayout is null until the view has been laid out, and in that case the label is
            // hidden.
            int line = tv.getLineCount();
            Layout layout = tv.getLayout();
            boolean isOverFlow = layout != null && layout.getEllipsisCount(line - 1) > 0;
            tvViewAll.setVisibility(isOverFlow ? View.VISIBLE : View.GONE);
        });
    }
}
