/*
 * Sets up the process: it fills AppContextHolder, records the launch time, loads native code and
 * Fresco, and holds the one ReactNativeHost the activities start React from, with the bundled JS
 * entry and both packages.
 */
package com.torverex;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.torverex.base.resource.AppContextHolder;
import com.torverex.performance.FCTPerformanceMonitor;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // The JS bundle ships in the app; no packager is asked.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // The app's package comes after RN's own, so that its modules and views replace the
            // core ones of the same name.
            return Arrays.<ReactPackage>asList(new MainReactPackage(), new AppPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        // Filled first in onCreate, so that code reached from here on can get a Context from
        // AppContextHolder.
        AppContextHolder.init(this);
        // Taken before super.onCreate and the library setup, so that their time counts toward the
        // launch.
        FCTPerformanceMonitor.recordAppLaunchStartTime(System.currentTimeMillis());
        super.onCreate();
        // The false means no native exopackage; native libraries must be loadable before React
        // Native starts.
        SoLoader.init(this, false);
        // The report's image cells are Fresco views.
        Fresco.initialize(this);
    }
}
