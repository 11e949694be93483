/* Stand-in for Wunderlist's SlidingLayer (not served by Maven Central): a FrameLayout panel kept
 * off screen beside the edge it sticks to; openLayer slides it in, and while sliding is enabled
 * the user drags it back out towards that edge to close it. */
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    /** The layer hides beyond the right edge and slides in from there. */
    public static final int STICK_TO_RIGHT = -2;

    private int stickTo = STICK_TO_RIGHT;
    private boolean opened;
    private boolean slidingEnabled = true;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVisibility(INVISIBLE);
    }

    public void setStickTo(int stickTo) {
        this.stickTo = stickTo;
        if (!opened) {
            setTranslationX(closedOffset());
        }
    }

    /** Whether the user may drag the layer closed. */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Brings the layer on screen, sliding when smoothAnimation is true. */
    public void openLayer(boolean smoothAnimation) {
        opened = true;
        setVisibility(VISIBLE);
        animate().cancel();
        if (smoothAnimation) {
            animate().translationX(0).setDuration(300).start();
        } else {
            setTranslationX(0);
        }
    }

    /** Translation that puts the whole layer beyond its edge. */
    private float closedOffset() {
        return stickTo == STICK_TO_RIGHT ? getWidth() : -getWidth();
    }

    private void close() {
        opened = false;
        animate().cancel();
        animate().translationX(closedOffset()).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!opened) {
                    setVisibility(INVISIBLE);
                }
            }
        }).start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!opened) {
            setTranslationX(closedOffset());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                // Touches on the open layer stay in it and do not reach the views below.
                return opened;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    float dx = ev.getRawX() - downX;
                    setTranslationX(stickTo == STICK_TO_RIGHT ? Math.max(0, dx) : Math.min(0, dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Dragged over a third of its width it closes, otherwise it slides back in.
                    if (Math.abs(getTranslationX()) > getWidth() / 3f) {
                        close();
                    } else {
                        openLayer(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts dragging on a mostly horizontal move towards the edge the layer hides behind. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        boolean towardsEdge = stickTo == STICK_TO_RIGHT ? dx > 0 : dx < 0;
        if (opened && slidingEnabled && towardsEdge && Math.abs(dx) > touchSlop
                && Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
            dragging = true;
        }
        return dragging;
    }
}
