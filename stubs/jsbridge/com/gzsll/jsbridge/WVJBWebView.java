// Stand-in for the JS-bridge WebView library (com.gzsll.jsbridge), which no registry we reach
// serves. Written from this app's callers: a WebView whose page and native code call each other's
// named handlers, with replies. Page -> native goes through the JavaScript interface
// "WVJBInterface"; native -> page through WebViewJavascriptBridge._handleMessageFromNative, which
// the bridge's JavaScript half (assets/WebViewJavascriptBridge.js) defines once it is injected.
package com.gzsll.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WVJBWebView extends WebView {
    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Messages to the page wait here until its half of the bridge is injected. */
    private List<JSONObject> startupQueue = new ArrayList<>();
    private long uniqueId;

    public WVJBWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Interface(), "WVJBInterface");
        setWebViewClient(new WVJBWebViewClient(this));
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (callback != null) {
                String callbackId = "native_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(message);
    }

    private synchronized void send(JSONObject message) {
        if (startupQueue != null) {
            startupQueue.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(final JSONObject message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative("
                        + JSONObject.quote(message.toString()) + ");", null);
            }
        });
    }

    /** A new page starts without the bridge's JavaScript half. */
    synchronized void onPageStarted() {
        if (startupQueue == null) {
            startupQueue = new ArrayList<>();
        }
    }

    /** Puts the bridge's JavaScript half into the page, then sends what waited for it. */
    synchronized void injectJavascriptFile() {
        try (InputStream in = getContext().getAssets().open("WebViewJavascriptBridge.js")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            throw new IllegalStateException("WebViewJavascriptBridge.js is missing from the assets", e);
        }
        List<JSONObject> queued = startupQueue;
        startupQueue = null;
        if (queued != null) {
            for (JSONObject message : queued) {
                dispatch(message);
            }
        }
    }

    /** A message from the page: a call of a native handler, or the reply to a native call. */
    private void receive(String json) {
        try {
            JSONObject message = new JSONObject(json);
            Object data = message.opt("data");
            if (message.has("responseId")) {
                WVJBResponseCallback callback = responseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.callback(message.opt("responseData"));
                }
                return;
            }
            WVJBHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            WVJBResponseCallback reply = callbackId == null ? null : new WVJBResponseCallback() {
                @Override
                public void callback(Object data) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }
                    send(response);
                }
            };
            handler.request(data == null ? JSONObject.NULL : data, reply);
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a bridge message: " + json, e);
        }
    }

    private class Interface {
        @JavascriptInterface
        public void notice(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receive(json);
                }
            });
        }
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
