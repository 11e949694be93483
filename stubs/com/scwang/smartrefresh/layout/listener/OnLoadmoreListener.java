/* Stand-in for SmartRefreshLayout's OnLoadmoreListener (not served by Maven Central): called when
 * the content is pulled up past the footer at its bottom and released. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    void onLoadmore(RefreshLayout refreshlayout);
}
