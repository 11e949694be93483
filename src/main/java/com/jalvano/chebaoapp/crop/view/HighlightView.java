package com.jalvano.chebaoapp.crop.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/**
 * The crop selection drawn over the image of a {@link CropImageView}: a rectangle that can be
 * moved and resized by touch. The selection is kept in image coordinates (cropRect) and mapped
 * to the screen (drawRect) through the image view's matrix.
 */
public class HighlightView {

    /** What the current touch gesture does to the selection. */
    enum ModifyMode { None, Move, Grow }

    /** When the grow handles are drawn. */
    enum HandleMode { Changing, Always, Never }

    /** getHit result: the touch is outside the selection. */
    static final int GROW_NONE = 1;
    /**
     * An edge hit still carries the GROW_NONE bit (a left-edge hit is 1|2 = 3), so edges must be
     * tested by bit, never by equality.
     */
    static final int GROW_LEFT_EDGE = 2;
    static final int GROW_RIGHT_EDGE = 4;
    static final int GROW_TOP_EDGE = 8;
    static final int GROW_BOTTOM_EDGE = 16;
    /** getHit result: the touch is inside the selection, away from its edges. */
    static final int MOVE = 32;

    /** Distance in pixels within which a touch counts as being on an edge. */
    private static final float HYSTERESIS = 20f;
    /** Smallest selection side, in image pixels. */
    private static final float MIN_SIZE = 25f;

    /** The image view this selection is drawn on. */
    View viewContext;
    /** The selection, in image coordinates. */
    RectF cropRect;
    /** The selection on screen, updated whenever cropRect changes. */
    Rect drawRect;
    /** The bounds of the image, in image coordinates. */
    private RectF imageRect;

    Paint outlinePaint = new Paint();
    Paint outsidePaint = new Paint();
    private Paint handlePaint = new Paint();
    float outlineWidth;
    int highlightColor = 0xFF33B5E5;
    private float handleRadius;

    HandleMode handleMode = HandleMode.Changing;
    ModifyMode modifyMode = ModifyMode.None;

    private boolean maintainAspectRatio;
    private float initialAspectRatio;
    private boolean focused;

    public HighlightView(View context) {
        viewContext = context;
        // Outline and handle sizes are given in dp and converted with the screen density.
        float density = context.getResources().getDisplayMetrics().density;
        outlineWidth = 2 * density;
        handleRadius = 6 * density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outsidePaint.setColor(0x88000000);
        handlePaint.setColor(highlightColor);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
    }

    /**
     * Places the selection.
     *
     * @param imageRect           the image bounds, in image coordinates
     * @param cropRect            the first selection, inside imageRect
     * @param maintainAspectRatio whether resizing keeps the first selection's shape
     */
    void setup(RectF imageRect, RectF cropRect, boolean maintainAspectRatio) {
        // Copies, so later moves never change the caller's rects.
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // Used to resize in proportion. The square used for circles gives 1.
        initialAspectRatio = cropRect.width() / cropRect.height();
        drawRect = computeLayout();
    }

    boolean hasFocus() {
        return focused;
    }

    void setFocus(boolean focused) {
        this.focused = focused;
    }

    void setMode(ModifyMode mode) {
        // Redraws only on a real change. The handles depend on the mode.
        if (mode != modifyMode) {
            modifyMode = mode;
            viewContext.invalidate();
        }
    }

    /**
     * Shades the image outside the selection and outlines it; without focus only a black outline
     * is drawn.
     */
    protected void draw(Canvas canvas) {
        if (!hasFocus()) {
            outlinePaint.setColor(Color.BLACK);
            outlinePaint.setStrokeWidth(outlineWidth);
            canvas.drawRect(drawRect, outlinePaint);
            return;
        }
        // Four bands around drawRect shade everything outside the selection without overlapping
        // one another.
        Rect view = new Rect();
        viewContext.getDrawingRect(view);
        canvas.drawRect(view.left, view.top, view.right, drawRect.top, outsidePaint);
        canvas.drawRect(view.left, drawRect.bottom, view.right, view.bottom, outsidePaint);
        canvas.drawRect(view.left, drawRect.top, drawRect.left, drawRect.bottom, outsidePaint);
        canvas.drawRect(drawRect.right, drawRect.top, view.right, drawRect.bottom, outsidePaint);
        outlinePaint.setColor(highlightColor);
        outlinePaint.setStrokeWidth(outlineWidth);
        canvas.drawRect(drawRect, outlinePaint);
        // In Changing mode the handles show only while an edge is being dragged.
        if (handleMode == HandleMode.Always || handleMode == HandleMode.Changing && modifyMode == ModifyMode.Grow) {
            drawHandles(canvas);
        }
    }

