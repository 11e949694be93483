package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker of text labels showing five rows, the middle one being the selection. It is
 * dragged or flung up and down and always comes to rest on a row; in cycle mode the labels
 * repeat endlessly, otherwise the wheel stops at the first and last label. When the user brings
 * it to rest on another label, the listener is told; {@link #setSelection(int)} does not call
 * it.
 */
public class CycleWheelView extends View {

    /**
     * Five rows set the default height, but onDraw also draws one row beyond each end, so a row
     * sliding in or out while the wheel is offset is still painted.
     */
    private static final int VISIBLE_ROWS = 5;

    /**
     * Receives the label the user has brought the wheel to rest on.
     */
    public interface WheelItemSelectedListener {
        void onItemSelected(int position, String label);
    }

    private List<String> labels = new ArrayList<String>();
    private int selection;
    /** The label last reported to the listener or set in code. */
    private int reportedSelection;
    /** How far, in pixels, the rows are moved down from resting on the selection. */
    private float offset;
    private boolean cycleEnable;
    private float alphaGradual = 1f;
    private int dividerColor = Color.GRAY;
    private int dividerWidth;
    private int solidColor = Color.TRANSPARENT;
    private int selectedSolidColor = Color.TRANSPARENT;
    private int labelColor = Color.GRAY;
    private int labelSelectColor = Color.BLACK;
    private WheelItemSelectedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rowHeight;
    private final Scroller scroller;
    private final int minimumVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;
    private int lastScrollerY;

    public CycleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        minimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Shows these labels; the selection stays where it was if it is still in range, or goes to
     * the first label.
     */
    public void setLabels(List<String> labels) {
        this.labels = labels;
        if (selection >= labels.size()) {
            selection = 0;
            reportedSelection = 0;
        }
        invalidate();
    }

    /**
     * Each row away from the middle is drawn with its opacity multiplied by this factor.
     */
    public void setAlphaGradual(float alphaGradual) {
        this.alphaGradual = alphaGradual;
        invalidate();
    }

    /**
     * Whether the labels repeat endlessly instead of stopping at both ends.
     */
    public void setCycleEnable(boolean cycleEnable) {
        this.cycleEnable = cycleEnable;
        invalidate();
    }

    /**
     * The lines above and below the middle row; a width of 0 draws a one-pixel line.
     */
    public void setDivider(int dividerColor, int dividerWidth) {
        this.dividerColor = dividerColor;
        this.dividerWidth = dividerWidth;
        invalidate();
    }

    /**
     * The background of the wheel and of its middle row.
     */
    public void setSolid(int unselectedSolidColor, int selectedSolidColor) {
        this.solidColor = unselectedSolidColor;
        this.selectedSolidColor = selectedSolidColor;
        invalidate();
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        invalidate();
    }

    public void setLabelSelectColor(int labelSelectColor) {
        this.labelSelectColor = labelSelectColor;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(WheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the wheel at once to the label at this position, without telling the listener.
     */
    public void setSelection(int position) {
        // Positions outside the labels are ignored; on an empty list every position is.
        if (position < 0 || position >= labels.size()) {
            return;
        }
        // Stops a running fling or settle, which would otherwise keep moving the rows away from
        // the new position.
        scroller.forceFinished(true);
        selection = position;
        reportedSelection = position;
        offset = 0;
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no constraint from the parent, the wheel is five rows tall and two rows wide, 200dp
        // by 80dp with 40dp rows.
        int height = resolveSize(rowHeight * VISIBLE_ROWS, heightMeasureSpec);
        int width = resolveSize(rowHeight * 2, widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(solidColor);
        // Top of the middle row; for a height of 200 and rows of 40 it is 80.
        float middleTop = (getHeight() - rowHeight) / 2f;
        paint.setColor(selectedSolidColor);
        canvas.drawRect(0, middleTop, getWidth(), middleTop + rowHeight, paint);
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        canvas.drawLine(0, middleTop, getWidth(), middleTop, paint);
        canvas.drawLine(0, middleTop + rowHeight, getWidth(), middleTop + rowHeight, paint);

        int count = labels.size();
        if (count == 0) {
            return;
        }
        // Moves the baseline so the glyphs are centred on the row's centre line; ascent is
        // negative.
        float textOffset = -(paint.ascent() + paint.descent()) / 2;
        // half is 3, so seven rows are drawn, k from -3 to 3.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = selection + k;
            if (cycleEnable) {
                // The second modulo makes negative indexes wrap; with 5 labels, selection 0 and k
                // = -2 give (-2 % 5 + 5) % 5 = 3.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float shift = k * rowHeight + offset;
            float distance = Math.abs(shift) / rowHeight;
            // Only a label within half a row of the middle takes the selected colour.
            int color = distance < 0.5f ? labelSelectColor : labelColor;
            // Opacity falls by the factor once per row of distance; with alpha 255, factor 0.5 and
            // a distance of 2 rows it is 63.
            int alpha = (int) (Color.alpha(color) * Math.pow(alphaGradual, distance));
            paint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawText(labels.get(index), getWidth() / 2f, getHeight() / 2f + shift + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getY() - lastY);
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in pixels per second, the unit compared with the minimum fling
                // velocity.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Each fling or settle starts from 0, and computeScroll feeds only the change
                // since lastScrollerY into moveBy.
                lastScrollerY = 0;
                if (Math.abs(velocity) > minimumVelocity) {
                    // The bounds are wide enough never to stop the fling; without cycling, moveBy
                    // stops it at either end.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -1000000, 1000000);
                    invalidate();
                } else {
                    onScrollFinished();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the rows down by dy pixels, changing the selection each time a row passes the
     * middle. Without cycling it stops at the ends and returns true when it did.
     */
    private boolean moveBy(float dy) {
        int count = labels.size();
        // Reports an end so that computeScroll stops a fling over an empty list.
        if (count == 0) {
            return true;
        }
        offset += dy;
        // Keeps offset within half a row of the selection; with rows of 40, an offset of 50
        // becomes the previous label with offset 10.
        while (offset > rowHeight / 2f && (cycleEnable || selection > 0)) {
            selection = (selection - 1 + count) % count;
            offset -= rowHeight;
        }
        while (offset < -rowHeight / 2f && (cycleEnable || selection < count - 1)) {
            selection = (selection + 1) % count;
            offset += rowHeight;
        }
        // At the first or last label the rows cannot move past the end, and true tells the caller
        // to stop scrolling.
        if (!cycleEnable && ((selection == 0 && offset > 0) || (selection == count - 1 && offset < 0))) {
            offset = 0;
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        if (moveBy(y - lastScrollerY)) {
            scroller.forceFinished(true);
        }
        lastScrollerY = y;
        // Also true right after forceFinished, so hitting an end goes straight to settling.
        if (scroller.isFinished()) {
            onScrollFinished();
        } else {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Eases the rows back onto the nearest label, then tells the listener if the label changed.
     */
    private void onScrollFinished() {
        // A settle animation also ends here through computeScroll; the second pass finds under a
        // pixel left and reports the label. An offset of 12.4 scrolls back 12 pixels, and the 0.4
        // left over is snapped to 0.
        if (Math.abs(offset) >= 1) {
            lastScrollerY = 0;
            scroller.startScroll(0, 0, 0, -Math.round(offset), 200);
            invalidate();
            return;
        }
        offset = 0;
        invalidate();
        // Reports only a changed label, and only while it is still in range of the current labels.
        if (selection != reportedSelection && selection < labels.size()) {
            reportedSelection = selection;
            if (listener != null) {
                listener.onItemSelected(selection, labels.get(selection));
            }
        }
    }
}
