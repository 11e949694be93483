package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-state toggle drawn as a rounded track with a round thumb, blue and to the right when
 * on. A tap toggles it and tells the {@link OnCheckListener}; setChecked does not. A disabled
 * switch ignores taps.
 */
public class Switch extends View {

    private boolean checked;
    private OnCheckListener onCheckListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    /** Told when a tap changes the state. */
    public interface OnCheckListener {
        void onCheck(Switch view, boolean isChecked);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be clickable for taps to reach performClick. A disabled view does not call
        // performClick on a tap, which is how taps are ignored.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOncheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so a plain OnClickListener already sees the
        // new value.
        checked = !checked;
        invalidate();
        if (onCheckListener != null) {
            onCheckListener.onCheck(this, checked);
        }
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50×30dp, e.g. 100×60px at density 2. resolveSize lets an exact or smaller
        // parent size win.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 5:3 track as large as fits, at the right end and centred vertically.
        float height = Math.min(getHeight(), getWidth() * 3f / 5f);
        float width = height * 5f / 3f;
        float top = (getHeight() - height) / 2f;
        track.set(getWidth() - width, top, getWidth(), top + height);
        paint.setColor(checked ? 0xFF3397E7 : 0xFFD5D5D5);
        // setColor resets the alpha, so the alpha must be set after it. A disabled switch draws
        // its track at half opacity.
        paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(track, height / 2f, height / 2f, paint);
        // The thumb's radius is 0.4 of the track height, leaving a tenth as margin, e.g. 60px
        // gives radius 24 and a 6px margin.
        float radius = height / 2f - height / 10f;
        float cx = checked ? track.right - height / 2f : track.left + height / 2f;
        // setColor makes the thumb opaque, so it stays fully drawn even when the switch is
        // disabled.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), radius, paint);
    }
}