    /** Draws a round handle at the middle of each edge of drawRect. */
    void drawHandles(Canvas canvas) {
        float xMiddle = drawRect.left + drawRect.width() / 2f;
        float yMiddle = drawRect.top + drawRect.height() / 2f;
        canvas.drawCircle(drawRect.left, yMiddle, handleRadius, handlePaint);
        canvas.drawCircle(xMiddle, drawRect.top, handleRadius, handlePaint);
        canvas.drawCircle(drawRect.right, yMiddle, handleRadius, handlePaint);
        canvas.drawCircle(xMiddle, drawRect.bottom, handleRadius, handlePaint);
    }

    /**
     * Which part of the selection a touch at (x, y) on screen hits: a combination of the
     * GROW_*_EDGE bits, MOVE inside the selection, or GROW_NONE outside it.
     */
    public int getHit(float x, float y) {
        // Mapped afresh so hit-testing matches the current matrix.
        Rect r = computeLayout();
        int hit = GROW_NONE;
        // An edge counts only within HYSTERESIS pixels of the rect's span as well, so touches far
        // along the edge's line miss it. A corner touch sets two bits and drags both edges.
        boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizontalCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) {
            hit |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) {
            hit |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizontalCheck) {
            hit |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizontalCheck) {
            hit |= GROW_BOTTOM_EDGE;
        }
        // Only a touch away from every edge moves the selection. The HYSTERESIS band just inside
        // the rect resizes instead.
        if (hit == GROW_NONE && r.contains((int) x, (int) y)) {
            hit = MOVE;
        }
        return hit;
    }

    /**
     * Moves or resizes the selection for a drag of (dx, dy) screen pixels that started on the
     * part named by edge (a getHit result).
     */
    void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        // Ratio of image to screen pixels. For example, a 480-pixel-wide selection drawn 240 wide
        // gives xScale 2, so a 10-pixel drag is 20 image pixels.
        float xScale = cropRect.width() / r.width();
        float yScale = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
            return;
        }
        // Movement along an axis with no held edge is dropped, so a side edge changes only the
        // width.
        if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
            dx = 0;
        }
        if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
            dy = 0;
        }
        // A drag toward the outside of the left or top edge grows the selection too.
        float xDelta = dx * xScale * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
        float yDelta = dy * yScale * ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1);
        // growBy moves both opposite edges. Dragging the right edge 10 image pixels outward widens
        // the selection by 20 and keeps its centre.
        growBy(xDelta, yDelta);
    }

    /** Moves the selection by (dx, dy) image pixels, keeping it inside the image. */
    void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        // Shifts back by any overshoot past the left or top edge, then by any past the right or
        // bottom edge.
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        viewContext.invalidate();
    }

    /**
     * Grows the selection by dx image pixels on both the left and the right and dy on both the
     * top and the bottom (shrinks for negative values), keeping its shape when asked to, its
     * size at least MIN_SIZE, and the whole of it inside the image.
     */
    void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                // With a fixed ratio the horizontal change wins and the vertical one is derived
                // from it. For a circle the ratio is 1, so dy equals dx.
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        // Caps growth so the selection is never wider than the image. For example, 800 wide in a
        // 1000-wide image caps dx at 100.
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        r.inset(-dx, -dy);
        // A shrink below MIN_SIZE is dropped whole rather than clamped.
        if (r.width() < MIN_SIZE || r.height() < MIN_SIZE) {
            return;
        }
        // Growth past an image edge is pushed back inward, so the selection keeps its new size and
        // stays inside the image.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(imageRect.right - r.right, 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, imageRect.bottom - r.bottom);
        }
        cropRect.set(r);
        drawRect = computeLayout();
        viewContext.invalidate();
    }

    /** The selection in image pixels. */
    Rect getCropRect() {
        // Rounded to whole pixels for Bitmap.createBitmap.
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
                Math.round(cropRect.right), Math.round(cropRect.bottom));
    }

    /** The selection mapped to the screen through the image view's current matrix. */
    Rect computeLayout() {
        RectF r = new RectF(cropRect);
        ((ImageView) viewContext).getImageMatrix().mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
}
