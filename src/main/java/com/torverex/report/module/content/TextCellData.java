/*
 * Holds its text for its lifetime, plus a layout that callers set and mark as cached. The flag and
 * the layout are separate fields, so a set flag does not by itself mean the layout is non-null.
 */
package com.torverex.report.module.content;

import android.text.Layout;

/**
 * Content of a "text" or "html" cell: the text, and the Layout built for it at the last width.
 */
public class TextCellData extends CellContent {
    private final String text;
    private Layout layout;
    private boolean layoutCached;

    public TextCellData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public boolean isLayoutCached() {
        return layoutCached;
    }

    public void setLayoutCached(boolean layoutCached) {
        this.layoutCached = layoutCached;
    }
}
