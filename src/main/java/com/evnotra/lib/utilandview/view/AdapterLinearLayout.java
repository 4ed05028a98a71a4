/*
 * Mirrors a BaseAdapter into plain LinearLayout children. setAdapter moves one DataSetObserver
 * from the old adapter to the new one. Both of that observer's callbacks, and setAdapter itself,
 * lead to a single rebuild that discards and re-creates every child.
 */
package com.evnotra.lib.utilandview.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children come from an adapter (horizontal by default). Every change of the
 * adapter's data rebuilds all children, with null convertViews.
 */
public class AdapterLinearLayout extends LinearLayout {
    private BaseAdapter adapter;
    /**
     * This is one final instance, so the exact object registered in setAdapter can be unregistered
     * again when the adapter is swapped.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering first stops a replaced adapter from still triggering rebuilds of this
        // layout.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) return;
        // getView always gets a null convertView, so the adapter makes a new view for each
        // position on every rebuild; a count of 0 leaves the layout empty.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
