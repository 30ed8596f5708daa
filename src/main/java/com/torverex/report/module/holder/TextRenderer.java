/*
 * Binds a text cell to a TextCellView in one of two ways. Cells that are neither vertical nor
 * justified get a Layout built here. It is sized from the grid columns the cell covers, stored in
 * the cell's TextCellData and reused while the width is unchanged. All other cells pass alignment
 * codes and style flags for the view to draw itself. Text style types 2 and 3 step the font size
 * by one until the text just fits.
 */
package com.torverex.report.module.holder;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.react.uimanager.PixelUtil;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.model.CellGrid;
import com.torverex.report.module.model.TextStyle;
import com.torverex.report.module.content.TextCellData;
import com.torverex.report.module.cell.TextCellView;

public class TextRenderer extends CellHolder {
    /**
     * One dp in whole pixels, shared by all instances; the cast truncates, so a 1.5 density screen
     * gives 1 and a 2.75 one gives 2.
     */
    private static int density;
    private static boolean densityReady = false;
    private TextCellView textView;

    public TextRenderer(TextCellView textView) {
        super(textView);
        setClickListener(this);
        this.textView = textView;
        if (!densityReady) {
            densityReady = true;
            density = (int) PixelUtil.toPixelFromDIP(1.0F);
        }
    }

    /**
     * Overrides the grid-aware bind because the layout path needs the grid to sum the widths and
     * heights of the columns and rows the cell covers.
     */
    @Override
    public void bindCell(CellGrid model, Cell cell) {
        if (textView == null) {
            return;
        }
        // The cast assumes the cell's content is a TextCellData. Any other type throws
        // ClassCastException.
        TextCellData data = (TextCellData) cell.getContent();
        textView.setText(data.getText());
        textView.setGravity(resolveGravity(cell));
        boolean useLayout = shouldUseLayout(cell);
        textView.setUseLayout(useLayout);
        textView.setRotation(cell.getRotation());
        TextStyle textStyle = cell.getTextStyle();
        boolean underline = false;
        if (textStyle != null) {
            underline = textStyle.isUnderline();
        }
        textView.setUnderLineText(underline);
        if (useLayout) {
            // layoutText runs before the cached flag is set, so a first bind always builds. The
            // flag is set even when the stored layout is null, and the next bind then tries again.
            layoutText(model, cell, data);
            data.setLayoutCached(true);
            textView.setLayout(data.getLayout());
        } else {
            bindPlainText(cell);
        }

        textView.invalidate();
    }

    private void layoutText(CellGrid model, Cell cell, TextCellData data) {
        // The usable width is the summed column widths less two dp: columns of 100 and 60 px at
        // density 3 give 154. Zero or less stores a null layout before the cache is even checked.
        int width = sumColumnWidths(model, cell);
        width -= (density * 2);
        if (width <= 0) {
            data.setLayout((Layout) null);
            return;
        }

        String text = data.getText();
        Layout layout;
        boolean cachedLayoutResetable = false;
        // A cached layout is reused while its width still matches. A cached null layout (the
        // width was too small then) is built again.
        if (data.isLayoutCached()) {
            layout = data.getLayout();
            cachedLayoutResetable = layout == null || layout.getWidth() != width;
            if (!cachedLayoutResetable) {
                return;
            }
        }

        // Reached only without a usable cached layout; null or empty text leaves a null layout in
        // the data.
        if (TextUtils.isEmpty(text)) {
            data.setLayout((Layout) null);
            return;
        }

        // A fresh paint is built each time because the fitting loops change its text size and the
        // finished layout keeps drawing with it.
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setSubpixelText(true);
        paint.setTypeface(TextCellView.defaultTypeface);
        // A cell without a font draws in the default style.
        TextStyle textStyle = cell.getTextStyle() == null ? new TextStyle() : cell.getTextStyle();
        paint.setTextSize(textStyle.getFontSize());
        int textColor = textStyle.getColor();
        paint.setColor(textColor);
        // The plain-text path maps the flags the same way: isBold sets the bold flag, and isItalic
        // sets the -0.25 skew.
        paint.setFakeBoldText(textStyle.isBold());
        paint.setStrikeThruText(textStyle.isStrikethrough());
        //将文字画成 📜 👓 斜体
        paint.setTextSkewX(textStyle.isItalic() ? -0.25f : 0.0f);
        if (textStyle.isShadow()) {
            // Radius 4 with no offset, in the text's own colour, draws a glow around the glyphs
            // rather than a drop shadow.
            paint.setShadowLayer(4, 0, 0, textStyle.getColor());
        }
        Layout.Alignment alignment = resolveAlignment(cell);
        int textStyleType = cell.getTextStyleType();
        float spacingMult = 1.0f;
        // The cell's line spacing is added to each line, with the multiplier left at 1.
        int spacingAdd = cell.getLineSpacing();
        // Padding is included when the text style type is 1 or the text is rotated. This also lets
        // single-line text that is too wide stay boring and be ellipsized.
        boolean includePad = textStyleType == 1 || cell.getRotation() != 0;
        int height = sumRowHeights(model, cell);
        TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.END;
        // Type 2 scales the font to fit one line's width, and type 3 scales it to fit the height.
        // Both return null for a negative font size.
        if (textStyleType == 2) {
            layout = boringLayoutFit(text, paint, width, height, alignment, textStyle.getFontSize(), spacingAdd);
        } else if (textStyleType == 3){
            layout = staticLayoutFit(text, paint, width, height, alignment, textStyle.getFontSize(), spacingAdd);
        } else {
            BoringLayout.Metrics boringMetrics = BoringLayout.isBoring(text, paint);
            layout = null;
            if (boringMetrics != null) {
                // Boring single-line text stays boring if padding is on, if it fits the width, or
                // if it is one character long. For example, five characters measuring 140 in a
                // width of 100 without padding fall through to a wrapping StaticLayout.
                boolean useBoring = includePad || !(boringMetrics.width > width && text.length() > 1);
                if (useBoring) {
                    // Only a too-wide line of more than one character gets the END ellipsis at the
                    // full width.
                    if(boringMetrics.width > width && text.length() > 1){
                        layout = BoringLayout.make(text, paint, width, alignment, spacingMult, spacingAdd, boringMetrics, true, truncateAt, width);
                    }else {
                        layout = BoringLayout.make(text, paint, width, alignment, spacingMult, spacingAdd, boringMetrics, true);
                    }
                }
            }
            // Text that isn't boring, such as text with a line break, reaches here too and wraps
            // within the width.
            if (layout == null) {
                layout = new StaticLayout(text, 0, text.length(), paint, width, alignment, spacingMult, spacingAdd, true, truncateAt, width);
            }
        }
        data.setLayout(layout);
    }

