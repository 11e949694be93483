/*
 * Listener notified when a popup is shown and when it is hidden.
 */
package com.jalvano.chebaoapp.listener;

public interface PopupButtonListener {
    void onShow();
    void onHide();
}
