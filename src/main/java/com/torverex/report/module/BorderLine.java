/*
 * A single straight border segment that owns its own Path and Paint, styled from a BorderSpec.
 * Where a rounded corner touches the segment, the constructor first pulls the segment's ends in by
 * the corner radius, except for "double" borders. It then records the resulting bounds and builds
 * either one line or two parallel half-width lines. draw paints the segment where it was built.
 * drawAt moves it to a new cell origin using the stored offsets and adds back the radius where the
 * start was pulled in. Side codes come from BorderDrawer: 0 left, 1 right, 2 top, 3 bottom.
 */
package com.torverex.report.module;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.torverex.base.resource.StringUtils;
import com.torverex.report.module.model.BorderSpec;
import com.torverex.report.module.model.CellBorderConfig;
import com.torverex.report.module.utils.DashEffects;

public class BorderLine {

    private Path path = new Path();
    private Paint paint = new Paint();
    private boolean isDoubleStroke;
    /**
     * The corner radius from the config, used to shorten ends in applyBorderConfig and to re-add
     * that shift in drawAt. It stays 0 without a config.
     */
    private int inset = 0;
    /**
     * True when the config rounds any of the four corners.
     */
    private boolean hasBorder;
    private float startX, endX, startY, endY;

    private boolean isDoubleEdge;

    /**
     * The distance of this segment from the cell's top-left edge, nonzero only for split sides
     * built by BorderDrawer.
     */
    private float offsetX, offsetY;

    private CellBorderConfig cellBorder;
    private int side;

    private RectF bounds;

    public BorderLine(BorderSpec borderSpec, float startX, float startY, float endX, float endY, float offsetX, float offsetY, CellBorderConfig cellBorder, int side) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.cellBorder = cellBorder;
        this.side = side;
        // This is set before applyBorderConfig, which reads it to skip shortening double borders.
        isDoubleEdge = StringUtils.isEqual(borderSpec.getStyle(), "double");

        applyBorderConfig(cellBorder, side);

        // The bounds are taken after the ends have been shortened, so the drawLine paths paint the
        // shortened segment.
        bounds = new RectF(this.startX, this.startY, this.endX, this.endY);

