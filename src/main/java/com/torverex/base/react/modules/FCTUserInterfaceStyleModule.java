/*
 * Reports the system light or dark setting to JavaScript. The night bits of the configuration are
 * read once at construction for the constants. Later changes are pushed as
 * "fctUserInterfaceStyleDidChange" events by notifyForChange, which runs on host resume, from a
 * configuration-changed receiver registered while the host is resumed, and from unlockAutoChange.
 * These paths share mLastEmittedMode, so an unchanged mode is not emitted twice unless forced.
 */
package com.torverex.base.react.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torverex.base.Logger;

import java.util.HashMap;
import java.util.Map;

public class FCTUserInterfaceStyleModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String LIGHT_CONTENT = "lightContent";
    private static final String DARK_CONTENT = "darkContent";
    private static final String USER_INTERFACE_STYLE = "userInterfaceStyle";

    private final ReactApplicationContext mReactContext;
    /**
     * Holds this module so configuration broadcasts route back into notifyForChange.
     */
    private final BroadcastReceiver mReceiver = new ConfigChangeReceiver(this);

    /**
     * True from API 29 onward, since P is 28.
     */
    private boolean isSupportedNightThemeSystemVersion = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    private final int mInitialMode;
    /**
     * Starts equal to the initial mode, so the first resume emits nothing unless the mode changed
     * after construction.
     */
    private int mLastEmittedMode;

    public FCTUserInterfaceStyleModule(final ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        mInitialMode = mReactContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        mLastEmittedMode = mInitialMode;
        mReactContext.addLifecycleEventListener(this);
    }

    private void notifyForChange(boolean force) {
        // With no active JS instance nothing is sent and mLastEmittedMode is left unchanged, so a
        // change seen now is still emitted by a later call.
        if (mReactContext == null || !mReactContext.hasActiveCatalystInstance()) {
            return;
        }
        // Masking keeps only the night bits: NIGHT_YES, NIGHT_NO or NIGHT_UNDEFINED.
        int currentMode = mReactContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (force || currentMode != mLastEmittedMode) {
            mLastEmittedMode = currentMode;
            // Anything other than NIGHT_YES, including UNDEFINED, is reported as lightContent.
            String userInterfaceStyle = currentMode == Configuration.UI_MODE_NIGHT_YES ? DARK_CONTENT : LIGHT_CONTENT;
            WritableMap event = Arguments.createMap();
            event.putString(USER_INTERFACE_STYLE, userInterfaceStyle);
            mReactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("fctUserInterfaceStyleDidChange", event);
        }
    }

    @ReactMethod
    public void unlockAutoChange() {
        // Forcing emits the current style even when it equals the last one sent.
        notifyForChange(true);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("initialUserInterfaceStyle", mInitialMode == Configuration.UI_MODE_NIGHT_YES ? DARK_CONTENT : LIGHT_CONTENT);
        // Dark support needs both a defined night mode at startup and API 29 or later.
        constants.put("darkContentSupported", mInitialMode != Configuration.UI_MODE_NIGHT_UNDEFINED && isSupportedNightThemeSystemVersion);
        return constants;
    }

    @Override
    public String getName() {
        return "FCTUserInterfaceStyleManager";
    }

    @Override
    public void onHostResume() {
        notifyForChange(false);
        // A change made while paused is caught by the check above, and changes after this point by
        // the receiver.
        mReactContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }

    @Override
    public void onHostPause() {
        // Pause and destroy both unregister, so the second attempt throws
        // IllegalArgumentException, which is caught and logged.
        try {
            mReactContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log("receiver has already unregistered");
        }
    }

    @Override
    public void onHostDestroy() {
        try {
            mReactContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log("receiver has already unregistered");
        }
    }

    private static class ConfigChangeReceiver extends BroadcastReceiver {
        private FCTUserInterfaceStyleModule module;

        public ConfigChangeReceiver(FCTUserInterfaceStyleModule module) {
            this.module = module;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            this.module.notifyForChange(false);
        }
    }

}
