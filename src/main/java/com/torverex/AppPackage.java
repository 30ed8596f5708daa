/*
 * Lists the app's own native modules and view managers for React Native, which asks for them while
 * it builds its instance and exposes each under the name its class reports. Native modules all get
 * the application's React context when they are built. View managers are built without one and get
 * a themed context for each view later. Each call makes new objects, so nothing here is shared
 * between two React instances. MainApplication puts this package after React Native's core
 * package.
 */
package com.torverex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.base.FCTTextPlaceManager;
import com.torverex.base.FCTWebPageComponentManager;
import com.torverex.base.react.i18n.FCTI18N;
import com.torverex.base.react.modules.FCTIconRegistry;
import com.torverex.base.react.modules.FCTImageModule;
import com.torverex.base.react.modules.FCTUserInterfaceStyleModule;
import com.torverex.base.react.modules.IntentAndroidWithExtras;
import com.torverex.base.react.view.text.FCTReactTextViewManager;
import com.torverex.base.react.view.webview.FCTWebViewManager;
import com.torverex.base.statusbar.IFStatusBar;
import com.torverex.bi.chart.FCTBIChartCacheModule;
import com.torverex.chart.FCTChartComponentManager;
import com.torverex.device.FCTDeviceManager;
import com.torverex.deviceinfo.FCTDeviceInfoManager;
import com.torverex.filesystem.FCTFSManager;
import com.torverex.keyboard.FCTTextInputManager;
import com.torverex.label.FCTLabelManager;
import com.torverex.location.FCTLocationManager;
import com.torverex.network.FCTNetworkModule;
import com.torverex.performance.FCTPerformanceMonitor;
import com.torverex.photopicker.FCTPhotoPickerComponentManager;
import com.torverex.plugin.FCTZipManager;
import com.torverex.push.free.FCTPushManager;
import com.torverex.report.FCTReportComponentManager;
import com.torverex.report.FCTReportComponentModule;
import com.torverex.screeninfo.FCTScreenManager;
import com.torverex.share.FCTShareManager;
import com.torverex.splashscreen.FCTSplashScreenManager;
import com.torverex.text.FCTTextComponentManager;

import java.util.Arrays;
import java.util.List;

/**
 * Every native module and view manager of the app, one class per JS name.
 */
public class AppPackage implements ReactPackage {

    /**
     * Called by React Native while it builds an instance; the modules returned live as long as
     * that instance and share its reactContext.
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList gives a fixed-size list; the order here is only the order of construction,
        // since each module is found by its name.
        return Arrays.<NativeModule>asList(
                new FCTPerformanceMonitor(reactContext),
                new FCTI18N(reactContext),
                new FCTIconRegistry(reactContext),
                new FCTImageModule(reactContext),
                new FCTUserInterfaceStyleModule(reactContext),
                new IntentAndroidWithExtras(reactContext),
                new IFStatusBar(reactContext),
                new FCTSplashScreenManager(reactContext),
                new FCTScreenManager(reactContext),
                new FCTDeviceManager(reactContext),
                new FCTDeviceInfoManager(reactContext),
                new FCTFSManager(reactContext),
                new FCTLocationManager(reactContext),
                new FCTNetworkModule(reactContext),
                new FCTZipManager(reactContext),
                new FCTReportComponentModule(reactContext),
                new FCTBIChartCacheModule(reactContext),
                new FCTPushManager(reactContext),
                new FCTShareManager(reactContext));
    }

    /**
     * The context goes unused here, because view managers create their views from the themed
     * context React Native passes for each view.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Ten view managers; a JS component named after one of them is drawn by the views that
        // manager creates.
        return Arrays.<ViewManager>asList(
                new FCTReactTextViewManager(),
                new FCTTextInputManager(),
                new FCTTextPlaceManager(),
                new FCTTextComponentManager(),
                new FCTLabelManager(),
                new FCTWebViewManager(),
                new FCTWebPageComponentManager(),
                new FCTChartComponentManager(),
                new FCTPhotoPickerComponentManager(),
                new FCTReportComponentManager());
    }
}
