// Stand-in for LRecyclerView's com.github.jdsjlzx.interfaces.OnRefreshListener (LRecyclerView is not served by Maven Central).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {

    void onRefresh();
}
