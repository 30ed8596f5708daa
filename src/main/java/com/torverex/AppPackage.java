package com.torverex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.base.statusbar.IFStatusBar;
import com.torverex.performance.FCTPerformanceMonitor;
import com.torverex.splashscreen.FCTSplashScreenManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every native module and view manager of the app, one class per JS name.
 */
public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new FCTPerformanceMonitor(reactContext),
                new IFStatusBar(reactContext),
                new FCTSplashScreenManager(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
