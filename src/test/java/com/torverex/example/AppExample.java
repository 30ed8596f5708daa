package com.torverex.example;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.torverex.AppPackage;
import com.torverex.MainActivity;
import com.torverex.splashscreen.FCTSplashScreenManager;
import com.torverex.stubs.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: does the host's part under Robolectric. It starts MainApplication and
 * MainActivity, attaches the stand-in bridge, creates the app package's modules and view managers,
 * and prints what one module call and one view give back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + activity.getApplication().getClass().getSimpleName() + " and " + activity.getClass().getSimpleName());

        JsBridge bridge = new JsBridge(activity.getApplication(), new AppPackage());
        bridge.context.onHostResume(activity);
        System.out.println("native modules: " + bridge.modules.keySet());
        System.out.println("view managers: " + bridge.viewManagers.keySet());

        FCTSplashScreenManager splash = bridge.module("FCTSplashScreenManager");
        splash.hide();
        ShadowLooper.idleMainLooper();
        System.out.println("FCTSplashScreenManager.hide() sent to JS: " + bridge.calls);

        ReactRootView root = find(activity.getWindow().getDecorView());
        System.out.println("root view " + root.getClass().getSimpleName() + " with launch options " + root.getAppProperties());
    }

    private static ReactRootView find(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
