// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableLayout (not served by Maven
// Central): a RecyclerView listing the header sections, then the adapter's items sorted under their
// index letters (A-Z by pinyin, "#" for the rest), each group with a title row; a bar on the right
// lists the index entries and scrolls to the one touched.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.icu.text.AlphabeticIndex;
import android.icu.text.Transliterator;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressWarnings({"unchecked", "rawtypes"})
public class IndexableLayout extends FrameLayout {

    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CONTENT = 2;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final RowAdapter rowAdapter = new RowAdapter();
    private final List<SimpleHeaderAdapter> headerAdapters = new ArrayList<>();
    private IndexableAdapter adapter;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        int barWidth = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(indexBar, new LayoutParams(barWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.setLayout(this);
        recyclerView.setAdapter(rowAdapter);
        rebuild();
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> headerAdapter) {
        headerAdapters.add(headerAdapter);
        rebuild();
    }

    /** Lays the rows out again from the header sections and the adapter's items. */
    void rebuild() {
        List<Row> rows = new ArrayList<>();
        List<String> indexes = new ArrayList<>();
        List<Integer> indexPositions = new ArrayList<>();
        for (SimpleHeaderAdapter header : headerAdapters) {
            indexes.add(header.index);
            indexPositions.add(rows.size());
            rows.add(new Row(TYPE_TITLE, header.indexTitle, null, -1));
            for (Object item : header.datas) {
                rows.add(new Row(TYPE_CONTENT, null, (IndexableEntity) item, -1));
            }
        }
        List<IndexableEntity> items = adapter == null ? null : adapter.getItems();
        if (items != null) {
            List<Row> sorted = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                IndexableEntity item = items.get(i);
                String field = item.getFieldIndexBy() == null ? "" : item.getFieldIndexBy();
                item.setFieldPinyinIndexBy(pinyinOf(field));
                sorted.add(new Row(TYPE_CONTENT, letterOf(field), item, i));
            }
            final Collator collator = Collator.getInstance(Locale.CHINA);
            Collections.sort(sorted, (a, b) -> {
                if (!a.title.equals(b.title)) {
                    // "#" goes after Z.
                    return "#".equals(a.title) ? 1 : "#".equals(b.title) ? -1 : a.title.compareTo(b.title);
                }
                return collator.compare(a.entity.getFieldIndexBy(), b.entity.getFieldIndexBy());
            });
            String letter = null;
            for (Row row : sorted) {
                if (!row.title.equals(letter)) {
                    letter = row.title;
                    indexes.add(letter);
                    indexPositions.add(rows.size());
                    rows.add(new Row(TYPE_TITLE, letter, null, -1));
                }
                rows.add(new Row(TYPE_CONTENT, null, row.entity, row.originalPosition));
            }
        }
        rowAdapter.rows = rows;
        rowAdapter.notifyDataSetChanged();
        indexBar.indexes = indexes;
        indexBar.positions = indexPositions;
        indexBar.invalidate();
    }

    /** The index letter of a text: the first letter of its pinyin or Latin form, or "#". */
    private static String letterOf(String text) {
        String label;
        if (Build.VERSION.SDK_INT >= 24) {
            AlphabeticIndex.ImmutableIndex<String> index = ChineseIndex.INDEX;
            label = index.getBucket(index.getBucketIndex(text)).getLabel();
        } else {
            // Below API 24 this stub takes only the first character, upper-cased, so Chinese text
            // lands under "#", unlike the library, which files Chinese items under the first
            // letter of their pinyin on every API level.
            label = text.isEmpty() ? "#" : text.substring(0, 1).toUpperCase(Locale.US);
        }
        return label.length() == 1 && label.charAt(0) >= 'A' && label.charAt(0) <= 'Z' ? label : "#";
    }

    // Below API 29 this stub passes the text on unchanged as its pinyin, unlike the library, which
    // converts Chinese characters to pinyin on every API level.
    private static String pinyinOf(String text) {
        if (Build.VERSION.SDK_INT >= 29) {
            return Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text);
        }
        return text;
    }

    /** Built once, on first use (API 24 and up only). */
    private static class ChineseIndex {
        static final AlphabeticIndex.ImmutableIndex<String> INDEX = new AlphabeticIndex<String>(Locale.CHINESE).buildImmutableIndex();
    }

    private static class Row {
        final int type;
        /** Title rows: the title; sorted content rows, before grouping: the index letter. */
        final String title;
        final IndexableEntity entity;
        final int originalPosition;

        Row(int type, String title, IndexableEntity entity, int originalPosition) {
            this.type = type;
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Row> rows = new ArrayList<>();

        @Override
        public int getItemCount() {
            return adapter == null ? 0 : rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                IndexableAdapter.OnItemContentClickListener listener = adapter.getOnItemContentClickListener();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    Row row = rows.get(position);
                    listener.onItemClick(v, row.originalPosition, position, row.entity);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.type == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else {
                adapter.onBindContentViewHolder(holder, row.entity);
            }
        }
    }

    /** The index entries, top to bottom; touching one scrolls its title row to the top. */
    private class IndexBar extends View {
        List<String> indexes = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        private float entryHeight() {
            return Math.min(getHeight() / (float) Math.max(1, indexes.size()), paint.getTextSize() * 1.6f);
        }

        private float top() {
            return (getHeight() - entryHeight() * indexes.size()) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float entry = entryHeight();
            float y = top();
            for (String index : indexes) {
                canvas.drawText(index, getWidth() / 2f, y + entry / 2 + paint.getTextSize() / 3, paint);
                y += entry;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (indexes.isEmpty()) {
                return false;
            }
            int i = (int) ((event.getY() - top()) / entryHeight());
            i = Math.max(0, Math.min(indexes.size() - 1, i));
            int position = positions.get(i);
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
            return true;
        }
    }
}
