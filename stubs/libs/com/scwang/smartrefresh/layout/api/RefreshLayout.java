// Stand-in for SmartRefreshLayout's api.RefreshLayout: the handle the refresh and load-more
// listeners get, used to end each one after a delay.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh(int delayed);

    void finishLoadMore(int delayed);
}
