/*
 * Robolectric tests on the app's React modules, each looked up by its JS name through the bridge
 * that BridgeTest sets up. Each test acts as JS would, calling module methods with Reply callbacks
 * or Answer promises. It then checks stored state, the calls the bridge sent to JS, the intents
 * that were started, or the system UI flags. Tests that need a module with no current activity
 * build a second JsBridge whose context was never resumed.
 */
package com.torverex.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.statusbar.StatusBarModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torverex.AppPackage;
import com.torverex.BridgeTest;
import com.torverex.MainActivity;
import com.torverex.base.react.i18n.FCTI18N;
import com.torverex.base.react.modules.FCTIconRegistry;
import com.torverex.base.react.modules.FCTImageModule;
import com.torverex.base.react.modules.FCTUserInterfaceStyleModule;
import com.torverex.base.react.modules.IntentAndroidWithExtras;
import com.torverex.base.resource.IconStore;
import com.torverex.screeninfo.FCTScreenManager;
import com.torverex.splashscreen.FCTSplashScreenManager;
import com.torverex.stubs.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FCTI18n, FCTIconRegistry, FCTImageManager, FCTUserInterfaceStyleManager, IntentAndroid, StatusBarManager, FCTSplashScreenManager, FCTScreenManager. */
@RunWith(RobolectricTestRunner.class)
public class BaseModulesTest extends BridgeTest {

