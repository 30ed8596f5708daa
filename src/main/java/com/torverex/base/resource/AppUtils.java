/*
 * Asks the activity manager whether the app's main process is in the foreground or visible.
 */
package com.torverex.base.resource;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /** Whether the app's process runs with something the user can see. */
    public static boolean isAppAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package counts; lower importance numbers rank
            // higher, so foreground (100) and visible (200) pass while a service process (300)
            // does not.
            if (process.processName.equals(context.getPackageName())
                    && process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                return true;
            }
        }
        return false;
    }
}
