/*
 * A full-size chart web view behind the React Native "FCTFRChartView" component. Every touch is
 * first dispatched to JS as a TouchChartEvent, then routed either to the inherited
 * chartGestureHandler (the default) or to the inner GestureHelper, depending on which one the
 * manager enabled. Hyperlink clicks become ChartEvents that carry the click's position on screen.
 * GestureHelper keeps an "active" state in step with the chart script through enable/disable calls
 * confirmed by the chart, plus the "nativeHandleNext" and "pointCanceled" bridge events.
 */
package com.torverex.chart;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.Logger;
import com.torverex.base.resource.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Webview实现的图表
 */
public class ChartWebView extends ChartWebView2 {
    /**
     * The field is public so FCTChartComponentManager can switch modes from the reportType prop
     * and the setGesturesBlocked command.
     */
    public GestureHelper gestureHelper;
    private EventDispatcher eventDispatcher = null;

    public ChartWebView(Context context) {
        super(context);
        // The context must be a ReactContext; this dispatcher carries both ChartEvent and
        // TouchChartEvent.
        eventDispatcher = ((ReactContext) context).getNativeModule(UIManagerModule.class).getEventDispatcher();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (chartGestureHandler != null) {
            chartGestureHandler.setCallback(new ChartCallback(context, this));
        }
        gestureHelper = new GestureHelper(context);
        // The default mode is chart handler on and helper off; reset restores the same pair.
        chartGestureHandler.setEnabled(true);
        gestureHelper.setEnabled(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /** The reloaded page is ready: the reload is over. */
    @Override
    protected void onChartLoaded() {
        pending = false;
    }

    @Override
    protected void onRelease() {
        ChartViewPool.INSTANCE.remove(this);
    }

    @Override
    public void reset() {
        // After the base reset, the helper's state is cleared and the default handler mode is
        // restored.
        super.reset();
        gestureHelper.reset();
        chartGestureHandler.setEnabled(true);
        gestureHelper.setEnabled(false);
    }

    /**
     * This array is reused by every click instead of being allocated per event.
     */
    private final int[] screenLocation = new int[2];
    @Override
    protected void onHyperClick(String data) {
        // 点击事件
        WritableMap infoData;
        try {
            // If the payload does not parse, an empty map is used instead, so a ChartEvent is
            // still dispatched, only without position or offset.
            infoData = JsonUtils.toWritableMap(new JSONObject(data));
        } catch (JSONException e) {
            Logger.error("Error in new create Info WritableMap");
            infoData = Arguments.createMap();
        }
        // x and y are in DIP relative to the view; the view's screen position, in pixels, is
        // converted to DIP and added. For example, x=40 on a view 300 px from the left at density
        // 2 gives screenOffset.x = 40 + 150 = 190.
        if (infoData.hasKey("x") && infoData.hasKey("y")) {
            double x = infoData.getDouble("x"), y = infoData.getDouble("y");
            getLocationOnScreen(screenLocation);
            x += PixelUtil.toDIPFromPixel(screenLocation[0]);
            y += PixelUtil.toDIPFromPixel(screenLocation[1]);
            WritableMap offset = Arguments.createMap();
            offset.putDouble("x", x);
            offset.putDouble("y", y);
            infoData.putMap("screenOffset", offset);
        }
        eventDispatcher.dispatchEvent(new ChartEvent(getId(), infoData));
    }

    @Override
    @JavascriptInterface
    public void doHyper(final String query) {
        super.doHyper(query);
        // A chosen point sets pointCanceled, which keeps shouldIntercept true while the helper is
        // active, even after nativeHandleNext.
        setPointSelected(true);
    }

    @Override
    protected void setPointSelected(boolean selected) {
        gestureHelper.setPointCanceled(selected);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to JS first, whichever handler then consumes it.
        eventDispatcher.dispatchEvent(new TouchChartEvent(getId(), event));
        if (gestureHelper != null && gestureHelper.isEnabled()) {
            return gestureHelper.handleNestedTouch(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean shouldInterceptTouch() {
        if (gestureHelper != null && gestureHelper.isEnabled()) {
            return gestureHelper.shouldIntercept();
        } else {
            return super.shouldInterceptTouch();
        }
    }

    @Override
    public boolean handleChartTouch(MotionEvent event) {
        if (gestureHelper != null && gestureHelper.isEnabled()) {
            return gestureHelper.handleTouch(event);
        } else {
            return super.handleChartTouch(event);
        }
    }

    /**
     * Flow-mode gesture state. enabled selects this helper over chartGestureHandler; active means
     * the chart accepted "enable"; pendingDrag marks an activation caused by a tap; nextHandled
     * records that the chart passed the next gesture to native code; pointCanceled overrides
     * nextHandled for interception.
     */
    public class GestureHelper {
        private final GestureDetector gestureDetector;
        private boolean canIntercept = true;
        private boolean nextHandled = false;
        private boolean enabled = false;
        private boolean active = false;
        private boolean pendingDrag = false;
        private boolean pointCanceled = false;

        private GestureHelper(Context context) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }
            });
            // Every chart event is forwarded as "onChartEventTrigger" before its type is read, so
            // a payload with no "event" key is still forwarded; getString then throws, and the
            // exception is caught below.
            registerHandler("listenChartEvent", new WVJBHandler() {
                @Override
                public void request(Object dataStr, WVJBResponseCallback callback) {
                    try {
                        JSONObject data = new JSONObject(dataStr.toString());
                        WritableMap event = JsonUtils.toWritableMap(data);
                        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onChartEventTrigger", event);
                        String type = data.getString("event");
                        if ("nativeHandleNext".equals(type)) {
                            nextHandled = true;
                        } else if ("pointCanceled".equals(type)) {
                            // A "pointCanceled" event from the chart clears the flag that doHyper
                            // set.
                            setPointCanceled(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Only enabled, active and pointCanceled are reset; nextHandled and pendingDrag keep their
         * values.
         */
        void reset() {
            enabled = false;
            active = false;
            pointCanceled = false;
        }

        private void sendEnable(float x, float y, final boolean pending) {
            // While a tap-driven activation is in force, further enable requests, including those
            // from setBlocked(false), are skipped.
            if (this.active && this.pendingDrag) return;
            JSONObject data = new JSONObject();
            try {
                data.put("x", x);
                data.put("y", y);
                triggerEvent("enable", data, new WVJBResponseCallback() {
                    @Override
                    public void callback(Object result) {
                        // State changes only when the chart answers true, so active stays
                        // unchanged until that reply arrives.
                        if ((Boolean) result) {
                            GestureHelper.this.active = true;
                            GestureHelper.this.pendingDrag = pending;
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        private void sendDisable() {
            // A disable request is sent only when the helper is active, and the flags clear only
            // on a true reply.
            if (this.active) {
                triggerEvent("disable", null, new WVJBResponseCallback() {
                    @Override
                    public void callback(Object result) {
                        if ((Boolean) result) {
                            GestureHelper.this.active = false;
                            GestureHelper.this.pendingDrag = false;
                        }
                    }
                });
            }
        }

        public void setBlocked(boolean blocked) {
            // value is the wanted active state, so nothing happens when it already matches. Nested
            // scrolling follows value only in flow mode. For example, setBlocked(false) while
            // inactive turns nested scrolling on, clears nextHandled and asks for enable at (0,0)
            // without pendingDrag.
            boolean value = !blocked;
            if (this.active != value) {
                if (enabled) ChartWebView.this.setNestedScrollingEnabled(value);
                if (value) {
                    nextHandled = false;
                    sendEnable(0, 0, false);
                } else {
                    sendDisable();
                }
            }
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }


        /* -------- 单指按下时允许嵌套滚动，多指按下时禁用 -------- */
        private boolean handleNestedTouch(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ChartWebView.this.setNestedScrollingEnabled(true);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    ChartWebView.this.setNestedScrollingEnabled(false);
                    break;
            }
            // This calls the superclass handler directly, so this class's onTouchEvent, with its
            // TouchChartEvent dispatch, is not entered again.
            return ChartWebView.super.onTouchEvent(ev);
        }

        /* -------- 未激活时单击激活图表手势，激活后交给图表处理 -------- */
        private boolean handleTouch(MotionEvent event) {
            int action = event.getActionMasked();
            if (!active) {
                // The listener answers true for down and for a single tap, so only the ACTION_UP
                // that completes a tap sends enable, with coordinates in DIP and pendingDrag set.
                if (gestureDetector.onTouchEvent(event)) {
                    if (action == MotionEvent.ACTION_UP) {
                        sendEnable(PixelUtil.toDIPFromPixel(event.getX()), PixelUtil.toDIPFromPixel(event.getY()), true);
                    }
                }
            } else {
                ChartWebView.super.handleChartTouch(event);
            }
            // The result is always true, so the helper consumes every event in the sequence
            // whether or not it is active.
            return true;
        }

        private boolean shouldIntercept() {
            // Interception is allowed unless the chart asked native code to handle the next
            // gesture; a selected point overrides that. nextHandled=true with pointCanceled=false
            // gives false.
            canIntercept = !nextHandled || pointCanceled;
            return active && canIntercept;
        }

        public void setPointCanceled(boolean pointCanceled) {
            this.pointCanceled = pointCanceled;
        }
    }

}
