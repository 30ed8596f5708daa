/*
 * Draws one rounded corner of a cell border as two paths, built once around the corner point
 * (left, top). The constructor sets up a fill paint in the outer background colour and a stroke
 * paint from the border spec. It builds the paths only when the radius is non-zero, the style is
 * not double and the config's flag for this side's corner is set. draw paints the paths in place,
 * while drawWithOffset moves them onto a corner of a given rectangle; both swap a sub-pixel stroke
 * width for a hairline during the call.
 */
package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;

import com.torverex.base.resource.StringUtils;
import com.torverex.report.module.model.BorderSpec;
import com.torverex.report.module.model.CellBorderConfig;
import com.torverex.report.module.utils.DashEffects;

/**
 * Builds the rounded corner for one side index (0 to 3) and draws it. fillPath fills the area
 * inside the corner with the outer background colour, and strokePath traces the curve using the spec's width,
 * color and dash effect.
 */
public class CellBorderDrawer {
    private Path fillPath = new Path();
    private Path strokePath = new Path();
    /**
     * Its width may drop to 0 during a draw call and is restored before the call returns.
     */
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    private float left;
    private float top;
    /**
     * Paths are built only when this matches a corner flag set in the config, and it picks the
     * rectangle corner that drawWithOffset aims at.
     */
    private int side;
    /**
     * Used only by drawWithOffset; draw ignores them.
     */
    private float offsetX, offsetY;

    public CellBorderDrawer(BorderSpec borderSpec, float left, float top, float width, float height, float offsetX, float offsetY, CellBorderConfig borderConfig, int side) {
        this.left = left;
        this.top = top;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.side = side;

        boolean isDoubleBorder = StringUtils.isEqual(borderSpec.getStyle(), "double");
        fillPath.reset();
        strokePath.reset();
        fillPaint.setStrokeWidth(borderSpec.getWidth());
        fillPaint.setStyle(Paint.Style.FILL);
        // The fill covers the part of the corner outside the curve, so it takes the outer
        // background colour; the config's default of 0 is transparent.
        fillPaint.setColor(borderConfig.getOuterBackground());
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStrokeWidth(borderSpec.getWidth());
        strokePaint.setColor(borderSpec.getColor());
        strokePaint.setPathEffect(DashEffects.createPathEffect(borderSpec.getStyle()));

        // A zero radius leaves both paths empty.
        int radius = borderConfig.getRadius();
        // 只有圆角大小不为0且不是双线边框时才生成圆角路径
        if (radius != 0 && !isDoubleBorder) {
            drawBordersByVersion(borderConfig, radius);
        }
    }

