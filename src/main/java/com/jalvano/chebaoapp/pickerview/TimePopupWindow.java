package com.jalvano.chebaoapp.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalvano.chebaoapp.R;

/**
 * A bottom pop-up for picking a time with wheels. The picker shown depends on the type.
 */
public class TimePopupWindow extends PopupWindow {

    /**
     * The fields the picker offers.
     */
    public enum Type {
        /** Year, month and day. */
        YEAR_MONTH_DAY
    }

    public TimePopupWindow(Context context, Type type) {
        // The size is full width and as tall as the content.
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets the focusable pop-up close on an outside touch or the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.timepopwindow_anim_style);
        if (type == Type.YEAR_MONTH_DAY) {
            // Inflated with a null parent, so the layout params of the layout's root are dropped
            // and the window's own size applies. A null type leaves the window without content.
            setContentView(LayoutInflater.from(context).inflate(R.layout.pw_time_picker, null));
        }
    }
}
