/*
 * Base RecyclerView adapter that owns its own copy of the item list and builds every row through
 * createBaseViewHolder. Binding is left to subclasses, which get a holder that caches child views.
 * Each data change calls notifyDataSetChanged, so all rows are rebound.
 */
package com.evnotra.doctor.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速适配器({@link RecyclerView.Adapter RecyclerView.Adapter})
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected ArrayList<T> data;
    protected Context context;
    protected Handler handler;

    public BaseRecyclerAdapter(Context context, @Nullable List<T> data) {
        super();
        this.context = context;
        // Copies the input, so later edits to the caller's list do not reach the adapter; null
        // becomes an empty list.
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    protected View createItemView(int viewType) {
        return null;
    }

    @NonNull
    public BaseViewHolder2 createBaseViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A non-null createItemView result wins; otherwise the row is inflated with parent passed
        // and attachToRoot false, so it gets RecyclerView layout params without being added.
        View itemView = createItemView(viewType) != null ? createItemView(viewType) : LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false);
        return new BaseViewHolder2(itemView);
    }


    public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        public View itemView;

        public BaseViewHolder2(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public <V extends View> V getView(int id) {
            // Lookups are cached per id; a null result is stored too, so that id is searched for
            // again on the next call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns BaseViewHolder2.
        bindViewHolder(((BaseViewHolder2) holder), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract void bindViewHolder(BaseViewHolder2 holder, int position);

    public abstract int getItemLayoutId(int viewType);

    public void appendData(List<T> list) {
        addData(list, false);
    }

    public void addData(List<T> list, boolean cleanRemain) {
        if (cleanRemain) data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void removeData(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // For example, with three items position 3 returns null.
        if (position >= data.size()) return null;
        return data.get(position);
    }


    /**
     * Returns the live backing list; edits made through it do not notify the adapter.
     */
    public ArrayList<T> getData() {
        return data;
    }
}
