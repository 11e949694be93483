/* Stand-in for SwipeMenuListView's SwipeMenu (not served by Maven Central): the items of the
 * menu shown behind one swiped row, filled by the caller's SwipeMenuCreator. */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
