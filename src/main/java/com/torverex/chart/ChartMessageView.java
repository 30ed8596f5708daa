/*
 * A chart web view placed in a cell, which reports to React Native through a single
 * "onSendCellMessage" event. Chart bridge events, hyperlink clicks and a one-time "initialized"
 * notice are each wrapped by sendMessage as {type, data}. They are sent to the reactTag stored by
 * setCellIndex, with row and column added once an index is set, so setCellIndex has to run before
 * any message goes out. onRelease clears the initialized flag and unregisters the view from
 * ChartViewRegistry, so a reused view can announce itself again.
 */
package com.torverex.chart;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.Logger;
import com.torverex.base.resource.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartMessageView extends ChartWebView2 {
    private int reactTag;
    /**
     * Both indexes start at -1, meaning no cell index has been set yet; sendMessage leaves row and
     * column out only while both are still -1.
     */
    private int column = -1;
    private int row = -1;

    public ChartMessageView(Context context) {
        super(context);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // The handler is registered during construction, so chart events sent from the page's
        // first load are already captured.
        registerJsInterfaces();
    }

    private void registerJsInterfaces() {
        registerHandler("listenChartEvent", new WVJBHandler() {
            @Override
            public void request(Object dataStr, WVJBResponseCallback callback) {
                try {
                    // The bridge payload may be any object; its string form is parsed as JSON, and
                    // a payload that does not parse is logged and dropped.
                    JSONObject data = new JSONObject(dataStr.toString());
                    sendMessage("event", data);
                } catch (JSONException e) {
                    Logger.error("Error in parsing bridge json string");
                }
            }
        });
    }

    /**
     * The reactTag becomes the target view of every event sendMessage emits, and row and column
     * are copied into each message.
     */
    public void setCellIndex(int reactTag, int column, int row) {
        this.reactTag = reactTag;
        this.column = column;
        this.row = row;
    }

    /** The reloaded page is ready: the reload is over. */
    @Override
    protected void onChartLoaded() {
        pending = false;
    }

    @Override
    protected void onRelease() {
        // Clearing the flag lets initTouchState send "initialized" again after the view is reused.
        initialized = false;
        ChartViewRegistry.INSTANCE.unregister(this);
    }

    public boolean isCellActive() {
        // The cell counts as active exactly when the inherited loaded flag is set.
        return loaded;
    }

    @Override
    protected void onHyperClick(String data) {
        // 点击事件
        JSONObject infoData = null;
        try {
            infoData = new JSONObject(data);
        } catch (JSONException e) {
            Logger.error("Error in new create Info json");
        }
        sendMessage("hyperlink", infoData);
    }

    private boolean initialized = false;
    /**
     * The flag makes the "initialized" event go out at most once between releases.
     */
    public void initTouchState() {
        if (initialized) return;
        initialized = true;
        try {
            JSONObject initData = new JSONObject();
            initData.put("event", "initialized");
            sendMessage("event", initData);
        } catch (JSONException e) {
            Logger.error("Error in new create Init Event json");
        }
    }

    /**
     * On a conversion failure an empty map is sent as data, so the event still fires.
     */
    private void sendMessage(String type, JSONObject data) {
        WritableMap messageData = null;
        try {
            JSONObject message = new JSONObject();
            message.put("type", type);
            message.put("data", data);
            messageData = JsonUtils.toWritableMap(message);
        } catch (JSONException e) {
            Logger.error("Error in new create cell message");
        }
        WritableMap param = Arguments.createMap();
        param.putMap("data", messageData != null ? messageData : Arguments.createMap());
        // The test is OR, so a partly set index still sends both values; for example, row 2 with
        // column -1 sends row=2 and column=-1.
        if (column != -1 || row != -1) {
            param.putInt("row", row);
            param.putInt("column", column);
        }
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(reactTag, "onSendCellMessage", param);
    }

    /**
     * Left empty because cells have no GestureHelper whose point state could be updated.
     */
    @Override
    protected void setPointSelected(boolean selected) {
        // GestureHelper在单元格中不使用
    }


}
