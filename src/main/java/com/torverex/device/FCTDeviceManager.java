/*
 * Exposes three calls to JavaScript under the module name FCTDeviceManager: restarting the app,
 * ending its process, and reporting a certificate check. restartApp does two things on the main
 * thread. It first clears the React Native host and finishes the current activity, and then, 1500
 * ms later, it relaunches the package's launch activity with the old intent's data URI. exitApp
 * starts a 500 ms timer that kills the process, and in the meantime finishes the task's activities
 * and asks the system to kill this package's background processes.
 */
package com.torverex.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.Logger;
import com.torverex.base.resource.AppContextHolder;
import com.torverex.base.resource.CertChecker;

public class FCTDeviceManager extends ReactContextBaseJavaModule {
    private static final String TAG = "FCTDeviceManager";

    public FCTDeviceManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    private Context context;

    // 杀进程的延迟
    private static final int KILL_DELAY = 500;

    // Host重新加载的延迟
    private final static int RESTART_DELAY = 1500;

    @ReactMethod
    public void restartApp() {
        final Activity activity = getCurrentActivity();
        // With no foreground activity there is nothing to finish and no intent to copy the data
        // URI from, so the call does nothing.
        if (activity == null) return;
        // Read now, before the activity finishes, so the relaunch reopens the same URI; null data
        // is passed on as null.
        final Uri data = activity.getIntent().getData();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = activity.getApplicationContext();
                if (context instanceof ReactApplication) {
                    ((ReactApplication) context).getReactNativeHost().clear();
                }
                activity.finish();
            }
        });
        // Posted to the same main-looper handler with a delay, so it runs after the
        // clear-and-finish runnable above has run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获可以拿到自己的 ApplicationContext
                Application context = AppContextHolder.getApplication();
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, and then no restart happens.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                        context.getPackageName());
                if (intent != null) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(data);
                    // CLEAR_TOP removes any activities above an existing instance of the launch
                    // activity; a boolean extra marks this start with switchLanguage.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("switchLanguage", true);
                    context.startActivity(intent);
                }
            }
        }, RESTART_DELAY);
    }

    @ReactMethod
    public void exitApp() {
        try {
            // 获取当前 Activity
            Activity activity = getCurrentActivity();
            if (activity == null) return;
            // KILL_DELAY 之后结束当前进程
            (new CountDownTimer(KILL_DELAY, KILL_DELAY) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }).start();

            ActivityCompat.finishAffinity(activity);
            // An exception from finishing or from killBackgroundProcesses is only logged; the
            // timer already started above still ends the process.
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(activity.getPackageName());
        } catch (Exception ex) {
            Logger.log("AppExitException: " + ex.getMessage());
        }
    }

    @ReactMethod
    public void checkCertValid(Callback callback) {
        // A null callback skips the certificate check entirely.
        if (null != callback) {
            callback.invoke(CertChecker.isCertValid(this.context));
        }
    }

    @Override
    public String getName() {
        return TAG;
    }


}
