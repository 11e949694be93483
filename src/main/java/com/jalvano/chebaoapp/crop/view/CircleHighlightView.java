/*
 * Draws and hit-tests a circular crop selection on top of the base HighlightView's rectangle
 * state. draw shades everything outside the circle and outlines it when focused, or draws a plain
 * black rectangle when not. getHit maps a touch point to MOVE, a combination of grow-edge flags,
 * or GROW_NONE. handleMotion takes that code with a drag delta and turns it into a call to moveBy
 * or growBy.
 */
package com.jalvano.chebaoapp.crop.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

/**
 * 选区为圆形的HighlightView
 */
public class CircleHighlightView extends HighlightView {
	/**
	 * Instantiates a new highlight view.
	 *
	 * @param context the context
	 */
	public CircleHighlightView(View context) {
		super(context);
	}

	protected void draw(Canvas canvas) {

		canvas.save();
		Path path = new Path();
		// Without focus only a black rectangle around drawRect is drawn, with no shading and no
		// handles.
		if (!hasFocus()) {
			outlinePaint.setColor(Color.BLACK);
			outlinePaint.setStrokeWidth(outlineWidth);
			canvas.drawRect(drawRect, outlinePaint);
		} else {
			Rect viewDrawingRect = new Rect();
			viewContext.getDrawingRect(viewDrawingRect);
			outlinePaint.setStrokeWidth(outlineWidth);
			// The circle's radius and centre come from drawRect's width alone, so the circle fits
			// a square selection.
			float radius = (drawRect.right - drawRect.left) / 2;
			path.addCircle(radius + drawRect.left, radius + drawRect.top, radius, Path.Direction.CW);
			outlinePaint.setColor(highlightColor);
			// The DIFFERENCE clip leaves only the area outside the circle drawable, so filling the
			// whole view rect with outsidePaint shades just the outside. restore then lifts the
			// clip so the outline can be drawn on the circle edge.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawRect(viewDrawingRect, outsidePaint);
			canvas.restore();
			canvas.drawPath(path, outlinePaint);
			// && binds tighter than ||, so handles show when handleMode is Always, or when it is
			// Changing and a grow is in progress.
			if (handleMode == HandleMode.Always || handleMode == HandleMode.Changing && modifyMode == ModifyMode.Grow) {
				drawHandles(canvas);
			}
		}
	}

	public int getHit(float x, float y) {
		return getHitOnCircle(x, y);
	}

	void handleMotion(int edge, float dx, float dy) {
		Rect r = computeLayout();
		if (edge == MOVE) {
			moveBy(dx * (cropRect.width() / r.width()), dy * (cropRect.height() / r.height()));
		} else {
			if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
				dx = 0;
			}

			if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
				dy = 0;
			}

			// Only the larger axis drives growth: when the vertical drag is bigger, the horizontal
			// part is dropped.
			if (Math.abs(dx) < Math.abs(dy)) {
				dx = 0;
			}
			// Both deltas are scaled by the ratio of cropRect to the layout rect. The sign flips
			// for the left and top edges, so dragging those handles outward gives a positive
			// growth value, just as it does for the right and bottom edges.
			dx = dx * (cropRect.width() / r.width()) * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
			dy = dy * (cropRect.height() / r.height()) * ((edge & GROW_TOP_EDGE) == 0 ? 1 : -1);
			growBy(dx, dy);
		}
	}

	/**
	 * Gets the hit on circle.
	 *
	 * @param x the x
	 * @param y the y
	 * @return the hit on circle
	 */
	private int getHitOnCircle(float x, float y) {
		Rect r = computeLayout();
		int width = r.right - r.left;
		int cropWidth = width / 2;
		// The centre y is also offset by half the width, so a square layout rect is assumed.
		int cx = r.left + cropWidth;
		int cy = r.top + cropWidth;
		int res = GROW_NONE;
		double AB = Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
		// within 20px of the circle outline: grow from the nearest quadrant
		if (Math.abs(AB - cropWidth) <= 20.0) {
			if (x < cx) {
				res |= GROW_LEFT_EDGE;
			} else {
				res |= GROW_RIGHT_EDGE;
			}
			if (y < cy) {
				res |= GROW_TOP_EDGE;
			} else {
				res |= GROW_BOTTOM_EDGE;
			}
		} else if (AB < cropWidth) {
			res = MOVE;
		}
		return res;
	}
}
