// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableAdapter (not served by Maven
// Central): makes and binds the index title rows and the content rows of an IndexableLayout.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    private List<T> datas;
    private OnItemContentClickListener<T> contentClickListener;
    private IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** The items to list; the layout sorts them under their index letters. */
    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return datas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentClickListener = listener;
    }

    public OnItemContentClickListener<T> getOnItemContentClickListener() {
        return contentClickListener;
    }

    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }

    void setLayout(IndexableLayout layout) {
        this.layout = layout;
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition the item's position in the list given to setDatas (-1 for an item
         *                         of a header adapter)
         * @param currentPosition  the row's position in the shown list
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
