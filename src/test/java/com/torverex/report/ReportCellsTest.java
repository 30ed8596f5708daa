/*
 * Shows one-cell reports of each display content type and checks what the platform views were
 * given. That covers the HTML a WebView loaded with its base URL, image drawables fitted to a 200
 * by 100 cell, the line and texts a bias cell draws, and the chart WebView's config, page load and
 * messages to JS. Images are decoded off the main thread, so awaitImage polls while idling. The
 * chart test plays the page's side by hand, through the WebView client and the registered JS
 * interface. The last test calls CellContentFactory directly for each type string.
 */
package com.torverex.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.torverex.chart.ChartMessageView;
import com.torverex.report.module.ReportView;
import com.torverex.report.module.WebCellView;
import com.torverex.report.module.cell.TextWidget;
import com.torverex.report.module.content.CellModel;
import com.torverex.report.module.content.DrawableCell;
import com.torverex.report.module.content.ImageCell;
import com.torverex.report.module.content.LinkData;
import com.torverex.report.module.content.TextCell;
import com.torverex.report.module.content.TextCellData;
import com.torverex.report.module.factory.CellContentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The display cells of FCTReportView: html, image, webimage, bias and chart. */
@RunWith(RobolectricTestRunner.class)
public class ReportCellsTest extends ReportBase {
    /**
     * Base64 image data, also used by the button and file widget tests.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR4nGP4z8DwHxkzkC4AADxAH+HggXe0AAAAAElFTkSuQmCC";

    /** A one-cell report whose cell has the given content JSON (and more members). */
    protected View single(String content) {
        // With no frozen rows or columns, pane 0 holds the one cell, 200 by 100.
        String grid = "[[{\"position\":{\"row\":0,\"col\":0,\"rowSpan\":1,\"colSpan\":1},\"content\":" + content + "}]]";
        ReportView view = report(sizeInfo(0, 0, "[200]", "[100]", 1, 1), grid);
        return pane(view, 0).getChildAt(0);
    }

    @Test
    public void htmlCellLoadsItsHtmlAgainstTheServer() {
        // serverUrl is a member of the cell, beside content, not inside it.
        String grid = "[[{\"position\":{\"row\":0,\"col\":0,\"rowSpan\":1,\"colSpan\":1},\"serverUrl\":\"http://127.0.0.1/report/\","
                + "\"content\":{\"type\":\"html\",\"value\":\"<b>Total</b>\"}}]]";
        ReportView view = report(sizeInfo(0, 0, "[200]", "[100]", 1, 1), grid);
        WebCellView web = (WebCellView) pane(view, 0).getChildAt(0);
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(web).getLastLoadDataWithBaseURL();
        // The cell's serverUrl becomes the base URL, and its html value is loaded unchanged.
        assertEquals("http://127.0.0.1/report/", load.baseUrl);
        assertEquals("<b>Total</b>", load.data);
    }

    /** Waits (up to 5 s) for an image loaded off the main thread. */
    static void awaitImage(SimpleDraweeView image) throws InterruptedException {
        // Up to 250 rounds of 20 ms; idling each round lets the main thread deliver the decoded
        // image. After a timeout it returns quietly and the caller's getDrawable() is still null.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void imageCellsShowBase64DataFittedAndWebImagesByUrl() throws Exception {
        SimpleDraweeView image = (SimpleDraweeView) single("{\"type\":\"image\",\"value\":{\"data\":\"" + PNG + "\",\"layout\":\"stretch\"}}");
        awaitImage(image);
        // stretch sizes the drawable to the cell, 200 by 100, whatever the image data's own size.
        assertEquals(200, image.getDrawable().getIntrinsicWidth());
        assertEquals(100, image.getDrawable().getIntrinsicHeight());

        // A larger system font leaves images as they are.
        DisplayMetrics metrics = DisplayMetricsHolder.getWindowDisplayMetrics();
        float systemScaledDensity = metrics.scaledDensity;
        // Setting scaledDensity to twice density mimics a larger font setting. The finally block
        // restores it, since the metrics holder is shared with later tests.
        metrics.scaledDensity = metrics.density * 2;
        try {
            SimpleDraweeView large = (SimpleDraweeView) single("{\"type\":\"image\",\"value\":{\"data\":\"" + PNG + "\",\"layout\":\"stretch\"}}");
            awaitImage(large);
            assertEquals(200, large.getDrawable().getIntrinsicWidth());
        } finally {
            metrics.scaledDensity = systemScaledDensity;
        }

        SimpleDraweeView web = (SimpleDraweeView) single("{\"type\":\"webimage\",\"value\":{\"data\":\"http://127.0.0.1/a.png\"}}");
        // A web image only gets a controller here; nothing is fetched or awaited.
        assertNotNull(web.getController());
    }

