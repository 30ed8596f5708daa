/*
 * Exposes image sharing to JavaScript and reports its outcome as events. shareWithOptions hands a
 * non-empty imageUri to the ShareDispatcher singleton with this module as the result listener. The
 * dispatcher later calls invoke with a status code, which goes out as a shareEventResult event
 * carrying a message from ShareMessages. onActivityResult routes the share activity's result back
 * to the dispatcher.
 */
package com.torverex.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class FCTShareManager extends ReactContextBaseJavaModule implements ActivityEventListener, ShareResultListener {
    private static String TAG = "FCTShareManager";

    private static final String EVENT_SHARE_RESULT = "shareEventResult";

    public FCTShareManager(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Status codes shared with JavaScript; each value indexes ShareMessages.MESSAGES and
        // matches the numbers ShareDispatcher passes to invoke.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("ShareSuccess", 0);
        constants.put("ShareUserCancelFail", 1);
        constants.put("ShareFileOpenFail", 2);
        constants.put("ShareSystemErrorFail", 3);
        constants.put("ShareParameterErrorFail", 4);
        constants.put("ShareNoTargetAppFail", 5);
        constants.put("SharePermissionDeniedFail", 6);
        return constants;
    }

    @ReactMethod
    public void shareWithOptions(ReadableMap options) {
        final String imageUri = options.getString("imageUri");
        // An empty URI returns without emitting any event, so JavaScript hears nothing back for
        // that call.
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        ShareDispatcher.getInstance().share(this.getCurrentActivity(), imageUri, this);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void invoke(int status) {
        WritableMap map = Arguments.createMap();
        map.putInt("result", status);
        // status must lie in 0 to 6, the index range of MESSAGES.
        map.putString("description", ShareMessages.MESSAGES[status]);
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_SHARE_RESULT, map);
    }

    @Override
    public void onActivityResult(Activity activity,
                                 int requestCode, int resultCode, Intent data) {
        //分享界面的请求码
        if (requestCode == ShareDispatcher.ACTIVITY_REQUEST_CODE) {
            // Only request code 1 is forwarded; results of other activities started from this host
            // are ignored here.
            ShareDispatcher.getInstance().onShareResult(requestCode, resultCode, data);
        }
    }
}
