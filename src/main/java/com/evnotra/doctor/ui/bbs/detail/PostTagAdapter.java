/*
 * Renders post tags as CheckedTextView chips, each taking its background, text color list and name
 * from the tag entry.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.CheckedTextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.AllPostTagBean;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;

public class PostTagAdapter extends BaseRecyclerAdapter<AllPostTagBean.PostTag> {

  PostTagAdapter(Context context) {
    // Created with null data; tags are supplied later through the base adapter.
    super(context, null);
  }

  @Override
  protected void bindViewHolder(BaseViewHolder2 holder, int position) {
    AllPostTagBean.PostTag item = getItem(position);
    CheckedTextView itemView = (CheckedTextView) holder.itemView;
    itemView.setBackgroundResource(item.getBgRes());
    itemView.setTextColor(ContextCompat.getColorStateList(context, item.getTxtColorRes()));
    itemView.setText(item.getName());
    // Every chip is forced into the checked state, so the checked colors of its color state list
    // are the ones shown.
    itemView.setChecked(true);
  }

  @Override
  public int getItemLayoutId(int position) {
    return R.layout.l_item_closed_post_tag;
  }
}
