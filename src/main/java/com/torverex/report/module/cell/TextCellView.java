/*
 * Draws a cell's text on the canvas without a TextView. onDraw takes one of three paths: a Layout
 * given through setLayout when useLayout is set; a StaticLayout built from the text at the padded
 * width, rebuilt smaller while a shrink style says it does not fit; or single characters placed
 * one by one for vertical text. The setters only store values, and none calls invalidate, so
 * changes show on the next draw.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

/**
 * A text cell drawn by hand. With a prebuilt Layout it draws that, placed by the gravity. Otherwise
 * it lays the text out itself: across (left, centre, right or justified, wrapped unless it is a
 * number, shrunk to one line's width in style 2 or to the height in style 3) or down, one character
 * under the other, in columns that run left to right (direction 0) or right to left.
 */
public class TextCellView extends View {
    /**
     * Shared by all instances and read only in the constructor, so changing it affects only views
     * created later.
     */
    public static Typeface defaultTypeface = Typeface.create("SimSun", Typeface.NORMAL);

    /**
     * Both measures and draws; onDraw resets its size to fontSize on each pass, so a shrink never
     * carries into the next draw.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text;
    private int gravity = Gravity.CENTER;
    private boolean useLayout;
    private Layout layout;
    private boolean number;
    /**
     * The -1 defaults fall into the other-values branches: left and middle.
     */
    private int horizontalAlign = -1;
    private int verticalAlign = -1;
    private int extraTextStyle;
    private boolean verticalText;
    private int verticalTextDirection;
    private int textStyle;
    private int lineSpacing;
    private float fontSize = 11;

    public TextCellView(Context context) {
        super(context);
        paint.setTypeface(defaultTypeface);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setUseLayout(boolean useLayout) {
        this.useLayout = useLayout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public void setUnderLineText(boolean underline) {
        paint.setUnderlineText(underline);
    }

    /** A number stays on one line. */
    public void setNum(boolean number) {
        this.number = number;
    }

    /** 0 centre, 4 right, 6 justify, other values left. */
    public void setHorizontalAlign(int horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    /** 3 bottom, 1 top, other values middle. */
    public void setVerticalAlign(int verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontColor(int color) {
        paint.setColor(color);
    }

    public void setBold(boolean bold) {
        paint.setFakeBoldText(bold);
    }

    public void setStrikeThruText(boolean strike) {
        paint.setStrikeThruText(strike);
    }

    /** The font's own vertical alignment: 1 top and 2 bottom win over the cell's. */
    public void setExtraTextStyle(int extraTextStyle) {
        this.extraTextStyle = extraTextStyle;
    }

    public TextPaint getPaint() {
        return paint;
    }

    public void setShadowLayer(boolean shadow) {
        if (shadow) {
            paint.setShadowLayer(4, 0, 0, paint.getColor());
        } else {
            paint.clearShadowLayer();
        }
    }

    public void setVerticalText(boolean verticalText) {
        this.verticalText = verticalText;
    }

    public void setVerticalTextDirection(int direction) {
        this.verticalTextDirection = direction;
    }

    /** 2 shrinks the text to one line's width, 3 to the cell's height. */
    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (useLayout) {
            if (layout != null) {
                // Only the underline flag carries over. The layout keeps the size, colour and
                // alignment it was built with, and the gravity field, not verticalAlign, places
                // it.
                layout.getPaint().setUnderlineText(paint.isUnderlineText());
                drawLayout(canvas, layout, verticalOffset(gravity & Gravity.VERTICAL_GRAVITY_MASK, height, layout.getHeight()));
            }
        } else if (text != null && !text.isEmpty() && width > 0) {
            // Reached only with non-empty text and a positive padded width; otherwise nothing is
            // drawn.
            paint.setTextSize(fontSize);
            if (verticalText) {
                drawVertical(canvas, width, height);
            } else {
                Layout plain = buildLayout(width);
                // Each pass drops the size by 1 px and rebuilds, stopping at 1 px even if the text
                // still does not fit. Example: in style 2, 11 px text that wraps at 11 and 10 but
                // not at 9 is built three times and drawn at 9 px.
                while ((textStyle == 2 && plain.getLineCount() > 1 || textStyle == 3 && plain.getHeight() > height)
                        && paint.getTextSize() > 1) {
                    paint.setTextSize(paint.getTextSize() - 1);
                    plain = buildLayout(width);
                }
                drawLayout(canvas, plain, verticalOffset(plainGravity(), height, plain.getHeight()));
            }
        }
    }

    private int plainGravity() {
        // extraTextStyle is tested first, so a bottom font (2) in a top cell (1) still draws at
        // the bottom.
        if (extraTextStyle == 1 || extraTextStyle != 2 && verticalAlign == 1) {
            return Gravity.TOP;
        }
        return extraTextStyle == 2 || verticalAlign == 3 ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
    }

    private Layout buildLayout(int width) {
        Layout.Alignment alignment = horizontalAlign == 0 ? Layout.Alignment.ALIGN_CENTER
                : horizontalAlign == 4 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        // A number gets at least its measured width, so it never wraps: a 40 px cell with a 52.3
        // px number gets a 53 px layout. Under style 2 it keeps the cell width, so the shrink loop
        // still sees the wrap.
        int layoutWidth = number && textStyle != 2 ? Math.max(width, (int) Math.ceil(paint.measureText(text))) : width;
        // Justification needs the builder from API 26; on older systems horizontal align 6 draws
        // left aligned.
        if (Build.VERSION.SDK_INT >= 26) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, layoutWidth)
                    .setAlignment(alignment)
                    .setLineSpacing(lineSpacing, 1f)
                    .setJustificationMode(horizontalAlign == 6 ? Layout.JUSTIFICATION_MODE_INTER_WORD : Layout.JUSTIFICATION_MODE_NONE)
                    .build();
        }
        return new StaticLayout(text, paint, layoutWidth, alignment, 1f, lineSpacing, false);
    }

    private void drawLayout(Canvas canvas, Layout layout, int top) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + top);
        layout.draw(canvas);
        canvas.restore();
    }

    private int verticalOffset(int verticalGravity, int height, int contentHeight) {
        // Example: a height of 100 and content of 40 give 0 at the top, 60 at the bottom and 30
        // centred. Content taller than the cell gives a negative offset, so it overflows upward.
        if (verticalGravity == Gravity.TOP) {
            return 0;
        }
        if (verticalGravity == Gravity.BOTTOM) {
            return height - contentHeight;
        }
        return (height - contentHeight) / 2;
    }

    private void drawVertical(Canvas canvas, int width, int height) {
        float lineHeight = paint.getFontSpacing();
        float columnWidth = paint.getTextSize() + lineSpacing;
        // Counts whole line heights per column, at least one, and each column is the text size
        // plus lineSpacing wide. Example: height 50, line height 13 and ten characters give 3 per
        // column and 4 columns; with a non-zero direction the first column lands in slot 3, at the
        // right.
        int perColumn = Math.max(1, (int) (height / lineHeight));
        int columns = (text.length() + perColumn - 1) / perColumn;
        for (int i = 0; i < text.length(); i++) {
            int column = i / perColumn;
            int slot = verticalTextDirection == 0 ? column : columns - 1 - column;
            float x = getPaddingLeft() + slot * columnWidth;
            // Each baseline sits one descent above the bottom of its line slot.
            float y = getPaddingTop() + (i % perColumn + 1) * lineHeight - paint.descent();
            canvas.drawText(text, i, i + 1, x, y, paint);
        }
    }
}
