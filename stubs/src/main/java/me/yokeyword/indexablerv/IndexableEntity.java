// Stand-in for IndexableRecyclerView's me.yokeyword.indexablerv.IndexableEntity (not served by Maven
// Central): an item that can be listed under an index letter, taken from the field it is indexed by.
package me.yokeyword.indexablerv;

public interface IndexableEntity {

    /** The text the item is indexed and sorted by, e.g. its name. */
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    /** Receives the pinyin (or Latin form) of the indexed text. */
    void setFieldPinyinIndexBy(String pinyin);
}
