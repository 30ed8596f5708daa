/*
 * A plain WebView subclass that adds nothing beyond the context constructor.
 */
package com.torverex.report.module;

import android.content.Context;
import android.webkit.WebView;

/** The WebView of an "html" cell. */
public class WebCellView extends WebView {

    public WebCellView(Context context) {
        super(context);
    }
}
