/*
 * Runs the app's host side once and prints the results instead of asserting them, so it fails only
 * on an exception. It builds and sets up MainActivity, then creates a JsBridge over the
 * application and AppPackage to register modules and view managers. It then hides the splash
 * screen and prints the calls sent to JS, renders HTML into an FCTLabel through its source prop,
 * and prints the root view found under the decor view.
 */
package com.torverex.example;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.AppPackage;
import com.torverex.BridgeTest;
import com.torverex.MainActivity;
import com.torverex.label.LabelView;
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
        // The bridge context is resumed with this activity as its host before any module is used.
        bridge.context.onHostResume(activity);
        System.out.println("native modules: " + bridge.modules.keySet());
        System.out.println("view managers: " + bridge.viewManagers.keySet());

        FCTSplashScreenManager splash = bridge.module("FCTSplashScreenManager");
        splash.hide();
        // Main-looper work queued by hide runs before the recorded JS calls are printed.
        ShadowLooper.idleMainLooper();
        System.out.println("FCTSplashScreenManager.hide() sent to JS: " + bridge.calls);

        ViewManager labels = bridge.viewManagers.get("FCTLabel");
        LabelView label = (LabelView) labels.createView(new ThemedReactContext(bridge.context, activity), null);
        // The HTML string sits inside the source map, and getText then shows what LabelView made
        // of it.
        labels.updateProperties(label, new ReactStylesDiffMap(JavaOnlyMap.of("source",
                JavaOnlyMap.of("HTMLString", "<b>Sales</b> <span style=\"color:#1E5AA8\">up 12%</span>"))));
        System.out.println("FCTLabel shows \"" + label.getText() + "\"");

        ReactRootView root = BridgeTest.rootView(activity.getWindow().getDecorView());
        System.out.println("root view " + root.getClass().getSimpleName() + " with launch options " + root.getAppProperties());
    }
}
