package com.evnotra.doctor.ui.hospital;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.HospitalDetailBean;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.lib.utilandview.utils.DensityUtil;

import java.util.Collections;

/**
 * The first and last items get wider outer margins than the gaps between items.
 */
public class HospitalTeamAdapter extends BaseRecyclerAdapter<HospitalDetailBean.MedicalTeamBean> {

    public HospitalTeamAdapter(Context context) {
        super(context, Collections.emptyList());
    }

    @Override
    protected void bindViewHolder(BaseRecyclerAdapter.BaseViewHolder2 holder, int position) {
        HospitalDetailBean.MedicalTeamBean item = getItem(position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // First item: 15dp left, 6dp right. Last item: 15dp right. Others: 6dp right. With a
        // single item, the first branch wins, so it gets no 15dp right margin. A recycled holder
        // may carry the first item's left margin, so it is cleared first.
        layoutParams.leftMargin = 0;
        if (position == 0) {
            layoutParams.leftMargin = DensityUtil.dip2px(15.0F);
            layoutParams.rightMargin = DensityUtil.dip2px(6.0F);
        } else if (position == data.size() - 1) {
            layoutParams.rightMargin = DensityUtil.dip2px(15.0F);
        } else {
            layoutParams.rightMargin = DensityUtil.dip2px(6.0F);
        }
        holder.itemView.setLayoutParams(layoutParams);

        ImageView iv_avatar = (ImageView) holder.getView(R.id.iv_avatar);
        GlideHelper.with(iv_avatar).load(item.getAvatar())
                .placeholder(R.drawable.lcim_default_avatar_icon)
                .into(iv_avatar);
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getUsername());
        ((TextView) holder.getView(R.id.tv_rank)).setText(item.getJob_title());

        String url = item.getUrl();
        // A click listener is attached only when the item has a URL; a recycled holder drops the
        // previous item's one.
        if (!TextUtils.isEmpty(url)) {
            holder.itemView.setOnClickListener(v -> {
                CommonActivity.openUrl(context, url);
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_hospital_team;
    }
}
