// Stand-in for LRecyclerView's com.github.jdsjlzx.interfaces.OnLoadMoreListener (LRecyclerView is not served by Maven Central).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {

    void onLoadMore();
}