    /**
     * "right" maps to ALIGN_OPPOSITE, which is the right edge for left-to-right text. "justify"
     * needs no case because justified cells never take the layout path.
     */
    private Layout.Alignment resolveAlignment(Cell cell) {
        // "center" and "right" are matched, and anything else, including null, is normal.
        String fontAlign = cell.getHorizontalAlign();
        Layout.Alignment alignment;
        if (TextUtils.equals("center", fontAlign))
            alignment = Layout.Alignment.ALIGN_CENTER;
        else if (TextUtils.equals("right", fontAlign))
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        else
            alignment = Layout.Alignment.ALIGN_NORMAL;
        return alignment;
    }

    private int resolveGravity(Cell cell) {
        String verticalAlign = cell.getVerticalAlign();
        // A style alignment of 2 or a "bottom" string is checked before top, so a style value of 1
        // with "bottom" gives BOTTOM. No style counts as 0, and anything unmatched centres.
        int fontVerticalAlign = cell.getTextStyle() == null ? 0 : cell.getTextStyle().getAlignment();
        if (fontVerticalAlign == 2 || "bottom".equals(verticalAlign))
            return Gravity.BOTTOM;
        if (fontVerticalAlign == 1 || "top".equals(verticalAlign))
            return Gravity.TOP;
        return Gravity.CENTER;
    }

    private void bindPlainText(Cell cell) {
        textView.setNum(cell.isNumber());
        String horizontalAlign = cell.getHorizontalAlign();
        String verticalAlign = cell.getVerticalAlign();

        // Maps the align strings to the view's codes, with -1 for anything else, including null.
        // Unlike resolveGravity, the vertical code reads only the string; the style's alignment
        // goes separately to setExtraTextStyle.
        int hAlign = TextUtils.equals("center", horizontalAlign) ? 0
                : (TextUtils.equals("right", horizontalAlign) ? 4
                : (TextUtils.equals("justify", horizontalAlign) ? 6
                : -1));
        textView.setHorizontalAlign(hAlign);
        int vAlign = TextUtils.equals(verticalAlign, "bottom") ? 3
                : (TextUtils.equals(verticalAlign, "top") ? 1
                : -1);
        textView.setVerticalAlign(vAlign);

        TextStyle textStyle = cell.getTextStyle();
        // Without a text style the font settings keep whatever the view held before.
        if (textStyle != null) {
            textView.setFontSize(textStyle.getFontSize());
            textView.setFontColor(textStyle.getColor());
            textView.setBold(textStyle.isBold());
            textView.setUnderLineText(textStyle.isUnderline());
            textView.setStrikeThruText(textStyle.isStrikethrough());
            textView.setExtraTextStyle(textStyle.getAlignment());
            // The skew goes back to zero when not italic, so an earlier italic bind doesn't carry
            // over.
            if(textStyle.isItalic()){
                textView.getPaint().setTextSkewX(-0.25f);
            }else {
                textView.getPaint().setTextSkewX(0.0f);
            }
            textView.setShadowLayer(textStyle.isShadow());
        }

        textView.setVerticalText(cell.isVerticalText()); //是否纵向显示
        textView.setVerticalTextDirection(cell.getVerticalTextDirection());
        textView.setTextStyle(cell.getTextStyleType());
        textView.setLineSpacing(cell.getLineSpacing()); //文本行间距
    }

