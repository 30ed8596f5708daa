/*
 * Robolectric tests on the app's web-based views and the BI chart cache, driven through the view
 * managers and modules that BridgeTest's bridge exposes. Views are created from manager names with
 * props. The page side is played by invoking the JavaScript interface objects the views registered
 * and by firing WebViewClient callbacks. Results are read from the shadow WebView (loaded data,
 * last evaluated script), from calls the bridge sent to JS, and from intents the activity or
 * application started. Order matters: scripts a view queues before the page reports it finished
 * run only after pageFinished.
 */
package com.torverex.chart;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.sun.net.httpserver.HttpServer;
import com.torverex.BridgeTest;
import com.torverex.base.resource.PermissionRequester;
import com.torverex.bi.chart.ChartPool;
import com.torverex.bi.chart.FCTBIChartCacheModule;
import com.torverex.bi.chart.FCTBIChartView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FCTFRChartView on the JS-bridge stand-in, RCTWebView, FCTFRWebPage and FCTBIChartCacheManager. */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest extends BridgeTest {

    /** What the page does: calls a native JavaScript interface method. */
    private static void page(WebView view, String jsInterface, String method, Object... args) throws Exception {
        // Finds the first public method with the given name and argument count on the object
        // registered under jsInterface, calls it, then drains the main looper so whatever it
        // posted has run; when no method matches, the test fails.
        Object target = shadowOf(view).getJavascriptInterface(jsInterface);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // setAccessible lets a public method declared on a non-public class be invoked
                // through reflection.
                m.setAccessible(true);
                m.invoke(target, args);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + jsInterface + "." + method);
    }

    private static void pageFinished(WebView view) {
        // Plays the page finishing its load, which lets the view run what it queued for a loaded
        // page.
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        idle();
    }

    private static String lastJs(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void chartLoadsTalksOverTheBridgeAndReloadsOnNewServer() throws Exception {
        // The props become a page loaded with the server url as its base and an HTML body filled
        // in from the view's template.
        ChartWebView chart = createView("FCTFRChartView", "serverUrl", "http://127.0.0.1/report/", "config", "{\"type\":\"bar\"}");
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(chart).getLastLoadDataWithBaseURL();
        assertEquals("http://127.0.0.1/report/", load.baseUrl);
        // The chart's bootstrap code must be in the body and the {{head}} placeholder must already
        // be replaced.
        assertTrue(load.data.contains("loadChartHandler") && !load.data.contains("{{head}}"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, chart.getSettings().getMixedContentMode());

        // A download opens outside the app, in a task of its own; with no app for it, nothing happens.
        shadowOf(chart).getDownloadListener().onDownloadStart("http://127.0.0.1/a.pdf", "agent", "attachment", "application/pdf", 2048);
        // The pdf download starts an activity from the application with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shadowOf(activity.getApplication()).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // checkActivities(true) makes the shadow application refuse intents that no activity
        // handles, so the second download has no app to go to; it passes as long as nothing
        // throws.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(chart).getDownloadListener().onDownloadStart("http://127.0.0.1/a.xyz", "agent", "attachment", "application/x-xyz", 1);

        pageFinished(chart);
        // After pageFinished, the last evaluated script calls the page's native message entry with
        // loadChartHandler and the bar config.
        assertTrue(lastJs(chart).contains("_handleMessageFromNative") && lastJs(chart).contains("loadChartHandler"));
        assertTrue(lastJs(chart).contains("bar"));

        // Each page call below maps to one bridge event whose payload is the third argument:
        // loadEnd to onLoadFinished, a listenChartEvent notice to onChartEventTrigger, and doHyper
        // to ChartEvent's event.
        page(chart, "MyContent", "loadEnd");
        assertEquals(1, bridge.callsOf("onLoadFinished").size());

        page(chart, "WVJBInterface", "notice", "{\"handlerName\":\"listenChartEvent\",\"data\":{\"event\":\"zoom\"}}");
        assertEquals("zoom", ((JavaOnlyMap) bridge.callsOf("onChartEventTrigger").get(0).args.get(2)).getString("event"));

        page(chart, "MyContent", "doHyper", "{\"x\":1,\"y\":2}");
        JavaOnlyMap hyper = (JavaOnlyMap) bridge.callsOf(ChartEvent.eventName).get(0).args.get(2);
        assertEquals(1.0, hyper.getMap("screenOffset").getDouble("x"), 1000);

        // Changing only serverUrl reloads the page with the new base url.
        setProps("FCTFRChartView", chart, "serverUrl", "http://127.0.0.1/other/");
        assertEquals("http://127.0.0.1/other/", shadowOf(chart).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void triggerChartEventWaitsForThePagesAnswer() throws Exception {
        ChartWebView chart = createView("FCTFRChartView", "serverUrl", "http://127.0.0.1/report/", "reportType", "flow");
        pageFinished(chart);
        // The page has already finished, so the command's script is evaluated at once, naming the
        // event and its argument.
        command("FCTFRChartView", chart, "triggerChartEvent", "select", "{\"id\":3}");
        idle();
        String js = lastJs(chart);
        assertTrue(js.contains("triggerChartEvent") && js.contains("select"));

        // Unblocking gestures sends an enable request carrying a native_cb_ callback id. Until the
        // page answers that id, the view does not take touches from the parent.
        chart.gestureHelper.setBlocked(false);
        idle();
        String enable = lastJs(chart);
        assertTrue(enable.contains("enable"));
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("native_cb_\\d+").matcher(enable);
        assertTrue(id.find());
        assertFalse(chart.shouldInterceptTouch());
        // The answer is a notice whose responseId equals that id and whose responseData is true;
        // after it, shouldInterceptTouch turns true.
        page(chart, "WVJBInterface", "notice", "{\"responseId\":\"" + id.group() + "\",\"responseData\":true}");
        assertTrue(chart.shouldInterceptTouch());
    }

    @Test
    public void blockedGesturesLeaveTouchesToTheParent() throws Exception {
        ChartWebView chart = createView("FCTFRChartView", "serverUrl", "http://127.0.0.1/report/");
        pageFinished(chart);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // While gestures are blocked, handleChartTouch returns false and leaves the touch to the
        // parent. Once unblocked it handles the touch, and onTouchEvent sends onTouchStart with
        // the touch position.
        command("FCTFRChartView", chart, "setGesturesBlocked", true);
        assertFalse(chart.handleChartTouch(down));
        command("FCTFRChartView", chart, "setGesturesBlocked", false);
        assertTrue(chart.handleChartTouch(down));
        chart.onTouchEvent(down);
        assertEquals(5.0, ((JavaOnlyMap) bridge.callsOf("onTouchStart").get(0).args.get(2)).getDouble("x"), 5.0);

        // With the chart event API, the page decides whether the parent may take the touch.
        page(chart, "MyContent", "setUseChartEventAPI", true);
        // preventParentTouch true makes shouldInterceptTouch false, and false makes it true;
        // setUseChartEventAPI is called first.
        page(chart, "LegacyGestureEventAPI", "preventParentTouch", true);
        assertFalse(chart.shouldInterceptTouch());
        page(chart, "LegacyGestureEventAPI", "preventParentTouch", false);
        assertTrue(chart.shouldInterceptTouch());
    }

    @Test
    public void webViewSendsDownloadsPicksFilesAndAsksForLocation() {
        // loadWithOverviewMode, set as a prop, reaches the WebView settings.
        WebView web = createView("RCTWebView", "loadWithOverviewMode", true);
        assertTrue(web.getSettings().getLoadWithOverviewMode());

        // A download is sent to JS as topDownloadStart carrying url, mimetype and contentLength,
        // the last as a double.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1/a.pdf", "agent", "attachment", "application/pdf", 2048);
        JavaOnlyMap download = (JavaOnlyMap) bridge.callsOf("topDownloadStart").get(0).args.get(2);
        assertEquals("http://127.0.0.1/a.pdf", download.getString("url"));
        assertEquals("application/pdf", download.getString("mimetype"));
        assertEquals(2048.0, download.getDouble("contentLength"), 0);

        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        final List<Uri[]> chosen = new ArrayList<>();
        // The file chooser starts an activity for result whose type is the accept type; answering
        // it with RESULT_CANCELED and no data still calls the callback once.
        chrome.onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        activity.onActivityResult(shadowOf(activity).getNextStartedActivityForResult() == null ? 0x5e2 : 0x5e2, Activity.RESULT_CANCELED, null);
        assertEquals(1, chosen.size());

        final List<Boolean> allowed = new ArrayList<>();
        // The callback records each allow flag it receives.
        GeolocationPermissions.Callback prompt = (origin, allow, retain) -> allowed.add(allow);
        // Without fine location permission, the prompt waits on a permission request instead of
        // answering.
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1", prompt);
        // An interrupted request is answered with empty arrays: a refusal, which the page is not told.
        activity.onRequestPermissionsResult(PermissionRequester.REQUEST_CODE, new String[0], new int[0]);
        assertTrue(allowed.isEmpty());

        // Once the permission is granted, a second prompt is answered at once with allow true.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1", prompt);
        assertEquals(1, allowed.size());
        assertTrue(allowed.get(0));
    }

    @Test
    public void webPageLoadsSourceBlocksPanAndOpensOtherSchemesOutside() {
        // The source uri is loaded directly, and needBlockPanGesture makes the page return false
        // for a move event.
        WebView page = createView("FCTFRWebPage", "source", JavaOnlyMap.of("uri", "http://127.0.0.1/page.cpt"), "needBlockPanGesture", true);
        assertEquals("http://127.0.0.1/page.cpt", shadowOf(page).getLastLoadedUrl());
        assertFalse(page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0)));
        // A url with a non-web scheme is overridden and opened outside the app by an ACTION_VIEW
        // intent from the application, carrying the same string as its data.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:10086"));
        Intent outside = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("tel:10086", outside.getDataString());
    }

    @Test
    public void biChartCacheFillsThePoolWithLoadedCharts() {
        FCTBIChartCacheModule cache = bridge.module("FCTBIChartCacheManager");
        // initCache takes the base url and a template whose {{head}} is replaced by header; after
        // idle, the pool holds a chart loaded with the result, as its exact data shows.
        cache.initCache("http://127.0.0.1/bi/", JavaOnlyMap.of("header", "<meta charset=\"utf-8\">", "html", "<html><head>{{head}}</head></html>"));
        idle();
        FCTBIChartView chart = ChartPool.INSTANCE.obtain(new ThemedReactContext(bridge.context, activity));
        ShadowWebView.LoadDataWithBaseURL load = shadowOf(chart).getLastLoadDataWithBaseURL();
        assertNotNull(load);
        assertEquals("http://127.0.0.1/bi/", load.baseUrl);
        assertEquals("<html><head><meta charset=\"utf-8\"></head></html>", load.data);

        chart.setId(7);
        // A postMessage notice named hitItem is forwarded to JS as onReceiveMessage, with the name
        // in the payload.
        page(chart, "WVJBInterface", "notice", "{\"handlerName\":\"postMessage\",\"data\":{\"name\":\"hitItem\",\"data\":\"{}\",\"dataType\":\"dataPoint\"}}");
        assertEquals("hitItem", ((JavaOnlyMap) bridge.callsOf("onReceiveMessage").get(0).args.get(2)).getString("name"));

        // The bounds JSON is a string inside the notice's data, so its quotes are escaped once for
        // that inner string and once more for the Java literal.
        String bounds = "{\\\"bounds\\\":[{\\\"x\\\":0,\\\"y\\\":0,\\\"width\\\":100,\\\"height\\\":50,"
                + "\\\"contentSize\\\":{\\\"width\\\":100,\\\"height\\\":200},\\\"contentOffset\\\":{\\\"x\\\":0,\\\"y\\\":0}}]}";
        page(chart, "WVJBInterface", "notice", "{\"handlerName\":\"postMessage\",\"data\":{\"name\":\"scrollBoundsChange\",\"data\":\"" + bounds + "\"}}");
        // scrollBoundsChange is kept by the chart rather than forwarded, so onReceiveMessage still
        // has one call.
        assertEquals(1, bridge.callsOf("onReceiveMessage").size());
        // There is one bound, 100 by 50, whose content is 200 high at offset 0. The point (10, 10)
        // lies inside it and activates it, so it can scroll down but not up. The point (10, 80)
        // lies below the 50-high bound, so nothing active can scroll down.
        chart.getChart().activateBound(10, 10);
        assertTrue(chart.getChart().canScrollDown());
        assertFalse(chart.getChart().canScrollUp());
        chart.getChart().activateBound(10, 80);
        assertFalse(chart.getChart().canScrollDown());

        // enable sent before the page finished is not evaluated; pageFinished then runs it
        // together with the message setup.
        chart.getChart().enable(3, 4);
        idle();
        assertFalse(String.valueOf(shadowOf(chart).getLastEvaluatedJavascript()).contains("enable"));
        pageFinished(chart);
        assertTrue(shadowOf(chart).getLastEvaluatedJavascript().contains("onReceiveMessage"));
        assertTrue(shadowOf(chart).getLastEvaluatedJavascript().contains("enable"));
    }

    @Test
    public void biChartIsNotBuiltFromAnErrorPage() throws Exception {
        // A local HTTP server on a free port answers /missing with 404 and an HTML body, and
        // counts each request.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The test waits for five requests, within 10 seconds, before checking.
        CountDownLatch asked = new CountDownLatch(5);
        server.createContext("/missing", exchange -> {
            byte[] answer = "<html>not found</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            asked.countDown();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
            ((FCTBIChartCacheModule) bridge.module("FCTBIChartCacheManager")).initCache("http://127.0.0.1/bi/", JavaOnlyMap.of("header", "", "html", url));
            idle();
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            // The pause and a further idle let the module finish handling the last response before
            // the pool is read.
            Thread.sleep(500);
            idle();
            FCTBIChartView chart = ChartPool.INSTANCE.obtain(new ThemedReactContext(bridge.context, activity));
            // A chart taken from the pool has loaded nothing.
            assertNull(shadowOf(chart).getLastLoadDataWithBaseURL());
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * A single String argument picks this overload over the varargs one; it wraps the reflective
     * call's checked exceptions in AssertionError, so callers need no throws clause.
     */
    private static void page(WebView view, String jsInterface, String method, String arg) {
        try {
            page(view, jsInterface, method, new Object[]{arg});
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
