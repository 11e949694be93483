/* Stand-in for the FloatView library (not served by Maven Central): shows the caller's view
 * floating over the activity's content, at a given position, and lets the user drag it. */
package com.allenliu.floatview.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatView {

    private final Activity activity;
    private final View view;
    private final int x;
    private final int y;
    private boolean allowTouch;

    /**
     * Makes a float of view for the activity, placed with its top left corner at x, y (pixels
     * from the top left of the window). Nothing shows until addToWindow().
     */
    public FloatView(Activity activity, int x, int y, View view) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.view = view;
    }

    /** Whether the user may drag the view around. */
    public void setIsAllowTouch(boolean allowTouch) {
        this.allowTouch = allowTouch;
    }

    /** Adds the view on top of everything in the activity's window. */
    public void addToWindow() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        view.setTranslationX(x);
        view.setTranslationY(y);
        view.setOnTouchListener(new DragListener());
        decor.addView(view, params);
    }

    /**
     * Moves the view with the finger once it has moved past the touch slop; a touch that does not
     * move stays a click.
     */
    private class DragListener implements View.OnTouchListener {

        private float downRawX;
        private float downRawY;
        private float downTranslationX;
        private float downTranslationY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!allowTouch) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downTranslationX = v.getTranslationX();
                    downTranslationY = v.getTranslationY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!dragging) {
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (dx * dx + dy * dy < slop * slop) {
                            return false;
                        }
                        dragging = true;
                        // The press turns into a drag, so the view must not see a click.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    v.setTranslationX(downTranslationX + dx);
                    v.setTranslationY(downTranslationY + dy);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return dragging;
                default:
                    return dragging;
            }
        }
    }
}
