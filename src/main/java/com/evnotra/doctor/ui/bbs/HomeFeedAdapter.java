/*
 * Binds HomeFeedBean items to list row views created in code instead of from a layout. Before
 * binding, each bean is stamped with the adapter's source value unless that source is 8. The
 * common row view gets its list position and the bean. The callback given to it removes an item
 * from the adapter.
 */
package com.evnotra.doctor.ui.bbs;

import android.content.Context;
import android.view.View;

import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.bbs.detail.PostDetailFragment;
import com.evnotra.doctor.widget.listcells.CommonListItemView;
import com.evnotra.doctor.widget.listcells.TopicItemView;

public class HomeFeedAdapter extends BaseRecyclerAdapter<HomeFeedBean> {

    /**
     * The default source is DETAIL_SOURCE_BBS, the same value the one-argument constructor passes.
     */
    private int source = PostDetailFragment.DETAIL_SOURCE_BBS;

    public HomeFeedAdapter(Context context) {
        this(context, PostDetailFragment.DETAIL_SOURCE_BBS);
    }

    public HomeFeedAdapter(Context context, int source) {
        // Starts with null data; items are supplied later through the base adapter.
        super(context, null);
        this.source = source;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0.
        return 0;
    }

    @Override
    protected View createItemView(int viewType) {
        // A closed ad is dropped from the list through removeData.
        if (viewType != 1) {
            // The item view itself is the row, so getItemLayoutId's 0 is not used for inflation.
            return new CommonListItemView(context, this::removeData);
        } else {
            return new TopicItemView(context);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return 0;
    }

    @Override
    protected void bindViewHolder(BaseViewHolder2 viewHolder, int position) {
        HomeFeedBean bean = getItem(position);
        // With source 8 the bean keeps whatever source it already holds; any other value
        // overwrites it on every bind.
        if (source != 8) {
            bean.setSource(source);
        }
        switch (getItemViewType(position)) {
            case 0:
                ((CommonListItemView) viewHolder.itemView).setListIndex(position);
                ((CommonListItemView) viewHolder.itemView).setData(bean);
                break;
            case 1:
                ((TopicItemView) viewHolder.itemView).setData(bean.getThread_topic());
                break;
        }
    }
}
