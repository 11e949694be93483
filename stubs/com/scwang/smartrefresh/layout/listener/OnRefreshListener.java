/* Stand-in for SmartRefreshLayout's OnRefreshListener (not served by Maven Central): called when
 * the content is pulled down past the header and released. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshlayout);
}