    @Test
    public void biasCellDrawsItsTextsSplitByASlash() {
        TextWidget widget = (TextWidget) single("{\"type\":\"bias\",\"value\":{\"backSlash\":true,\"data\":[\"Month\",\"Item\"]}},"
                + "\"style\":{\"font\":{\"size\":12}}");
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        widget.draw(canvas);
        ShadowCanvas shadow = Shadows.shadowOf(canvas);
        // backSlash true gives one diagonal, from the cell's top-left (0,0) to its bottom-right
        // (200,100).
        assertEquals(1, shadow.getLinePaintHistoryCount());
        ShadowCanvas.LinePaintHistoryEvent line = shadow.getDrawnLine(0);
        assertEquals("0,0-200,100", Math.round(line.startX) + "," + Math.round(line.startY) + "-" + Math.round(line.stopX) + "," + Math.round(line.stopY));
        assertEquals("Month", shadow.getDrawnTextEvent(0).text);
        assertEquals("Item", shadow.getDrawnTextEvent(1).text);
        // Month sits above the slash, Item below it.
        assertTrue(shadow.getDrawnTextEvent(0).y < shadow.getDrawnTextEvent(0).x * 100 / 200);
        // The diagonal is y = x * 100 / 200: text drawn at x 100 is above it with y under 50 and
        // below it with y over 50.
        assertTrue(shadow.getDrawnTextEvent(1).y > shadow.getDrawnTextEvent(1).x * 100 / 200);
    }

    private static void page(ChartMessageView chart, String handler, String data) throws Exception {
        // The shadow returns the object the view registered under WVJBInterface; its type is not
        // known here, so notice(String) is found and called by reflection.
        Object bridge = shadowOf(chart).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        // The message is a JSON object naming the handler, with data inserted as raw JSON.
        notice.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":" + data + "}");
        idle();
    }

    @Test
    public void chartCellLoadsItsChartAndItsMessagesReachJs() throws Exception {
        // config is a JSON string inside the JSON, hence the doubly escaped quotes; getConfig
        // returns it unescaped.
        ChartMessageView chart = (ChartMessageView) single("{\"type\":\"chart\",\"value\":{\"action\":\"load\","
                + "\"chartOptions\":{\"serverUrl\":\"http://127.0.0.1/report/\",\"config\":\"{\\\"type\\\":\\\"bar\\\"}\"}}}");
        assertEquals("{\"type\":\"bar\"}", chart.getConfig());
        assertEquals("http://127.0.0.1/report/", shadowOf(chart).getLastLoadDataWithBaseURL().baseUrl);
        // The page is ready: it gets the config, and the next chart may load.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, "about:blank");
        // onPageFinished is called by hand because the shadow WebView never finishes a page
        // itself; idle() then runs what that posted.
        idle();
        assertTrue(shadowOf(chart).getLastEvaluatedJavascript().contains("loadChartHandler"));
        // The cell message nests: data.type names the kind of message and data.data carries the
        // page's payload.
        assertEquals("initialized", events("onSendCellMessage").get(0).getMap("data").getMap("data").getString("event"));

        page(chart, "listenChartEvent", "{\"event\":\"zoom\"}");
        // Index 1, since the initialized message was index 0.
        JavaOnlyMap message = events("onSendCellMessage").get(1);
        assertEquals(0, message.getInt("row"));
        assertEquals("event", message.getMap("data").getString("type"));
        assertEquals("zoom", message.getMap("data").getMap("data").getString("event"));
    }

    @Test
    public void theFactoryGivesEachTypeItsContent() {
        // The text type turns a number value into its string form.
        assertEquals("7", ((TextCellData) CellContentFactory.create("text", 7)).getText());
        // A null value gives empty text rather than no content.
        assertEquals("", ((TextCellData) CellContentFactory.create("html", null)).getText());
        assertEquals("webimage", ((DrawableCell) CellContentFactory.create("webimage", new com.alibaba.fastjson.JSONObject())).getType());
        // A chart value whose action is trigger yields a TextCell, not chart content.
        assertTrue(CellContentFactory.create("chart", com.alibaba.fastjson.JSONObject.parseObject("{\"action\":\"trigger\"}")) instanceof TextCell);
        assertTrue(((LinkData) CellContentFactory.create("bias", null)).getData().isEmpty());
        assertTrue(CellContentFactory.create("widget", com.alibaba.fastjson.JSONObject.parseObject("{\"type\":\"button\"}")) instanceof ImageCell);
        assertEquals("slider", ((CellModel) CellContentFactory.create("widget", com.alibaba.fastjson.JSONObject.parseObject("{\"type\":\"slider\"}"))).getWidgetType());
        // A widget value that is not a JSON object still gives a CellModel, with an empty widget
        // type.
        assertEquals("", ((CellModel) CellContentFactory.create("widget", "oops")).getWidgetType());
        // A null or unknown type yields no content at all.
        assertNull(CellContentFactory.create(null, "x"));
        assertNull(CellContentFactory.create("unknown", "x"));
    }
}
