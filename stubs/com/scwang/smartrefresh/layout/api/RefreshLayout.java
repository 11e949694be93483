/* Stand-in for SmartRefreshLayout's RefreshLayout interface (not served by Maven Central): what
 * callers may do with a pull-to-refresh / pull-up-to-load layout. SmartRefreshLayout implements it. */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadmoreListener(OnLoadmoreListener listener);

    /** Replaces the view shown below the content while loading more. */
    void setRefreshFooter(ClassicsFooter footer);

    /** Turns pull-up loading on or off; turning it on also clears an earlier "no more data". */
    void setEnableLoadmore(boolean enable);

    /** Ends the refresh at once. */
    void finishRefresh();

    /** Ends the refresh after the given delay in milliseconds. */
    void finishRefresh(int delayed);

    /** Ends loading more at once. */
    void finishLoadmore();

    /** Ends loading more after the given delay in milliseconds. */
    void finishLoadmore(int delayed);

    /** Ends loading more and stops further loads until load-more is enabled again. */
    void finishLoadmoreWithNoMoreData();
}
