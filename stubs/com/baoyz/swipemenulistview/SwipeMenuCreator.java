/* Stand-in for SwipeMenuListView's SwipeMenuCreator (not served by Maven Central): builds the
 * menu items of a row when the row is swiped. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
