/*
 * Provides a React Native host activity that subclasses complete with getMainComponentName, wiring
 * language, splash screen, status bar, orientation, permission results and photo results into the
 * activity lifecycle. Startup runs in a fixed order: the context is wrapped with a locale, initApp
 * runs, and then the React delegate builds an AppRootView and passes launch options. Configuration
 * changes and resumes are echoed as local broadcasts within the process.
 */
package com.torverex.platform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.torverex.base.Logger;
import com.torverex.base.permission.PermissionResult;
import com.torverex.base.react.AppRootView;
import com.torverex.base.resource.ActivityUtils;
import com.torverex.base.resource.AppContextHolder;
import com.torverex.base.resource.DeviceInfo;
import com.torverex.base.resource.LanguageUtils;
import com.torverex.base.resource.PermissionRequester;
import com.torverex.base.resource.PhotoPicker;
import com.torverex.base.statusbar.IFStatusBar;
import com.torverex.cutout.CutoutHelper;
import com.torverex.splashscreen.SplashScreenController;

public abstract class BaseReactActivity extends ReactActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebroadcast within this process under the action onConfigurationChanged, with the new
        // Configuration in the newConfig extra, after the superclass has handled it.
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LanguageUtils is initialized before the locale lookup. The locale comes from the
        // application-wide context rather than newBase, and the wrapped context becomes the
        // activity's base.
        LanguageUtils.init();
        super.attachBaseContext(LanguageUtils.wrapContext(newBase, LanguageUtils.getLocale(AppContextHolder.getContext())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 需在 super.onCreate 之前初始化
        initApp(savedInstanceState);
        super.onCreate(savedInstanceState);
        // These three steps follow super.onCreate, after ReactActivity has set up its delegate, so
        // getReactInstanceManager is available here.
        CutoutHelper.instance.apply(this);
        ActivityUtils.register(getReactInstanceManager());
        ActivityUtils.setEnabled(true);
    }

    protected void initApp(Bundle savedInstanceState) {
        Logger.log("APP启动", "Activity启动 " + System.currentTimeMillis());

        // Portrait lock is requested before super.onCreate, and only when DeviceInfo reports that
        // it should be.
        if (DeviceInfo.shouldLockPortrait(this)) {
            lockPortrait();
        }
        SplashScreenController.showSplashScreen(this);
        IFStatusBar.init(this);
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName()) {
            @Override
            protected ReactRootView createRootView() {
                return new AppRootView(BaseReactActivity.this);
            }

            @Override
            protected Bundle getLaunchOptions() {
                Bundle bundle = new Bundle();
                bundle.putString("language", LanguageUtils.getLanguage(BaseReactActivity.this));
                Intent intent = BaseReactActivity.this.getIntent();
                // The switchLanguage flag is consumed: it is reset to false and stored back with
                // setIntent. The first call after a language switch therefore reports
                // self_by_switch_language, and any later call with this intent reports default.
                if (intent.getBooleanExtra("switchLanguage", false)) {
                    bundle.putString("startMode", "self_by_switch_language");
                    intent.putExtra("switchLanguage", false);
                    BaseReactActivity.this.setIntent(intent);
                } else {
                    bundle.putString("startMode", "default");
                }
                return bundle;
            }

        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to PermissionRequester, wrapped together with this activity, after
        // the superclass sees them.
        PermissionRequester.onResult(new PermissionResult(this, requestCode, permissions, grantResults));
    }

    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its requestCode, is forwarded to the PhotoPicker
        // obtained for this activity after the superclass sees it.
        PhotoPicker.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a local broadcast with the action android.intent.activity.resume and
        // no extras.
        Intent intent = new Intent("android.intent.activity.resume");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
