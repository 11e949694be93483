/* Stand-in for SmartRefreshLayout's ClassicsFooter (not served by Maven Central): the text line
 * shown below the content while pulling up and loading more; SmartRefreshLayout sets its text. */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setText("上拉加载更多");
    }

    /** Title text size in sp. */
    public void setTextSizeTitle(float size) {
        setTextSize(size);
    }

    /** Colour of the text. */
    public void setAccentColor(int color) {
        setTextColor(color);
    }
}
