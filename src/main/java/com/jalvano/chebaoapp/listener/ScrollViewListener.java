/*
 * Receives a scroll position change as the new x and y followed by the previous x and y.
 */
package com.jalvano.chebaoapp.listener;

public interface ScrollViewListener {

    void onScrollChanged(int x, int y, int oldx, int oldy);

}
