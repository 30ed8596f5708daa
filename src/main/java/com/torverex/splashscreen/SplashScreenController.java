/*
 * Shows and hides a full-screen, non-cancelable splash dialog over an activity, and stores a
 * splash image URI in shared preferences. The dialog sits in one static field shared by
 * showSplashScreen and hideSplashScreen, and both touch it only on the UI thread through
 * runOnUiThread. hideSplashScreen records the launch end time only when it dismisses a showing
 * dialog, so a hide before any show, or a second hide, records nothing. The image comes from a
 * fixed file under the app's external files directory, or else from a bundled tablet or phone
 * drawable.
 */
package com.torverex.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.torverex.base.resource.DeviceInfo;
import com.torverex.base.resource.StringUtils;
import com.torverex.performance.FCTPerformanceMonitor;

import java.io.File;

public class SplashScreenController {
    /**
     * Shared by show and hide; each later show replaces the reference.
     */
    private static Dialog dialog;
    private static String prefsName = "splash_image";

    public static void showSplashScreen(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // A finishing activity can no longer host a window, so no dialog is created.
                if (activity.isFinishing()) {
                    return;
                }
                SplashScreenController.dialog = new Dialog(activity, R.style.SplashScreen_Fullscreen);
                SplashScreenController.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Forwards each key event to the activity so its key handling still runs while
                    // the dialog has focus; returning false leaves the event unconsumed.
                    @Override public boolean onKey(DialogInterface dialog,
                            int keyCode,
                            KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            activity.onKeyDown(keyCode, event);
                        } else if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                            activity.onKeyMultiple(keyCode, event.getRepeatCount(), event);
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            activity.onKeyUp(keyCode, event);
                        }
                        return false;
                    }
                });
                // The back key cannot dismiss the splash; only hideSplashScreen closes it.
                SplashScreenController.dialog.setCancelable(false);
                if (!dialog.isShowing()) {
                    View layout = LayoutInflater.from(activity).inflate(R.layout.layout, null);
                    ImageView splashImageView = (ImageView) layout.findViewById(R.id.splash_image);
                    String path = activity.getExternalFilesDir(null) + "/" + "launchImg";
                    String imageUri = "file://" + path;
                    File file = new File(path);
                    // A file at this fixed path takes precedence over the bundled drawables.
                    if (file.exists()) {
                        Uri uri = Uri.parse(imageUri);
                        if (uri != null) {
                            splashImageView.setImageURI(uri);
                        }
                    } else {
                        if (DeviceInfo.isTablet(activity)) {
                            splashImageView.setImageResource(R.drawable.launch_pad);
                        } else {
                            splashImageView.setImageResource(R.drawable.launch_phone);
                        }
                    }
                    SplashScreenController.dialog.setContentView(layout);
                    // Hides the status bar and lays out beneath it, so the image covers the whole
                    // screen.
                    SplashScreenController.dialog.getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_FULLSCREEN);
                    SplashScreenController.dialog.show();
                }
            }
        });
    }

    public static void hideSplashScreen(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (SplashScreenController.dialog != null &&
                        SplashScreenController.dialog.isShowing()) {
                    SplashScreenController.dialog.dismiss();
                    FCTPerformanceMonitor.recordAppLaunchEndTime();
                }
            }
        });
    }

    public static void saveImageUri(Context context, String uri) {
        // A null context or empty URI returns without writing; apply() updates the in-memory
        // preferences at once and writes to disk asynchronously.
        if (context == null || StringUtils.isEmpty(uri)) return;

        SharedPreferences preferences = context.getSharedPreferences(SplashScreenController.prefsName,
                Context.MODE_PRIVATE);
        if (preferences == null) return;

        SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) return;

        editor.putString("uri", uri);
        editor.apply();
    }
}
