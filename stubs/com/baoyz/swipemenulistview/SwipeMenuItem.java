/* Stand-in for SwipeMenuListView's SwipeMenuItem (not served by Maven Central): one button of a
 * row's swipe menu, with a background, an icon and a width in pixels. */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class SwipeMenuItem {

    private final Context context;
    Drawable background;
    Drawable icon;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Sets the background from a drawable or colour resource. */
    public void setBackground(int resId) {
        background = ContextCompat.getDrawable(context, resId);
    }

    /** Sets the icon drawn in the middle of the item. */
    public void setIcon(int resId) {
        icon = ContextCompat.getDrawable(context, resId);
    }

    /** Sets the item width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }
}
