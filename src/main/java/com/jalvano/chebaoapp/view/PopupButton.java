package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * A button that drops a pop-up panel below itself, e.g. the area choices of the store list.
 */
public class PopupButton extends Button {

    private PopupWindow popupWindow;

    public PopupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows view in a pop-up below this button, as wide as the screen, replacing any pop-up
     * already shown. A tap outside closes it.
     */
    public void setPopupView(View view) {
        // Dismissing first keeps only one pop-up on screen, because the field is overwritten right
        // after and the old window could no longer be closed through it.
        hidePopup();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With the focusable flag passed above, a tap outside closes the window instead of
        // reaching the views beneath.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    /**
     * Closes the pop-up if it is shown.
     */
    public void hidePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
