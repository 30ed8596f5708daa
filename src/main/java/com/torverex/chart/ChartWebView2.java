/*
 * Hosts a chart page in a WebView and connects it to React Native and to native touch handling.
 * The page is built by putting a header into the "{{head}}" slot of a body. The parts come either
 * from cached raw-resource templates, chosen by whether the base server is a network URL and by
 * the v10 flag, or from the htmlSource map, whose parts may be URLs, resource names or literal
 * text. loadChart queues the view with ChartRegistry.ChartLifecycle; when the page calls
 * onResumeChart, the next queued chart is started and the stored config is pushed to the page.
 * Page callbacks arrive through the "MyContent" and "LegacyGestureEventAPI" JavaScript interfaces,
 * and TouchHelper decides whether touches go to the chart, the zoom listener or the parent.
 */
package com.torverex.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.Logger;
import com.torverex.base.resource.AppConfig;
import com.torverex.base.resource.ResourceLoader;
import com.torverex.base.resource.StringUtils;
import com.torverex.base.widget.BaseWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图表WebView
 */
public abstract class ChartWebView2 extends BaseWebView {

    /**
     * The raw-resource templates are static, so the first chart that needs them reads them once
     * per process and every later instance shares them.
     */
    private static String chartTemplate;
    private static String headerTemplate;

    private static String headerV10Template;
    private static String offlineHeaderTemplate;
    /**
     * Marker in the body template that the chosen header text replaces.
     */
    private static String headPlaceholder = "{{head}}";
    private static String pointCancelEvent = "pointCancel";

    /**
     * True once the chart has been queued or its HTML requested; loadChart does nothing while it
     * is set, and a change of base server clears it.
     */
    protected boolean loaded;

    private String htmlHeader;
    private String htmlBody;

    private String fullHtml;

    private ReadableMap htmlSource;

    private String options;
    private String config;

    private boolean destroyed;
    /**
     * Set by reload and cleared by reset; while it is set, further reloads are ignored and
     * onResumeChart reports the finished load through onChartLoaded.
     */
    protected boolean pending;
    /**
     * Guards composeAndLoad so the composed page is loaded at most once until reload clears it.
     */
    private boolean htmlLoaded = false;

    /**
     * Used as the base URL of every loadDataWithBaseURL call; while it is empty, loadChart will
     * not queue the chart.
     */
    private String baseServer = "";

    private boolean v10 = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so page
     * callbacks posted here run on that thread rather than on the JavaScript bridge thread.
     */
    private Handler loadHandler = new Handler();
    /**
     * Set when the page calls onResumeChart and cleared when the base server changes.
     */
    private boolean ready = false;

    /**
     * Created as a field initializer, which runs after super(context), so its GestureDetector
     * already has a context; the constructor then registers it as a JavaScript interface.
     */
    public TouchHelper touchHelper = new TouchHelper();

