package com.jalvano.chebaoapp.widget;

/**
 * Wheel item click listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is click
 */
public interface  OnWheelClickedListener {
    /**
     * Receives the wheel and the index of the clicked item.
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
