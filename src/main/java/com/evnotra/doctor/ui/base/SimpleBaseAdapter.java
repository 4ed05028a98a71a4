/*
 * Gives ListView and GridView rows from a list that subclasses fill, with view recycling. getView
 * inflates the layout named by getItemResource only when no recycled view is passed in. It then
 * wraps the new view in a ViewHolder kept as its tag, and later passes that holder with the view
 * to getItemView. The list given to the constructor is kept by reference, not copied, so the
 * adapter and the caller share it.
 */
package com.evnotra.doctor.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for ListView/GridView whose items are inflated from getItemResource. A null list
 * starts empty.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    /**
     * Appends the items and redraws the list.
     */
    public void addAll(List<T> elem) {
        data.addAll(elem);
        // Without this call the list view keeps drawing the old count and rows.
        notifyDataSetChanged();
    }

    public abstract int getItemResource(int position);

    public abstract View getItemView(int position, View convertView, ViewHolder holder, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent is passed so the row gets its layout params, and false keeps the row from
            // being added to it, which the list does itself.
            convertView = LayoutInflater.from(context).inflate(getItemResource(position), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The cast holds as long as every convertView came out of this getView, which always
            // sets the tag.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder, parent);
    }

    /**
     * Kept as the item view's tag, so a recycled view brings its holder along.
     */
    public class ViewHolder {
        public final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
