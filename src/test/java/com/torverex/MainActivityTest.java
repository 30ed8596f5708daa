/*
 * Launch tests for MainActivity. The first saves a language, starts the activity, and checks its
 * orientation, the splash dialog, the resume broadcast and the launch properties it gives the
 * React root view. The second restarts with the switchLanguage extra and checks that the start
 * mode reflects it and that the extra is cleared afterwards. Launch properties are read from the
 * app properties of the ReactRootView found under the decor view.
 */
package com.torverex;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.torverex.base.resource.LanguageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithLanguageSplashPortraitAndResumeBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        // The language is saved before launch, so the activity has to read it back while starting.
        LanguageUtils.saveLanguage(app, "zh-CN");
        final List<String> received = new ArrayList<>();
        // The receiver is registered before launch, so it catches the resume broadcast sent during
        // setup; exactly one is expected.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("android.intent.activity.resume"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The latest dialog shown during startup is taken to be the splash.
        Dialog splash = ShadowDialog.getLatestDialog();
        assertNotNull(splash);
        assertTrue(splash.isShowing());
        assertEquals(1, received.size());
        Bundle launchOptions = BridgeTest.rootView(activity.getWindow().getDecorView()).getAppProperties();
        assertEquals("zh-CN", launchOptions.getString("language"));
        assertEquals("default", launchOptions.getString("startMode"));
        // Without the switchLanguage extra, the key is absent from the launch options.
        assertNull(launchOptions.getString("switchLanguage"));
    }

    @Test
    public void restartWithSwitchLanguageGivesStartModeOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("switchLanguage", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();

        Bundle launchOptions = BridgeTest.rootView(controller.get().getWindow().getDecorView()).getAppProperties();
        assertEquals("self_by_switch_language", launchOptions.getString("startMode"));
        // The default passed is true, so reading false means the activity wrote switchLanguage
        // false into its intent, and a later read of the same intent won't report the switch
        // again.
        assertFalse(controller.get().getIntent().getBooleanExtra("switchLanguage", true));
    }
}