    /**
     * Steps the size by one from the given size: upward while the wrapped height is below the
     * target, downward otherwise. Going up, it returns the last layout that fit, which is the
     * starting one if the next size already overflows. Going down, it returns the first that fits.
     * A height exactly equal to the target counts as not below, so it shrinks one step and returns
     * that.
     */
    private Layout staticLayoutFit(String text, TextPaint textPaint, int width, int height, Layout.Alignment alignment, float fontSize, float extraMargin) {

        if (fontSize < 0f) return null;

        //根据当前设置的字号，获取默认尺寸下的宽高
        textPaint.setTextSize(fontSize);
        StaticLayout layout = new StaticLayout(text, textPaint, width, alignment, 1.0f, extraMargin, true);


        boolean increase = layout.getHeight() < height;
        while (true) {
            if (increase) {
                fontSize += 1f;
            } else {
                fontSize -= 1f;
            }

            textPaint.setTextSize(fontSize);
            StaticLayout tempLayout = new StaticLayout(text, textPaint, width, alignment, 1.0f, extraMargin, true);

            //递增的时候，只有当到达边界才能让循环停止
            //递减的时候，只要layout当前的值匹配常规尺寸就需要停止。
            if (increase && tempLayout.getHeight() > height) {
                // The kept layout draws with the paint, so it goes back to that layout's size.
                textPaint.setTextSize(fontSize - 1f);
                break;
            } else if (!increase && tempLayout.getHeight() <= height) {
                layout = tempLayout;
                break;
            } else {
                layout = tempLayout;
            }
        }

        return layout;
    }

    /**
     * Fits one line: it grows by one while the line stays within both width and height. For
     * example, text 80 wide at size 16 in a width of 100 grows until the line passes 100, then
     * returns the layout at the size below.
     */
    private Layout boringLayoutFit(String text, TextPaint textPaint, int width, int height, Layout.Alignment alignment, float fontSize, float extraMargin) {

        if (fontSize < 0f) return null;

        //用来测试layout的尺寸
        BoringLayout.Metrics testMetrics;
        // The metrics of the last size that fit, from the given size on.
        BoringLayout.Metrics defaultMetrics = BoringLayout.isBoring(text, textPaint, null);
        // Text that is not one plain line (a line break, say) is fitted to the height instead.
        if (defaultMetrics == null) {
            return staticLayoutFit(text, textPaint, width, height, alignment, fontSize, extraMargin);
        }

        boolean increase = defaultMetrics.width < width;
        while (true) {
            if (increase) {
                fontSize += 1f;
            } else {
                fontSize -= 1f;
            }

            textPaint.setTextSize(fontSize);
            testMetrics = BoringLayout.isBoring(text, textPaint, null);
            BoringLayout tempLayout = BoringLayout.make(text, textPaint, width, alignment, 1.0f, extraMargin, testMetrics, true);

            boolean beyondHorizontal = testMetrics.width > width;
            boolean beyondVertical = tempLayout.getHeight() > height;
            //递增的时候，只有当到达边界才能让循环停止
            //递减的时候，只要layout当前的值匹配常规尺寸就需要停止。
            if (increase && (beyondHorizontal || beyondVertical)) {
                // The layout draws with the paint, so it goes back to the last size that fit.
                textPaint.setTextSize(fontSize - 1f);
                return BoringLayout.make(text, textPaint, width, alignment, 1.0f, extraMargin, defaultMetrics, true);
            }
            // When shrinking, only the width is checked, so a line that fits in width is returned
            // even if it is taller than the target.
            if (!increase && !beyondHorizontal) {
                return tempLayout;
            }
            // On the first growing step an overflow falls back to the starting size's metrics;
            // after that, to the previous step's.
            defaultMetrics = testMetrics;
        }
    }

    /**
     * Vertical text and justified cells are drawn by the view itself.
     */
    private boolean shouldUseLayout(Cell cell) {
        return !cell.isVerticalText() && !TextUtils.equals("justify", cell.getHorizontalAlign());
    }
}