    @Test
    public void languageIsSavedAnsweredAndReachesTheNextActivity() {
        // The constant is read before setLanguage, so it shows the starting language rather than
        // the one saved next.
        FCTI18N i18n = bridge.module("FCTI18n");
        assertEquals("en-US", i18n.getConstants().get("language"));
        i18n.setLanguage("zh-CN");
        Reply reply = new Reply();
        i18n.getLanguage(reply);
        assertEquals("zh-CN", reply.await());

        // A new activity built after setLanguage must apply the saved language to its resource
        // configuration, which ties the stored value to the locale used at launch.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Locale.SIMPLIFIED_CHINESE, next.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void iconRegistryStoresGlyphsAndImages() {
        FCTIconRegistry registry = bridge.module("FCTIconRegistry");
        // A glyph entry is the hex code point, the font size and the colour; the hex "e900" is
        // stored as the single character U+E900.
        registry.registerGlyph(JavaOnlyMap.of("home", JavaOnlyArray.of("e900", 16, "#333333")));
        // An image entry is the uri, the width and the height, so 24 and 12 come back as width and
        // height.
        registry.registerIconMap(JavaOnlyMap.of("logo", JavaOnlyArray.of("file:///logo.png", 24, 12)));

        assertEquals("\ue900", IconStore.get("home").glyph);
        assertEquals(16, IconStore.get("home").fontSize);
        assertEquals("file:///logo.png", IconStore.get("logo").uri);
        assertEquals(24, IconStore.get("logo").width);
        assertEquals(12, IconStore.get("logo").height);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barCodeImageIsReadOrRejected() throws Exception {
        // A 200 by 200 QR code is encoded and copied pixel by pixel, black for set modules and
        // white otherwise, then saved as a PNG in the cache directory, so the module decodes a
        // real file.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.invalid/qr", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(activity.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FCTImageModule module = bridge.module("FCTImageManager");

        Answer answer = new Answer();
        module.readBarCodeImage(JavaOnlyMap.of("uri", "file://" + file.getPath()), answer.promise);
        assertTrue(answer.await());
        assertEquals("https://example.invalid/qr", answer.resolved.calls.get(0).get(0));

        Answer none = new Answer();
        // The second call passes a bare path to a file that does not exist; it must reject with
        // the module's message instead of resolving.
        module.readBarCodeImage(JavaOnlyMap.of("uri", new File(activity.getCacheDir(), "missing.png").getPath()), none.promise);
        assertFalse(none.await());
        assertEquals("cause error or no content", none.rejected.calls.get(0).get(0));
    }

    @Test
    public void userInterfaceStyleIsSentOnlyWhenTheNightBitsChange() {
        FCTUserInterfaceStyleModule module = bridge.module("FCTUserInterfaceStyleManager");
        // Under the default day configuration the starting style is lightContent.
        assertEquals("lightContent", module.getConstants().get("initialUserInterfaceStyle"));
        // unlockAutoChange sends the current style once right away, which is the single event
        // checked next; its payload is the call's second argument.
        module.unlockAutoChange();
        List<JsBridge.Call> events = bridge.callsOf("fctUserInterfaceStyleDidChange");
        assertEquals(1, events.size());
        assertEquals("lightContent", ((JavaOnlyMap) events.get(0).args.get(1)).getString("userInterfaceStyle"));

        // A configuration broadcast that leaves the night bits unchanged sends nothing, so the
        // count stays at one.
        activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();
        assertEquals(1, bridge.callsOf("fctUserInterfaceStyleDidChange").size());

        // Switching the qualifiers to night changes the night bits, so the same broadcast now
        // yields a second event carrying darkContent.
        RuntimeEnvironment.setQualifiers("+night");
        activity.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle();
        events = bridge.callsOf("fctUserInterfaceStyleDidChange");
        assertEquals(2, events.size());
        assertEquals("darkContent", ((JavaOnlyMap) events.get(1).args.get(1)).getString("userInterfaceStyle"));
    }

    /**
     * Sets the activity's intent, asks IntentAndroid for the initial URL as JS would, and returns
     * the resolved string; the promise must resolve even when the value is null.
     */
    private String initialUrl(Intent intent) {
        activity.setIntent(intent);
        Answer answer = new Answer();
        ((IntentAndroidWithExtras) bridge.module("IntentAndroid")).getInitialURL(answer.promise);
        assertTrue(answer.await());
        return (String) answer.resolved.calls.get(0).get(0);
    }

    @Test
    public void initialUrlCarriesTheLaunchExtras() {
        // Extras are appended as query parameters after the data's own, joined with &.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://open?report=1")).putExtra("user", "ann");
        assertEquals("deeplink://open?report=1&user=ann", initialUrl(deepLink));

        // An intent with no data still yields a URL when it has extras; only the part from :// on
        // is checked, a query built from the extra.
        Intent byOtherApp = new Intent(Intent.ACTION_MAIN).putExtra("launchAppByPackageName", "com.other");
        String byOtherAppUrl = initialUrl(byOtherApp);
        assertNotNull(byOtherAppUrl);
        assertTrue(byOtherAppUrl, byOtherAppUrl.endsWith("://?launchAppByPackageName=com.other"));

        // No data and no extras resolve with null.
        assertNull(initialUrl(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void openUrlRejectsBlankAndOffersAChooserForSeveralBrowsers() {
        IntentAndroidWithExtras module = bridge.module("IntentAndroid");
        Answer blank = new Answer();
        // A url of spaces only counts as blank and rejects the promise.
        module.openURL(" ", blank.promise);
        assertFalse(blank.await());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.invalid/"));
        // Two activities are registered for the view intent, so the module must wrap it in a
        // chooser titled "Open with" instead of starting one of them directly.
        for (String browser : new String[]{"com.browser.one", "com.browser.two"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new android.content.pm.ActivityInfo();
            info.activityInfo.packageName = browser;
            info.activityInfo.name = browser + ".Main";
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, info);
        }
        Answer open = new Answer();
        module.openURL("https://example.invalid/", open.promise);
        assertTrue(open.await());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertEquals("Open with", started.getStringExtra(Intent.EXTRA_TITLE));

        // This bridge's context was never resumed, so there is no current activity; the chooser is
        // started from the application and must carry FLAG_ACTIVITY_NEW_TASK.
        IntentAndroidWithExtras noActivity = new JsBridge(activity.getApplication(), new AppPackage()).module("IntentAndroid");
        Answer outside = new Answer();
        noActivity.openURL("https://example.invalid/", outside.promise);
        assertTrue(outside.await());
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void statusBarStyleKeepsTheBarShown() {
        StatusBarModule statusBar = bridge.module("StatusBarManager");
        View decor = activity.getWindow().getDecorView();
        // The dark style is set twice to check that a repeated call neither hides the bar nor
        // drops the light status bar flag.
        for (int i = 0; i < 2; i++) {
            statusBar.setStyle("dark-content");
            idle();
            assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
            assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        }
        // light-content clears the light status bar flag again.
        statusBar.setStyle("light-content");
        idle();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void splashHideDismissesTheDialogAndEndsTheLaunchTrace() {
        FCTSplashScreenManager splash = bridge.module("FCTSplashScreenManager");
        // The splash dialog shown during BridgeTest's launch is still up before hide.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        splash.hide();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Hiding the splash also ends the launch trace, with a single onTraceMessage whose
        // traceType is AppLaunch.
        List<JsBridge.Call> traces = bridge.callsOf("onTraceMessage");
        assertEquals(1, traces.size());
        assertEquals("AppLaunch", ((JavaOnlyMap) traces.get(0).args.get(1)).getString("traceType"));

        // The splash image uri is stored in the splash_image preferences under the key uri.
        splash.registerSplashScreenImageUri("file:///splash.png");
        assertEquals("file:///splash.png", activity.getSharedPreferences("splash_image", 0).getString("uri", null));
    }

    @Test
    public void screenSizesAreAnsweredAndChangesSent() {
        FCTScreenManager screen = bridge.module("FCTScreenManager");
        ViewGroup content = activity.findViewById(android.R.id.content);
        Reply width = new Reply();
        screen.getContentWidth(width);
        // The callback receives the content view's own width.
        assertEquals(content.getWidth(), width.await());
        Reply shown = new Reply();
        screen.isNavigationBarShown(shown);
        // No navigation bar is reported in this environment.
        assertEquals(false, shown.await());

        // Laying the content out at 300 by 500 and dispatching a global layout makes the module
        // send one screenSizeChange event with height 500.
        content.layout(0, 0, 300, 500);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        List<JsBridge.Call> events = bridge.callsOf("screenSizeChange");
        assertEquals(1, events.size());
        assertEquals(500, ((JavaOnlyMap) events.get(0).args.get(1)).getInt("height"));

        // With no current activity these calls never invoke their callback, so the shared Reply
        // stays empty instead of failing.
        FCTScreenManager noActivity = new JsBridge(activity.getApplication(), new AppPackage()).module("FCTScreenManager");
        Reply none = new Reply();
        noActivity.getContentHeight(none);
        noActivity.isNavigationBarShown(none);
        assertTrue(none.calls.isEmpty());
    }
}
