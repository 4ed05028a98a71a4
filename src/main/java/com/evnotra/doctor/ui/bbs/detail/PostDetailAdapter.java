/*
 * Binds the reply list of a post detail screen, choosing per item between a reply row and an ad
 * row. getItemViewType maps each entry to type 1 (reply) or type 2 (isAD true). createItemView
 * builds the matching custom view in code. bindViewHolder casts the holder's itemView back to that
 * class and hands it the entry, together with the post id and the selected value.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evnotra.doctor.entity.PostDetail;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;

import java.util.Collections;

public class PostDetailAdapter extends BaseRecyclerAdapter<PostDetail.DataEntity> {

  private final int tid;
  private int selectedPosition = -1;// 高亮楼主ID

  PostDetailAdapter(FragmentActivity context, int tid) {
    // Starts with an empty list; entries arrive later through the base adapter.
    super(context, Collections.<PostDetail.DataEntity>emptyList());
    this.tid = tid;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  @Override
  public int getItemViewType(int position) {
    PostDetail.DataEntity item = getItem(position);
    if (item != null) {
      // A null entry falls back to the base view type, which the default branch of bindViewHolder
      // leaves unbound.
      return item.isAD() ? 2 : 1;
    }
    return super.getItemViewType(position);
  }

  @Override
  protected void bindViewHolder(BaseViewHolder2 holder, int position) {
    PostDetail.DataEntity model = data.get(position);
    switch (getItemViewType(position)) {
      case 1:
        bindReply((ReplyItemView) holder.itemView, model);
        break;
      case 2:
        bindAd((ReplyAdItemView) holder.itemView, model);
        break;
      default:
        break;
    }
  }

  @Override
  protected View createItemView(int viewType) {
    if (viewType == 1) {
      return new ReplyItemView(context);
    } else if (viewType == 2) {
      return new ReplyAdItemView(context);
    } else {
      return super.createItemView(viewType);
    }
  }

  private void bindAd(ReplyAdItemView itemView, PostDetail.DataEntity model) {
    itemView.setAd(model);
  }

  private void bindReply(ReplyItemView itemView, PostDetail.DataEntity model) {
    // selectedPosition goes in as the third argument. ReplyItemView stores it as lzUid and
    // compares it with each author id to mark the thread starter.
    itemView.setData(tid, model, selectedPosition);
  }

  /**
   * 条目视图由 createItemView 创建
   */
  @Override
  public int getItemLayoutId(int viewType) {
    return 0;
  }
}
