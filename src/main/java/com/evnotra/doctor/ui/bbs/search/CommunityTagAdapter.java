/*
 * Shows each search tag's text in a recycled single-TextView row; the inflated layout's root is
 * cast to TextView, so it must be one.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.CommunitySearchTag;
import com.evnotra.doctor.ui.base.AbsListAdapter;

class CommunityTagAdapter extends AbsListAdapter<CommunitySearchTag> {

  CommunityTagAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = layoutInflater.inflate(R.layout.l_community_search_tag, parent, false);
    }

    // Only the tag field of the entity is shown.
    CommunitySearchTag item = listData.get(position);
    ((TextView) convertView).setText(item.tag);

    return convertView;
  }
}
