package com.jalvano.chebaoapp.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture to crop, fitted to the view, with a {@link HighlightView} selection over it
 * that follows the finger.
 */
public class CropImageView extends ImageView {

    /**
     * Null until setImage. Drawing the selection and handling touches are skipped until then.
     */
    private HighlightView highlight;
    /** The part of the selection the current gesture started on (a HighlightView.getHit result). */
    private int motionEdge = HighlightView.GROW_NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // HighlightView maps between image and screen coordinates through the matrix this scale
        // type produces.
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * Shows the bitmap with a centred square selection of four fifths of its shorter side: a
     * circle that keeps its shape when circle is true, otherwise a freely resizable rectangle.
     */
    public void setImage(Bitmap bitmap, boolean circle) {
        // Without a density the drawable's size is the bitmap's, so image coordinates are pixels.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        setImageBitmap(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, 1000×600 gives side 480 and the rect (260, 60)–(740, 540).
        float side = Math.min(width, height) * 4 / 5f;
        RectF cropRect = new RectF((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        highlight = circle ? new CircleHighlightView(this) : new HighlightView(this);
        highlight.setup(new RectF(0, 0, width, height), cropRect, circle);
        highlight.setFocus(true);
        invalidate();
    }

    /** The selection in bitmap pixels. */
    public Rect getCropRect() {
        return highlight.getCropRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlight != null) {
            // The image matrix changes with the view's size, so the selection is mapped again.
            highlight.drawRect = highlight.computeLayout();
            // The canvas is saved and restored around the highlight so it leaves the canvas state
            // as it found it.
            int count = canvas.save();
            highlight.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (highlight == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the selection starts no gesture. Moves are ignored until the
                // next down.
                motionEdge = highlight.getHit(event.getX(), event.getY());
                if (motionEdge != HighlightView.GROW_NONE) {
                    lastX = event.getX();
                    lastY = event.getY();
                    highlight.setMode(motionEdge == HighlightView.MOVE
                            ? HighlightView.ModifyMode.Move : HighlightView.ModifyMode.Grow);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionEdge != HighlightView.GROW_NONE) {
                    // Deltas are taken from the previous event, not the down point, so each move
                    // applies only the new distance.
                    highlight.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionEdge = HighlightView.GROW_NONE;
                highlight.setMode(HighlightView.ModifyMode.None);
                break;
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }
}
