/*
 * Exposes the splash screen to JavaScript: hide dismisses the splash dialog and logs a timestamp,
 * and registerSplashScreenImageUri stores an image URI. Both act on the current activity, and the
 * controller returns without acting when there is none.
 */
package com.torverex.splashscreen;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.Logger;

public class FCTSplashScreenManager extends ReactContextBaseJavaModule {
    private static final String TAG = "FCTSplashScreenManager";

    public FCTSplashScreenManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // The tag doubles as the module name that JavaScript uses to look this module up.
        return TAG;
    }

    @ReactMethod
    public void hide() {
        SplashScreenController.hideSplashScreen(getCurrentActivity());
        Logger.log("APP启动", "页面初始化完成 " + System.currentTimeMillis());
    }

    @ReactMethod
    public void registerSplashScreenImageUri(String imageUri) {
        SplashScreenController.saveImageUri(getCurrentActivity(), imageUri);
    }
}
