package com.torverex.report.module.holder;

import android.os.Build;
import android.view.View;

import com.torverex.report.module.WebCellView;
import com.torverex.report.module.model.Cell;
import com.torverex.report.module.content.TextCellData;

public class HtmlRenderer extends CellHolder {

    private WebCellView webView;

    public HtmlRenderer(WebCellView webView) {
        super(webView);
        setClickListener(this);
        this.webView = webView;
        // Up to KitKat, this web view draws in a software layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onBindCell(Cell cell) {
        if (webView == null) {
            return;
        }
        TextCellData data = (TextCellData) cell.getContent();
        String htmlContent = data.getText();
        // The cell's server URL is the base URL that relative links resolve against. The content
        // is loaded as UTF-8 HTML with no history URL.
        webView.loadDataWithBaseURL(cell.getServerUrl(), htmlContent, "text/html", "UTF-8", null);
    }
}
