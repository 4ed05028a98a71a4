// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.SimpleHeaderAdapter (not served by
// Maven Central): a section above the indexed list (e.g. hot items) with its own index entry and title,
// whose rows are made and bound by the main adapter.
package me.yokeyword.indexablerv;

import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> {

    final IndexableAdapter<T> adapter;
    final String index;
    final String indexTitle;
    final List<T> datas;

    /**
     * @param index      the entry for this section in the index bar
     * @param indexTitle the title row shown above the section
     */
    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }
}
