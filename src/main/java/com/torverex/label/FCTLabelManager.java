/*
 * Registers the native view FCTLabel, backed by LabelView, whose single prop, source, carries an
 * HTML string and two boolean display flags.
 */
package com.torverex.label;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.torverex.base.resource.ReadableMapReader;

public class FCTLabelManager extends SimpleViewManager<LabelView> {

    @Override
    protected LabelView createViewInstance(ThemedReactContext reactContext) {
        return new LabelView(reactContext);
    }

    @ReactProp(name = "source")
    public void setSource(LabelView view, ReadableMap source) {
        // All three values are read from the same map and applied together each time source
        // changes.
        String htmlString = ReadableMapReader.getString(source, "HTMLString");

        view.setHTMLString(htmlString);
        view.setTruncatingTail(ReadableMapReader.getBoolean(source, "truncatingTail"));
        view.setSingleLine(ReadableMapReader.getBoolean(source, "singleLine"));
    }

    @Override
    public String getName() {
        return "FCTLabel";
    }
}
