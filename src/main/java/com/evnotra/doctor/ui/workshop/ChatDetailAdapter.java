/*
 * Renders a chat thread as rows of ChatView, built in code rather than inflated. Each message is
 * drawn either as a doctor message or as the other side's message. A row shows its timestamp only
 * when it is the first row, or when it comes more than 5 * 60 create_date units after the previous
 * message.
 */
package com.evnotra.doctor.ui.workshop;

import android.content.Context;
import android.view.View;

import com.evnotra.doctor.entity.ConvDetailBean;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.widget.chat.ChatView;

import java.util.Collections;

public class ChatDetailAdapter extends BaseRecyclerAdapter<ConvDetailBean.ListBean> {

    public ChatDetailAdapter(Context context) {
        super(context, Collections.emptyList());
    }

    @Override public int getItemViewType(int position) {
        // View type 1 marks a doctor message and 0 any other, and createItemView turns this back
        // into the boolean ChatView expects.
        return data.get(position).isDoctor() ? 1 : 0;
    }

    @Override
    protected View createItemView(int viewType) {
        return new ChatView(context, viewType == 1);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // No layout resource is supplied, because createItemView builds each row directly.
        return 0;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder2 holder, int position) {
        ConvDetailBean.ListBean item = getItem(position);
        ((ChatView) holder.itemView).setData(item, shouldShowTime(position));
    }

    private boolean shouldShowTime(int position) {
        if (position == 0) {
            return true;
        }
        long lastTime = data.get(position - 1).getCreate_date();
        long curTime = data.get(position).getCreate_date();
        // The gap is measured in create_date units against 5 * 60 = 300, so 1000 then 1301 (gap
        // 301) shows the time, while 1000 then 1300 (gap exactly 300) does not.
        return (curTime - lastTime) > 5 * 60;
    }
}
