/*
 * Binds each FavoriteBean to a row showing the avatar, user name and date. It starts with an empty
 * list, and the activity fills it page by page. A normal user row opens that user's space when
 * tapped. For the first ten rows the tap also logs an analytics event. A blocked user shows a
 * fixed label and cannot be tapped.
 */
package com.evnotra.doctor.ui.bbs;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.FavoriteBean;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;
import com.evnotra.doctor.util.AnalyticsEvents;
import com.evnotra.lib.utilandview.utils.TimeFormatter;
import com.bumptech.glide.Glide;

import java.util.Collections;

public class FavoriteListAdapter extends BaseRecyclerAdapter<FavoriteBean> {

    private Context context2;

    FavoriteListAdapter(Context context) {
        // Begins with an empty list, so the row count is 0 until the first page is added.
        super(context, Collections.<FavoriteBean>emptyList());
        this.context2 = context;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.l_favorite_list_item;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder2 viewHolder, int position) {
        FavoriteBean favorite = getItem(position);
        Glide.with(context2)
                .load(favorite.getAvatar())
                .into(((ImageView) viewHolder.getView(R.id.iv_head_icon)));
        ((TextView) viewHolder.getView(R.id.tv_user_name)).setText(favorite.getUname());
        // The date shows the day only, not the time.
        String date = TimeFormatter.format("yyyy-MM-dd", favorite.getDateline());
        ((TextView) viewHolder.getView(R.id.tv_date)).setText(date);

        if (!favorite.isGag()) {
            //如果被屏蔽，则禁止点击事件
            viewHolder.itemView.setOnClickListener(v -> {
                UserSpaceActivity.launch(context2, favorite.getUid());
                // Only the first ten rows log an event, with a 1-based index: a tap on position 3
                // logs a label ending in 4.
                if (position < 10) {
                    AnalyticsEvents.logMyLikeList("用户" + (position + 1));
                }
            });
        } else {
            ((TextView) viewHolder.getView(R.id.tv_user_name)).setText("该用户已被屏蔽");
            // Clearing the listener matters because a recycled holder may still carry the click
            // handler of an earlier non-blocked row.
            viewHolder.itemView.setOnClickListener(null);
        }
    }
}
