/*
 * Shows at most five image thumbnails from a list of URLs in one row, loading each through
 * GlideHelper with a default placeholder and error image. Tapping a thumbnail collects the
 * ImageViews currently laid out in the attached RecyclerView. It then opens ImageBrowerActivity
 * with those views, the full URL list and the tapped index. The RecyclerView field is only set in
 * onAttachedToRecyclerView, so a click before attachment has no list to read.
 */
package com.evnotra.doctor.ui.bbs.detail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.other.imagebrower.ImageBrowerActivity;

import java.util.ArrayList;
import java.util.List;

class PicAdapter extends BaseRecyclerAdapter<String> {

  PicAdapter(Context context, List<String> data) {
    super(context, data);
  }

  private RecyclerView recyclerView;

  @Override
  public int getItemCount() {
    // Caps the row at five cells. With 8 URLs only positions 0–4 are bound, while all 8 URLs still
    // go to the browser.
    if (data.size() <= 5) {
      return super.getItemCount();
    } else {
      return 5;
    }
  }

  @Override
  protected void bindViewHolder(BaseViewHolder2 holder, int position) {
    ImageView iv = (ImageView) holder.getView(R.id.iv);
    TextView tv = (TextView) holder.getView(R.id.tv_all);
    View space = holder.getView(R.id.space);
    GlideHelper
        .with(context)
        .load(data.get(position))
        .placeholder(R.drawable.home_img_entrancedefault)
        .error(R.drawable.home_img_entrancedefault)
        .into(iv);

    // The spacer after a thumbnail is dropped only when this position is the final URL in data.
    if (position == (data.size() - 1)) {
      space.setVisibility(View.GONE);
    } else {
      space.setVisibility(View.VISIBLE);
    }

    iv.setOnClickListener(v -> openImageBrowser(position, v));

    boolean visible = false;
    // The "all" label appears on the fifth cell only when items were cut off. For example, 7 URLs
    // show the label at position 4.
    if (position == 4 && data.size() > 5) {

      visible = true;
    }

    tv.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void openImageBrowser(int position, View v) {
    ArrayList imageViewList = new ArrayList<>();
    // Only children currently laid out are collected, so the list holds at most the visible cells
    // rather than one view per URL.
    int childCount = recyclerView.getLayoutManager().getChildCount();
    for (int i = 0; i < childCount; i++) {
      View childAt = recyclerView.getLayoutManager().getChildAt(i);
      ImageView iv = childAt.findViewById(R.id.iv);
      imageViewList.add(iv);
    }
    ImageBrowerActivity.startList(v.getContext(), imageViewList,
        data, position);
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
  }

  @Override
  public int getItemLayoutId(int position) {
    return R.layout.adapter_pic_item;
  }
}
