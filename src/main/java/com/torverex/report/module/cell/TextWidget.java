/*
 * Draws a diagonal header from a list of texts. onDraw first strokes one line fewer than there are
 * texts from the chosen corner. It then centres each text on a point 60% of the way from that
 * corner toward the middle of its region's stretch of the far sides. Lines and text share the
 * colour from setTextColor, while size and style touch only the text paint. setData resets the
 * style, so a style setter must be called after it.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A diagonal header. Lines fan out from one corner (the top left for a back slash, the bottom left
 * otherwise) to points spread evenly along the far sides, cutting the cell into one region per
 * text (two texts split at the far corner); each text is drawn inside its region, the first one
 * nearest the top.
 */
public class TextWidget extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean backSlash;
    /**
     * Starts empty, so a header that has no data set draws nothing.
     */
    private List<String> data = new ArrayList<>();

    public TextWidget(Context context) {
        super(context);
        linePaint.setStrokeWidth(1);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        linePaint.setColor(color);
    }

    public void setBackSlash(boolean backSlash) {
        this.backSlash = backSlash;
    }

    /** The texts, first to last; the style goes back to normal until one is set. */
    public void setData(List<String> data) {
        this.data = data;
        setStyle(Typeface.NORMAL);
    }

    public void setBoldItalicStyle() {
        setStyle(Typeface.BOLD_ITALIC);
    }

    public void setItalicStyle() {
        setStyle(Typeface.ITALIC);
    }

    public void setBoldStyle() {
        setStyle(Typeface.BOLD);
    }

    private void setStyle(int style) {
        textPaint.setFakeBoldText((style & Typeface.BOLD) != 0);
        // Bold is faked and italic is a -0.25 skew, so the typeface itself never changes;
        // BOLD_ITALIC carries both bits and so sets both.
        textPaint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = data.size();
        float width = getWidth();
        float height = getHeight();
        PointF corner = new PointF(0, backSlash ? 0 : height);
        // Lines end at the boundaries i/count for i from 1 to count-1, so n texts get n-1 lines;
        // with two texts the single line ends at 0.5, the far corner.
        for (int i = 1; i < count; i++) {
            PointF end = pointOnFarSides(i / (float) count, width, height);
            canvas.drawLine(corner.x, corner.y, end.x, end.y, linePaint);
        }
        for (int i = 0; i < count; i++) {
            // Each text aims at the middle fraction of its region, for example 1/6, 1/2 and 5/6
            // for three texts.
            PointF middle = pointOnFarSides((i + 0.5f) / count, width, height);
            float x = corner.x + (middle.x - corner.x) * 0.6f;
            // Subtracting half of ascent plus descent centres the glyphs vertically on the point,
            // since ascent is negative.
            float y = corner.y + (middle.y - corner.y) * 0.6f - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(data.get(i), x, y, textPaint);
        }
    }

    /**
     * The point at a fraction of the way along the two sides away from the corner, the far corner
     * halfway: down the right side then back along the bottom (back slash), or along the top then
     * down the right side.
     */
    private PointF pointOnFarSides(float fraction, float width, float height) {
        if (backSlash) {
            // Example for a back slash in a 100 by 40 cell: fraction 0.25 gives (100, 20) and 0.75
            // gives (50, 40).
            return fraction <= 0.5f ? new PointF(width, height * fraction * 2) : new PointF(width * (2 - fraction * 2), height);
        }
        // Example in a 100 by 40 cell: fraction 0.25 gives (50, 0) and 0.75 gives (100, 20).
        return fraction <= 0.5f ? new PointF(width * fraction * 2, 0) : new PointF(width, height * (fraction * 2 - 1));
    }
}
