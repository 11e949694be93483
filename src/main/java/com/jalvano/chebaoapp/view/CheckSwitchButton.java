package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box drawn as a switch: a rounded track with a round thumb, blue and to the right when
 * checked. Toggling and OnCheckedChangeListener work as for any CompoundButton.
 */
public class CheckSwitchButton extends CheckBox {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default 50x30 dp, e.g. 100x60 px at density 2; resolveSize still obeys exact or smaller
        // sizes from the parent.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Replaces the check mark and text: a 5:3 track as large as fits, at the right end.
        float height = Math.min(getHeight(), getWidth() * 3f / 5f);
        float width = height * 5f / 3f;
        float top = (getHeight() - height) / 2f;
        track.set(getWidth() - width, top, getWidth(), top + height);
        paint.setColor(isChecked() ? 0xFF3397E7 : 0xFFD5D5D5);
        // Must follow setColor, which resets the alpha; the white thumb below is set opaque again.
        paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(track, height / 2f, height / 2f, paint);
        // Radius 0.4 of the height: a 60 px track gives a 24 px thumb with a 6 px rim.
        float radius = height / 2f - height / 10f;
        float cx = isChecked() ? track.right - height / 2f : track.left + height / 2f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, track.centerY(), radius, paint);
    }
}
