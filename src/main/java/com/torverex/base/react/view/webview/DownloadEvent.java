/*
 * Carries one download-start payload from a web view to JS, addressed to the view's tag.
 */
package com.torverex.base.react.view.webview;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The page started a download: JS's onDownloadStart.
 */
public class DownloadEvent extends Event<DownloadEvent> {
    private final WritableMap payload;

    public DownloadEvent(int viewTag, WritableMap payload) {
        super(viewTag);
        this.payload = payload;
    }

    @Override
    public String getEventName() {
        return "topDownloadStart";
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Sends the caller's map as the event body, with this view's tag and the event name.
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), payload);
    }
}
