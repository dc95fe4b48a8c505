// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which is not served on Maven
// Central. The layout as its listeners see it, written from the app's call sites.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean autoRefresh();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);
}
