/*
 * A native module registered under the TAG name, with one JavaScript-callable method that hides
 * the keyboard through TextToolbar.
 */
package com.torverex.report;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.text.TextToolbar;

public class FCTReportComponentModule extends ReactContextBaseJavaModule {

    /**
     * getName returns this value, so it is also the name JavaScript uses to find the module.
     */
    private static final String TAG = "FCTReportComponentModule";
    public FCTReportComponentModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void globalBlur() {
        TextToolbar.hideKeyboard();
    }
}
