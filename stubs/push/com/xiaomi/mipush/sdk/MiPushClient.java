// Stand-in for Xiaomi's MiPush SDK (com.xiaomi.mipush.sdk), which no registry we reach serves. It
// posts no notifications of its own, so clearing them removes those tagged as its own.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

public class MiPushClient {
    static final String TAG = "mipush";

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TAG.equals(shown.getTag())) {
                manager.cancel(TAG, shown.getId());
            }
        }
    }
}
