/*
 * Base for ListView-style adapters that hold a list of items of type T. It offers a count, a
 * lookup that checks bounds, and add and remove calls that refresh attached views through
 * notifyDataSetChanged.
 */
package com.evnotra.doctor.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsListAdapter<T> extends BaseAdapter {
  protected List<T> listData;
  protected Context context;
  protected LayoutInflater layoutInflater;

  /**
   * Keeps the caller's own list, not a copy, so addData and removeData change that list too.
   */
  public AbsListAdapter(Context context, List<T> listData) {
    this.listData = listData;
    this.context = context;
    layoutInflater = LayoutInflater.from(context);
  }

  public AbsListAdapter(Context context) {
    this(context, new ArrayList<>());
  }

  @Override
  public int getCount() {
    return listData == null ? 0 : listData.size();
  }

  @Override
  public T getItem(int position) {
    // A negative or out-of-range position yields null instead of throwing.
    return listData != null && position >= 0 && position < listData.size() ? listData.get(position) : null;
  }

  public void addData(List<T> list, boolean clearOld) {
    if (clearOld) listData.clear();
    listData.addAll(list);
    notifyDataSetChanged();
  }

  public void removeData(T item) {
    if (item != null && listData.remove(item)) {
      notifyDataSetChanged();
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
}