        path.reset();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSpec.getWidth());
        paint.setColor(borderSpec.getColor());
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setPathEffect(DashEffects.createPathEffect(borderSpec.getStyle()));

        isDoubleStroke = StringUtils.isEqual(borderSpec.getStyle(), "double");

        if (isDoubleStroke) {
            // Each stroke is centred 0.75 × width from the line, at half the width. For width 4,
            // that gives 2px strokes at ±3, spanning -4..-2 and 2..4, which leaves a 4px gap.
            float pixel = borderSpec.getWidth() * 0.75f;
            // vertical
            if (this.startX == this.endX) {
                path.moveTo(this.startX - pixel, this.startY);
                path.lineTo(this.endX - pixel, this.endY);

                path.moveTo(this.startX + pixel, this.startY);
                path.lineTo(this.endX + pixel, this.endY);
            } else {
                path.moveTo(this.startX, this.startY - pixel);
                path.lineTo(this.endX, this.endY - pixel);

                path.moveTo(this.startX, this.startY + pixel);
                path.lineTo(this.endX, this.endY + pixel);
            }

            paint.setStrokeWidth(borderSpec.getWidth()/2f);
        } else {
            path.moveTo(this.startX, this.startY);
            path.lineTo(this.endX, this.endY);
        }
    }

    /**
     * Pulls in each end that meets a rounded corner. For example, a top side (2) from x 0 to 100
     * with radius 6 and both top corners rounded becomes 6..94.
     */
    private void applyBorderConfig(CellBorderConfig borderConfig, int side) {
        if (borderConfig != null) {
            this.inset = borderConfig.getRadius();

            boolean hasTopRight = borderConfig.isTopRight();
            boolean hasTopLeft = borderConfig.isTopLeft();
            boolean hasBottomRight = borderConfig.isBottomRight();
            boolean hasBottomLeft = borderConfig.isBottomLeft();
            hasBorder = hasTopRight || hasTopLeft || hasBottomRight || hasBottomLeft;

            // For double borders, inset and hasBorder are still set, but the endpoints are left at
            // full length.
            if (isDoubleEdge) return;
            if (hasTopLeft) {
                if (side == 0) {
                    this.startY += inset;
                } else if (side == 2) {
                    this.startX += inset;
                }
            }

            if (hasTopRight) {
                if (side == 1) {
                    this.startY += inset;
                } else if (side == 2) {
                    this.endX -= inset;
                }
            }

            if (hasBottomLeft) {
                if (side == 0) {
                    this.endY -= inset;
                } else if (side == 3) {
                    this.startX += inset;
                }
            }

            if (hasBottomRight) {
                if (side == 1) {
                    this.endY -= inset;
                } else if (side == 3) {
                    this.endX -= inset;
                }
            }
        }
    }

    public void draw(Canvas canvas, float scaleFactor) {
        float originalWidth = paint.getStrokeWidth();
        boolean changed = clampThinStroke(paint, originalWidth, scaleFactor);
        // Dashed and double lines need the path. Plain single lines are drawn straight from the
        // bounds.
        if (paint.getPathEffect() != null || isDoubleStroke) {
            canvas.drawPath(path,paint);
        } else {
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
        }
        // The original width is restored, so the hairline clamp applies only to this one draw.
        if (changed) {
            paint.setStrokeWidth(originalWidth);
        }
    }

    private boolean clampThinStroke(Paint p, float originalWidth, float scaleFactor) {
        // A stroke thinner than 1px after scaling is drawn as a hairline
        if (originalWidth * scaleFactor < 1) {
            p.setStrokeWidth(0);
            return true;
        }
        return false;
    }

    public void drawAt(Canvas canvas, float left, float top, float scaleFactor) {
        float originalWidth = paint.getStrokeWidth();
        boolean changed = clampThinStroke(paint, originalWidth, scaleFactor);
        if (paint.getPathEffect() != null || isDoubleStroke) {
            // This maps the path's stored start to (left + offsetX, top + offsetY). The inset is
            // added back on the axis where applyBorderConfig moved the start, which it does not
            // for a double border.
            final float dx = left - this.startX + offsetX;
            final float dy = top - this.startY + offsetY;
            float realDx = dx, realDy = dy;
            if (hasVerticalOffset() && hasBorder && !isDoubleEdge) {
                realDy += inset;
            } else if (hasHorizontalOffset() && hasBorder && !isDoubleEdge) {
                realDx += inset;
            }

            canvas.translate(realDx, realDy);
            canvas.drawPath(path, paint);
            // The canvas is translated back so that later drawing is not shifted.
            canvas.translate(-realDx, -realDy);
        } else {
            // Double borders always take the path branch above, so this branch needs no double
            // check. offsetTo keeps the size but moves the stored bounds, so a later draw() paints
            // at the last position set here. For a left side with a rounded top-left and radius 6,
            // the line starts at top + 6 + offsetY.
            if (hasVerticalOffset()) {
                bounds.offsetTo(left + offsetX, top + inset + offsetY);
            } else if (hasHorizontalOffset()) {
                bounds.offsetTo(left + inset + offsetX, top + offsetY);
            } else {
                bounds.offsetTo(left  + offsetX , top + offsetY);
            }
            canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
        }

        if (changed) {
            paint.setStrokeWidth(originalWidth);
        }
    }

    /**
     * True when applyBorderConfig moved this vertical side's start down by the inset: a left side
     * with a rounded top-left, or a right side with a rounded top-right.
     */
    private boolean hasVerticalOffset() {
        if (cellBorder == null) return false;
        return (side == 0 && cellBorder.isTopLeft() || side == 1 && cellBorder.isTopRight());
    }

    /**
     * True when applyBorderConfig moved this horizontal side's start right by the inset: a top
     * side with a rounded top-left, or a bottom side with a rounded bottom-left.
     */
    private boolean hasHorizontalOffset() {
        if (cellBorder == null) return false;
        return (side == 2 && cellBorder.isTopLeft() || side == 3 && cellBorder.isBottomLeft());
    }
}
