// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which is not served on Maven
// Central. Written from the app's call sites (lambda and object forms).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
