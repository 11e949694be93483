package com.jalvano.chebaoapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording level indicator: the view is filled from the bottom up to the water level with a
 * moving wave.
 */
public class WaveView extends View {

    /** Time between two wave frames, in milliseconds. */
    private static final long FRAME_DELAY = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** Filled part of the height, 0 (empty) to 1 (full). */
    private float waterLevel = 0.26f;
    /** Horizontal shift of the wave, in radians. */
    private float phase;
    private boolean waving;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A translucent blue, given in ARGB.
        paint.setColor(0x993397E7);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Sets the filled part of the height, 0 to 1 (values outside are clamped), e.g. 0.5 fills
     * half the view.
     */
    public void setWaterLevel(float level) {
        waterLevel = Math.max(0f, Math.min(1f, level));
        invalidate();
    }

    /**
     * Starts moving the wave; it keeps moving while the view is shown.
     */
    public void startWave() {
        waving = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before layout. This check also keeps the angle below from dividing by
        // zero.
        if (width == 0 || height == 0) {
            return;
        }
        float amplitude = height * 0.05f;
        // The surface's y is counted from the top, e.g. level 0.26 in a 200px view puts it at 148.
        float surface = height * (1f - waterLevel);
        path.reset();
        path.moveTo(0, height);
        // Points are taken every 4px along one full sine period across the width. The wave's
        // amplitude is 5% of the height.
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * x / width + phase;
            path.lineTo(x, (float) (surface + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
        if (waving) {
            // Each frame shifts the wave by 0.15 rad. The loop lasts only as long as onDraw keeps
            // being called, and nothing here sets waving back to false.
            phase += 0.15f;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
