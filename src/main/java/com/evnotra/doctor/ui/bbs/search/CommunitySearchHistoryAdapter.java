/*
 * Shows search-history strings as rows, each with its text and a delete button, and reports delete
 * taps to one registered listener along with that row's string. Rows are recycled: on first
 * inflation a holder binds the row's views and is stored as the view's tag, and later calls read
 * it back. The listener may be set at any time, because it is read when a tap happens, not when
 * the row is bound.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.AbsListAdapter;

class CommunitySearchHistoryAdapter extends AbsListAdapter<String> {

  /**
   * Null until setOnDeleteHistoryListener is called; while null, delete taps do nothing.
   */
  private OnDeleteHistoryListener mOnDeleteHistoryListener;

  CommunitySearchHistoryAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(context)
          .inflate(R.layout.item_community_search_history, parent, false);
      holder = new ViewHolder(convertView);
      // Stored as the tag so a recycled row skips the view lookups and reuses this holder.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final String item = listData.get(position);
    holder.tvContent.setText(item);

    // Replaced on every bind, so a recycled row deletes the string it shows now, not the one it
    // showed before.
    holder.btnDelete.setOnClickListener(v -> {
      if (mOnDeleteHistoryListener != null) {
        mOnDeleteHistoryListener.onDelete(item);
      }
    });

    return convertView;
  }

  void setOnDeleteHistoryListener(OnDeleteHistoryListener onDeleteHistoryListener) {
    mOnDeleteHistoryListener = onDeleteHistoryListener;
  }

  static class ViewHolder {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_delete)
    ImageButton btnDelete;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  interface OnDeleteHistoryListener {

    /**
     * Receives the row's text rather than its position, so duplicate strings cannot be told apart
     * here.
     */
    void onDelete(String content);
  }
}