    /**
     * Uses true circular arcs from API level 21 and quadratic curves below it; for each side both
     * versions begin and end the curve at the same two points, one radius from the corner.
     */
    private void drawBordersByVersion(CellBorderConfig borderConfig, int radius) {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            drawRoundedBorders(borderConfig, radius);
        } else {
            drawLegacyBorders(borderConfig, radius);
        }
    }

    /**
     * Each RectF here only carries points: its left and top are the control point, always the
     * corner, and its right and bottom are the end point. With radius 8 at (100, 50), side 0 runs
     * from (100, 58), bends toward (100, 50) and ends at (108, 50).
     */
    private void drawLegacyBorders(CellBorderConfig borderConfig, int radius) {
        if (shouldDrawTopLeft(borderConfig)) {
            RectF rectF = new RectF(left, top, left + radius, top);
            addQuadCurve(left, top + radius, rectF);
        }
        if (shouldDrawTopRight(borderConfig)) {
            RectF rectF = new RectF(left, top, left - radius, top);
            addQuadCurve(left, top + radius, rectF);
        }
        if (shouldDrawBottomLeft(borderConfig)) {
            RectF rectF = new RectF(left, top, left + radius, top);
            addQuadCurve(left, top - radius, rectF);
        }
        if (shouldDrawBottomRight(borderConfig)) {
            RectF rectF = new RectF(left, top, left - radius, top);
            addQuadCurve(left, top - radius, rectF);
        }
    }

    /**
     * The stroke path gets the curve alone, while the fill path goes from the corner to the start
     * point, follows the curve and is closed back to the corner.
     */
    private void addQuadCurve(float startX, float startY, RectF rectF) {
        //绘制线
        strokePath.moveTo(startX, startY);
        strokePath.quadTo(rectF.left, rectF.top, rectF.right, rectF.bottom);
        //绘制背景
        fillPath.moveTo(left, top);
        fillPath.lineTo(startX, startY);
        fillPath.quadTo(rectF.left, rectF.top, rectF.right, rectF.bottom);
        fillPath.close();
    }

    /**
     * (left, top) is the outer corner point. Side 0 makes the top-left arc, 1 the top-right, 2 the
     * bottom-left and 3 the bottom-right. For example, with radius 8 at (100, 50), side 0 uses the
     * rect (100, 50, 116, 66) and runs from (100, 58) to (108, 50).
     */
    private void drawRoundedBorders(CellBorderConfig borderConfig, int radius) {
        if (shouldDrawTopLeft(borderConfig)) {
            RectF rectF = new RectF(left, top, left + radius * 2, top + radius * 2);
            addArcSegment(left, top + radius, rectF, 180);
        }
        if (shouldDrawTopRight(borderConfig)) {
            RectF rectF = new RectF(left - radius * 2, top, left, top + radius * 2);
            addArcSegment(left - radius, top, rectF, 270);
        }
        if (shouldDrawBottomLeft(borderConfig)) {
            RectF rectF = new RectF(left, top - 2 * radius, left + 2 * radius, top);
            addArcSegment(left, top - radius, rectF, 90);
        }
        if (shouldDrawBottomRight(borderConfig)) {
            RectF rectF = new RectF(left - 2 * radius, top - 2 * radius, left, top);
            addArcSegment(left - radius, top, rectF, 0);
        }
    }

    /**
     * Sweeps 90 degrees from the start angle, where 0 points right and angles grow clockwise on
     * screen. The fill contour ends at the corner and is closed back to the arc's start, so the
     * region between the arc and the corner is filled.
     */
    private void addArcSegment(float startX, float startY, RectF rectF, int start) {
        //绘制线
        strokePath.moveTo(startX, startY);
        strokePath.addArc(rectF, start, 90);
        //绘制背景
        fillPath.moveTo(left, top);
        fillPath.lineTo(startX, startY);
        fillPath.addArc(rectF, start, 90);
        fillPath.lineTo(left, top);
    }

    /**
     * Each side index pairs with exactly one corner flag. Both must match, and at most one of the
     * four checks can pass.
     */
    private boolean shouldDrawTopLeft(CellBorderConfig borderConfig) {
        return borderConfig.isTopLeft() && side == 0;
    }

    private boolean shouldDrawTopRight(CellBorderConfig borderConfig) {
        return borderConfig.isTopRight() && side == 1;
    }

    private boolean shouldDrawBottomLeft(CellBorderConfig borderConfig) {
        return borderConfig.isBottomLeft() && side == 2;
    }

    private boolean shouldDrawBottomRight(CellBorderConfig borderConfig) {
        return borderConfig.isBottomRight() && side == 3;
    }

    /**
     * The draw filter forces anti-aliasing and bitmap filtering on every paint drawn on this
     * canvas, and it stays on the canvas after this call.
     */
    public void draw(Canvas canvas, float scale) {
        float strokeWidth = strokePaint.getStrokeWidth();
        boolean restoreWidth = clampStrokeWidth(strokePaint, strokeWidth, scale);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Fill first, so the border line is painted over it.
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(strokePath, strokePaint);
        if (restoreWidth) {
            strokePaint.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * Returns true only when it changed the width, so the caller knows to restore it. Width 0 is a
     * hairline, one pixel wide whatever the scale: a 2 px border at scale 0.4 (0.8 px) still shows
     * as one pixel.
     */
    private boolean clampStrokeWidth(Paint strokePaint, float strokeWidth, float scale) {
        if (strokeWidth * scale < 1) {
            strokePaint.setStrokeWidth(0);
            return true;
        }
        return false;
    }

    /**
     * Parameters run top, left, right, bottom. The built corner point is moved onto this side's
     * rectangle corner plus the offsets: paths built at (100, 50) for side 3, with right 300,
     * bottom 200 and zero offsets, shift by (200, 150). Unlike draw, this sets no draw filter.
     */
    public void drawWithOffset(Canvas canvas, float top, float left, float right, float bottom, float scale) {
        float strokeWidth = strokePaint.getStrokeWidth();
        boolean restoreWidth = clampStrokeWidth(strokePaint, strokeWidth, scale);
        float translateX = 0, translateY = 0;
        if (side == 0) {
            translateX = left - this.left + offsetX;
            translateY = top - this.top + offsetY;
        } else if (side == 1) {
            translateX = right - this.left + offsetX;
            translateY = top - this.top + offsetY;
        } else if (side == 2) {
            translateX = left - this.left + offsetX;
            translateY = bottom - this.top + offsetY;
        } else if (side == 3) {
            translateX = right - this.left + offsetX;
            translateY = bottom - this.top + offsetY;
        }
        canvas.translate(translateX, translateY);
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(strokePath, strokePaint);
        // Undoes the shift so later drawing on the canvas is unaffected.
        canvas.translate(-translateX, -translateY);
        if (restoreWidth) {
            strokePaint.setStrokeWidth(strokeWidth);
        }
    }

}
