/* Stand-in for SwipeMenuListView (not served by Maven Central): a ListView whose rows can be
 * swiped left to uncover the menu items the SwipeMenuCreator builds; the menu is drawn by the
 * list behind the shifted row, and tapping an item reports onMenuItemClick(position, menu, index). */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    /** Told which menu item of which row was tapped. */
    public interface OnMenuItemClickListener {
        /**
         * Returns nothing here, and the menu is always closed before it is called. The library's
         * listener returns a boolean that can keep the menu open.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private final int touchSlop;

    private float downX;
    private float downY;
    private int touchPosition;
    private View touchView;
    private boolean swiping;
    /** The current gesture is kept from the list: it closes a menu or presses a menu item. */
    private boolean holdGesture;
    private boolean pressedMenu;

    /** Row whose menu is shown (fully or while swiping), its position, menu and menu width. */
    private View menuView;
    private int menuPosition;
    private SwipeMenu menu;
    private int menuWidth;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                holdGesture = false;
                pressedMenu = false;
                if (menuView != null) {
                    // While a menu is open, a touch either presses a menu item or closes the menu.
                    holdGesture = true;
                    pressedMenu = menuItemAt(x, y) >= 0;
                    if (!pressedMenu) {
                        closeMenu();
                    }
                    return true;
                }
                downX = x;
                downY = y;
                touchPosition = pointToPosition((int) x, (int) y);
                touchView = touchPosition == INVALID_POSITION
                        ? null : getChildAt(touchPosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                if (holdGesture) {
                    return true;
                }
                float dx = x - downX;
                if (!swiping && dx < -touchSlop && Math.abs(dx) > Math.abs(y - downY) && startSwipe()) {
                    // The list stops treating this gesture as a scroll or a row press.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    menuView.setTranslationX(Math.max(-menuWidth, Math.min(0, dx)));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedMenu) {
                    int index = ev.getActionMasked() == MotionEvent.ACTION_UP ? menuItemAt(x, y) : -1;
                    int position = menuPosition - getHeaderViewsCount();
                    SwipeMenu clicked = menu;
                    closeMenu();
                    if (index >= 0 && menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, clicked, index);
                    }
                }
                if (holdGesture) {
                    holdGesture = false;
                    pressedMenu = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // Past half the menu width the menu stays open, otherwise it closes again.
                    if (menuView.getTranslationX() <= -menuWidth / 2f) {
                        menuView.setTranslationX(-menuWidth);
                        invalidate();
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Builds the menu of the touched row; false when that row has no menu. */
    private boolean startSwipe() {
        if (touchView == null || menuCreator == null || touchPosition < getHeaderViewsCount()
                || touchPosition >= getCount() - getFooterViewsCount()) {
            return false;
        }
        SwipeMenu created = new SwipeMenu();
        menuCreator.create(created);
        int width = 0;
        for (SwipeMenuItem item : created.items) {
            width += item.width;
        }
        if (width <= 0) {
            return false;
        }
        menu = created;
        menuWidth = width;
        menuView = touchView;
        menuPosition = touchPosition;
        swiping = true;
        return true;
    }

    /** Index of the menu item under the point, or -1. */
    private int menuItemAt(float x, float y) {
        if (menuView == null || y < menuView.getTop() || y >= menuView.getBottom()) {
            return -1;
        }
        float left = menuView.getRight() + menuView.getTranslationX();
        for (int i = 0; i < menu.items.size(); i++) {
            float right = left + menu.items.get(i).width;
            if (x >= left && x < right) {
                return i;
            }
            left = right;
        }
        return -1;
    }

    private void closeMenu() {
        if (menuView != null) {
            menuView.setTranslationX(0);
            menuView = null;
            menu = null;
            invalidate();
        }
    }

    @Override
    protected void layoutChildren() {
        // Rows are rebound on layout, so an open menu would end up behind another item.
        closeMenu();
        super.layoutChildren();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuView == null || menuView.getTranslationX() >= 0) {
            return;
        }
        int top = menuView.getTop();
        int bottom = menuView.getBottom();
        int right = menuView.getRight();
        int left = (int) (right + menuView.getTranslationX());
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (SwipeMenuItem item : menu.items) {
            if (item.background != null) {
                item.background.setBounds(left, top, left + item.width, bottom);
                item.background.draw(canvas);
            }
            Drawable icon = item.icon;
            if (icon != null) {
                int w = icon.getIntrinsicWidth();
                int h = icon.getIntrinsicHeight();
                int cx = left + item.width / 2;
                int cy = (top + bottom) / 2;
                icon.setBounds(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
                icon.draw(canvas);
            }
            left += item.width;
        }
        canvas.restore();
    }
}
