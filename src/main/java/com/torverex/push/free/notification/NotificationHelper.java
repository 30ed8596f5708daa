/*
 * A single static helper that clears every notification posted by the Xiaomi push client.
 */
package com.torverex.push.free.notification;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

public class NotificationHelper {

    public static void clearNotifications(Context context) {

        //清除小米推送的所有通知
        MiPushClient.clearNotification(context);

    }

}
