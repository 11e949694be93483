/*
 * Shows, hides or toggles the soft keyboard through the InputMethodManager taken from the given
 * view's context, and does nothing if that service is unavailable.
 */
package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    private static final String TAG = "KeyboardUtils";
    /**
     * 显示键盘
     *
     * @param view 接收键盘事件的视图
     */
    public static void showKeyboard(View view) {
        Log.i(TAG, "showKeyboard: ");
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so the keyboard opens for this view.
            view.requestFocus();
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param view 接收键盘事件的视图
     */
    public static void hideKeyboard(View view) {
        Log.i(TAG, "hideKeyboard: ");
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view must be attached to a window to supply the window token used here.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 切换键盘显示状态
     * <p>如果键盘显示则隐藏，反之则显示</p>
     *
     * @param view 接收键盘事件的视图
     */
    public static void toggleSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view only supplies the context; the toggle applies to the keyboard as a whole.
            imm.toggleSoftInput(0, 0);
        }
    }
}