    /**
     * Touches start with override on and gesture filtering off, so every event goes through
     * TouchHelper.dispatchTouch, and the parent may intercept unless the page prevents it.
     */
    public ChartWebView2(Context context) {
        super(context);
        registerJsInterfaces();
        setBackgroundColor(Color.TRANSPARENT);
        initTouchState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // setWebContentsDebuggingEnabled is a static, app-wide switch available from KitKat; it is
        // turned on only when the application is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isDebuggableApp()) {
            setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching turns the app-wide switch off again, whatever the debuggable flag says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(false);
        }
    }

    private boolean isDebuggableApp() {
        ApplicationInfo info = getContext().getApplicationInfo();
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void initTouchState() {
        touchHelper.setOverrideTouch(true);
        touchHelper.setHandleGestures(false);
    }

    public void setBaseServer(String server) {
        String substitutedServer = StringUtils.normalize(server);

        if (!URLUtil.isNetworkUrl(substitutedServer) && !substitutedServer.startsWith("/")) {
            substitutedServer += "/";
        }

        if (!StringUtils.isEqual(this.baseServer, substitutedServer)) {
            this.loaded = false;
            this.ready = false;
        }
        this.baseServer = substitutedServer;
    }

    public void setV10(boolean v10) {
        this.v10 = v10;
    }

    public String getOptions() {
        return this.options;
    }

    /**
     * Each options change is also forwarded to the zoom listener, if one is set.
     */
    public void setOptions(String options) {
        this.options = options;
        touchHelper.forwardEvent(options);
    }

    public String getConfig() {
        return this.config;
    }

    /**
     * The raw string is stored even when it is not valid JSON; only a parsable config with an
     * "options" object updates the options. For example, {"options":{"a":1}} sets options to
     * {"a":1}.
     */
    public void setConfig(String config) {
        this.config = config;
        try {
            final JSONObject configJson = new JSONObject(config);
            if (configJson.has("options")) {
                setOptions(configJson.getJSONObject("options").toString());
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    public ReadableMap getHtmlSource() {
        return htmlSource;
    }

    public void setHtmlSource(ReadableMap htmlSource) {
        this.htmlSource = htmlSource;
    }

    /**
     * 图表绑定
     */
    @SuppressLint("AddJavascriptInterface")
    private void registerJsInterfaces() {
        // "MyContent" exposes this view's JavascriptInterface methods, such as loadEnd and
        // doHyper; "LegacyGestureEventAPI" exposes TouchHelper's preventParentTouch and
        // preventParentZoom.
        addJavascriptInterface(this, "MyContent");
        addJavascriptInterface(touchHelper, "LegacyGestureEventAPI");
    }

    /**
     * 加入图表加载队列
     */
    public void loadChart() {
        // Setting loaded before enqueueing keeps repeated calls from queuing the same view twice.
        if (hasBaseServer() && !loaded) {
            loaded = true;
            ChartRegistry.ChartLifecycle.enqueue(this);
        }
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public boolean hasBaseServer() {
        return StringUtils.isNotEmpty(this.baseServer);
    }

    /**
     * 加载图表HTML源码
     */
    protected void loadHtml() {
        // In source mode the map's "header" and "html" entries are used. Nothing happens once
        // htmlLoaded is set or when no source map has been given.
        if (AppConfig.useHtmlSource()) {
            if (getHtmlSource() != null && !htmlLoaded) {
                loadHeaderAndBody(getHtmlSource().getString("header"), getHtmlSource().getString("html"));
            }
        } else {
            loaded = true;

            // 读取Asset文件
            loadAssetTemplates();

            String header;

            // A network base server gets the online header, or its v10 variant after setV10(true);
            // any other base gets the offline header.
            if (URLUtil.isNetworkUrl(baseServer)) {
                header = v10 ? headerV10Template : headerTemplate;
            } else {
                header = offlineHeaderTemplate;
            }

            //替换页面中模板内容
            String html = chartTemplate.replace(headPlaceholder, header);

            //加载html
            loadDataWithBaseURL(baseServer, html, "text/html", "UTF-8", null);
        }
    }

    /**
     * 读取Asset文件
     */
    private void loadAssetTemplates() {
        // TextUtils.isEmpty also treats a read that returned an empty string as missing, so that
        // template is read again on the next call.
        if (TextUtils.isEmpty(chartTemplate)) {
            chartTemplate = ResourceLoader.readRawResource(getContext(), "public_fr_assets_html_android_chart");
        }

        if (TextUtils.isEmpty(headerTemplate)) {
            headerTemplate = ResourceLoader.readRawResource(getContext(), "public_fr_assets_html_android_chart_header");
        }

        if (TextUtils.isEmpty(headerV10Template)) {
            headerV10Template = ResourceLoader.readRawResource(getContext(), "public_fr_assets_html_android_chart_header_v10");
        }

        if (TextUtils.isEmpty(offlineHeaderTemplate)) {
            offlineHeaderTemplate = ResourceLoader.readRawResource(getContext(), "public_fr_assets_html_android_chart_header_offline");
        }
    }

    /**
     * 按来源（网络地址、资源名或原文）读取页头和页体
     */
    private void loadHeaderAndBody(String header, String body) {
        // A network header is fetched asynchronously and tries to compose from its callback. A
        // name listed in isHeaderAsset is read from raw resources, and any other value is taken as
        // the header text itself.
        if (URLUtil.isNetworkUrl(header)) {
            ResourceLoader.loadRemoteSource(header, new ResourceLoader.LoadCallback() {
                @Override
                public void onLoaded(String data) {
                    setHtmlHeader(data);
                    composeAndLoad();
                }
            });
        } else if (isHeaderAsset(header)) {
            setHtmlHeader(ResourceLoader.readRawResource(getContext(), header));
        } else {
            setHtmlHeader(header);
        }
        // The body follows the same three cases, and each finished body also tries to compose.
        // composeAndLoad waits until both parts are present, so whichever side finishes last loads
        // the page.
        if (URLUtil.isNetworkUrl(body)) {
            ResourceLoader.loadRemoteSource(body, new ResourceLoader.LoadCallback() {
                @Override
                public void onLoaded(String data) {
                    setHtmlBody(data);
                    composeAndLoad();
                }
            });
        } else if (isBodyAsset(body)) {
            setHtmlBody(ResourceLoader.readRawResource(getContext(), body));
            composeAndLoad();
        } else {
            setHtmlBody(body);
            composeAndLoad();
        }

        loadAssetTemplates();
    }

    private boolean isHeaderAsset(String source) {
        return source.equals("public_fr_assets_html_android_chart_header")
                || source.equals("public_fr_assets_html_android_chart_header_v10");
    }

    private boolean isBodyAsset(String source) {
        return source.equals("public_fr_assets_html_android_chart");
    }

    private void setHtmlHeader(String html) {
        this.htmlHeader = html;
    }

    private void setHtmlBody(String html) {
        this.htmlBody = html;
    }

    private void composeAndLoad() {
        // Returns early until both header and body exist; the flag is set before loading so a
        // second callback cannot load the page twice.
        if (this.htmlHeader == null || this.htmlBody == null || htmlLoaded) {
            return;
        } else {
            htmlLoaded = true;
        }
        this.fullHtml = this.htmlBody.replace(headPlaceholder, this.htmlHeader);

        // Network callbacks may run off the UI thread, and WebView calls belong on the UI thread,
        // so the load is posted there when needed.
        if (UiThreadUtil.isOnUiThread()) {
            loadDataWithBaseURL(baseServer, fullHtml, "text/html", "UTF-8", null);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadDataWithBaseURL(baseServer, fullHtml, "text/html", "UTF-8", null);
                }
            });
        }
    }

    /**
     * 获取loadHandler
     */
    protected Handler getLoadHandler() {
        // Recreated lazily if null, on the looper of the calling thread.
        if (loadHandler == null) {
            loadHandler = new Handler();
        }
        return loadHandler;
    }

    /**
     * 页面就绪：加载配置，并让队列中的下一个图表开始加载
     */
    @Override
    public void onResumeChart() {
        // The chart is marked ready and the registry starts the next queued chart before the
        // config is pushed to this page.
        ready = true;
        ChartRegistry.ChartLifecycle.loadNext();
        if (this.config != null) {
            invokeJs("loadChartHandler", this.config);
        }
        if (pending) {
            if (UiThreadUtil.isOnUiThread()) {
                onChartLoaded();
            } else {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // pending is checked again when the posted task runs, since reset may
                        // clear it in between.
                        if (pending) {
                            onChartLoaded();
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新
     */
    public void reload() {
        // pending blocks overlapping reloads until reset clears it.
        if (pending) {
            return;
        }
        pending = true;

        this.options = null;
        this.config = null;

        // TouchHelper.reset turns override off, turns gesture filtering on and notifies the zoom
        // listener; initTouchState then reapplies this view's starting touch setup.
        touchHelper.reset();
        initTouchState();

        // If the HTML was already requested, the view is cleared and the page reloaded, with
        // htmlLoaded cleared so source mode can compose again; otherwise the chart is queued as on
        // its first load.
        if (loaded) {
            clearView();
            htmlLoaded = false;
            loadHtml();
        } else {
            loadChart();
        }
    }

    public boolean isPending() {
        return pending;
    }

    public void reset() {
        // Sets the view id to -1 and clears pending so the next reload proceeds.
        setId(-1);
        pending = false;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
    }

    /* ------------------------------- JavascriptInterface Callback Methods ------------------------------- */

    @JavascriptInterface
    public void loadEnd() {
        // The view's context must be a ReactContext; "onLoadFinished" is emitted for this view's
        // id with no payload.
        final ReactContext reactContext = (ReactContext) this.getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "onLoadFinished", null);
    }

    @JavascriptInterface
    public void doHyper(final String url) {
        // JavaScript interface methods run on a WebView background thread, so the click is posted
        // to the load handler before onHyperClick runs.
        getLoadHandler().post(new Runnable() {
            @Override
            public void run() {
                onHyperClick(url);
            }
        });
    }

    @JavascriptInterface
    public void doTClick(final String event) {
        // Takes the same path as doHyper; the tap event string reaches onHyperClick unchanged.
        getLoadHandler().post(new Runnable() {
            @Override
            public void run() {
                onHyperClick(event);
            }
        });
    }

    @JavascriptInterface
    public void setUseChartEventAPI(boolean flag) {
        touchHelper.setTouchControlEnabled(flag);
    }

    /* ------------------------------- Trigger Chart Event Method ------------------------------- */

    public void triggerEvent(final String eventName, JSONObject eventParams, WVJBResponseCallback callback) {
        // A "pointCancel" event first clears the native point selection and is then sent like any
        // other event.
        handleEventCancel(eventName);

        JSONObject dataJson = new JSONObject();

        try {
            // The page receives {"event": name, "data": params} as one JSON string through
            // triggerChartEvent.
            dataJson.put("event", eventName);
            dataJson.put("data", eventParams);
            invokeJsWithCallback("triggerChartEvent", dataJson.toString(), callback);
        } catch (JSONException e) {
            Logger.error("operate JSONObject cause exception", e);
        }
    }

    private void handleEventCancel(String eventName) {
        if (pointCancelEvent.equals(eventName)) {
            setPointSelected(false);
        }
    }

    /* ------------------------------- Refresh Chart Methods ------------------------------- */

    public void refreshOptions(String options) {
        // The stored config is sent first and the new options second, so the page refreshes its
        // data under the current config.
        this.options = options;
        invokeJs("refreshConfig", getConfig());
        invokeJs("refreshData", this.options);
    }

    public void updateConfig(String config) {
        // setConfig may replace the options from the config's "options" object, so the data sent
        // next is the updated options.
        setConfig(config);
        invokeJs("refreshConfig", getConfig());
        invokeJs("refreshData", this.options);
    }

    public void loadConfig(String config) {
        setConfig(config);
        invokeJs("loadChartHandler", getConfig());
    }

    public void refreshPageData(int pageIndex, String options) {
        this.options = options;
        invokeJs("refreshConfig", getConfig());
        // Options and page index are joined with "__rn_pr__"; for example, options "{}" and page 2
        // become "{}__rn_pr__2".
        invokeJs("refreshIndexData", this.options + "__rn_pr__" + pageIndex);
    }

    /* ------------------------------- Touch Handling Methods ------------------------------- */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With override on, TouchHelper.dispatchTouch decides the result; otherwise BaseWebView
        // handles the touch.
        if (touchHelper != null && touchHelper.isOverrideTouch()) {
            return touchHelper.dispatchTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean shouldInterceptTouch() {
        // With override on, the parent may intercept only when TouchHelper.canScrollParent allows
        // it.
        if (touchHelper != null && touchHelper.isOverrideTouch()) {
            return touchHelper.canScrollParent();
        }
        return super.shouldInterceptTouch();
    }

    /**
     * 内部类
     */
    public class TouchHelper {
        /**
         * Set by the page through setUseChartEventAPI; while it is true, the WebView handles
         * touches itself and the page may block parent scrolling.
         */
        private boolean touchControlEnabled = false;
        private boolean allowParentTouch = true;
        private ChartCallback zoomListener;
        private GestureDetector gestureDetector;
        private boolean overrideTouch = false;
        /**
         * When true, dispatchTouch drops every event the gesture detector did not consume.
         */
        private boolean handleGestures = true;

        public TouchHelper() {
            // The listener consumes only down and single-tap-up events; the other
            // SimpleOnGestureListener callbacks keep their default of false.
            this.gestureDetector = new GestureDetector(ChartWebView2.this.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    });
        }

        @JavascriptInterface
        public void preventParentTouch(boolean prevent) {
            if (touchControlEnabled) {
                // This applies only when the chart event API is enabled. A page that prevents
                // parent touch keeps the parent from scrolling (see canScrollParent).
                this.allowParentTouch = !prevent;
            }
        }

        @JavascriptInterface
        public void preventParentZoom() {
            if (this.zoomListener != null) {
                zoomListener.onPreventParentZoom();
            }
        }

        public boolean dispatchTouch(MotionEvent event) {
            // The detector sees every event first, so it keeps tracking the gesture even when the
            // event is then dropped.
            boolean rawTriggered = gestureDetector.onTouchEvent(event);
            if (handleGestures && !rawTriggered) {
                return false;
            }

            if (touchControlEnabled) {
                // 使用图表事件API时交由WebView默认处理
                return ChartWebView2.super.onTouchEvent(event);
            }

            boolean allowPrevent = false;

            if (zoomListener != null) {
                allowPrevent = zoomListener.onTouch(event);
            }

            // The zoom listener, when set, and handleTouch both run, and the event counts as
            // consumed if either of them takes it.
            boolean allowTriggerCharts = ChartWebView2.this.handleTouch(event);

            return allowTriggerCharts || allowPrevent;
        }

        public boolean canScrollParent() {
            // With this view's starting state (handleGestures false), this equals
            // allowParentTouch, which the page can clear through preventParentTouch.
            return !handleGestures && allowParentTouch;
        }

        public void forwardEvent(String options) {
            if (zoomListener != null) {
                zoomListener.onOptionsChanged(options);
            }
        }

        /**
         * Restores the field defaults, which differ from this view's starting state; reload
         * reapplies that state afterwards through initTouchState.
         */
        private void reset() {
            this.touchControlEnabled = false;
            this.allowParentTouch = true;
            this.overrideTouch = false;
            this.handleGestures = true;
            if (this.zoomListener != null) {
                zoomListener.onReset();
            }
        }

        public void setTouchControlEnabled(boolean enabled) {
            this.touchControlEnabled = enabled;
        }

        public void setZoomListener(ChartCallback callback) {
            this.zoomListener = callback;
        }

        public void setOverrideTouch(boolean overrideTouch) {
            this.overrideTouch = overrideTouch;
        }

        public boolean isOverrideTouch() {
            return overrideTouch;
        }

        public void setHandleGestures(boolean handleGestures) {
            this.handleGestures = handleGestures;
        }
    }

    /* ------------------------------- Abstract Methods ------------------------------- */

    protected abstract void onHyperClick(String event);

    /**
     * Called on the UI thread from onResumeChart while a reload is pending.
     */
    protected abstract void onChartLoaded();

    /**
     * Called with false when a "pointCancel" event is triggered.
     */
    protected abstract void setPointSelected(boolean selected);

}
