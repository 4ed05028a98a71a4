/*
 * Adapter for a feed of HomeFeedBean items. Each position is mapped to a view type: 1 for topic
 * items, 0 for common posts, and 2 for a history marker when historyPosition matches the position.
 * createItemView builds the view for each type, and bindViewHolder dispatches to a binder for that
 * type. The source passed in is stamped onto every common item as it is bound.
 */
package com.evnotra.doctor.ui.topic;

import android.content.Context;
import android.view.View;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.HomeFeedBean;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.widget.listcells.CommonListItemView;
import com.evnotra.doctor.widget.listcells.TopicItemView;

import java.util.Collections;

public class TopicFeedAdapter extends BaseRecyclerAdapter<HomeFeedBean> {

  /**
   * The feed source this adapter was created with; it is copied onto each common item.
   */
  private int source;
  /**
   * Type 2 applies only when this is above 0 and equals the position.
   */
  private int historyPosition;
  private View.OnClickListener historyClickListener;

  public TopicFeedAdapter(Context context, int source) {
    super(context, Collections.emptyList());
    this.source = source;
  }

  @Override
  public int getItemLayoutId(int viewType) {
    return 0;
  }

  @Override
  protected void bindViewHolder(BaseViewHolder2 holder, int position) {
    int itemViewType = getItemViewType(position);
    switch (itemViewType) {
      case 0:
        bindCommonItem(holder, position);
        break;
      case 1:
        bindTopicItem(holder, position);
        break;
      case 2:
        bindHistoricalItem(holder, position);
        break;
    }
  }

  private void bindCommonItem(BaseViewHolder2 holder, int position) {
    HomeFeedBean data = getItem(position);
    // Changes the shared bean itself; with source 1 its dateline is also set to 0 before display.
    data.setSource(source);
    if (source == 1) {
      data.setDateline(0);
    }
    CommonListItemView itemView = (CommonListItemView) holder.itemView;
    itemView.setListIndex(position);
    itemView.setData(data);
  }

  private void bindTopicItem(BaseViewHolder2 holder, int position) {
    HomeFeedBean data = getItem(position);
    ((TopicItemView) holder.itemView).setData(data.getThread_topic());
  }

  private void bindHistoricalItem(BaseViewHolder2 holder, int position) {
    holder.itemView.setOnClickListener(historyClickListener);
  }

  @Override
  public int getItemViewType(int position) {
    if (historyPosition > 0 && historyPosition == position) return 2;
    return data.get(position).isTopic() ? 1 : 0;
  }

  @Override
  protected View createItemView(int viewType) {
    switch (viewType) {
      case 0:
        // Common items get removeData as a callback, so the item view can remove its own entry.
        return new CommonListItemView(context, this::removeData);
      case 1:
        return new TopicItemView(context);
      case 2:
        return View.inflate(context, R.layout.l_post_item_historical, null);
      default:
        // Unknown view types fall back to the common item view.
        return new CommonListItemView(context, this::removeData);
    }
  }
}
