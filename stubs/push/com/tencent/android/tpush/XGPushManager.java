// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry we reach
// serves. It does the SDK's part on this device: registering and unregistering are answered to the
// app's XGPushBaseReceiver (the broadcast ACTION_FEEDBACK, sent to this app only), and a message
// that the push server would send, handed to receiveFromServer, is shown as a notification and
// reported as shown; tapping the notification reports it as clicked.
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class XGPushManager {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_ERROR_CODE = "errorCode";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CUSTOM_CONTENT = "customContent";
    static final String TYPE_REGISTER = "register";
    static final String TYPE_UNREGISTER = "unregister";
    static final String TYPE_SHOWN = "shown";
    static final String TYPE_CLICKED = "clicked";
    private static final String CHANNEL_ID = "xg_push";
    private static int nextId = 1;

    public static void registerPush(Context context, String account) {
        // The account argument is ignored and success, error code 0, is broadcast at once with no
        // server contact, unlike the XG SDK, which answers only after registering with its server.
        feedback(context, TYPE_REGISTER);
    }

    public static void unregisterPush(Context context) {
        feedback(context, TYPE_UNREGISTER);
    }

    /** A message from the push server: shown as a notification and reported to the receiver. */
    public static void receiveFromServer(Context context, String title, String content, String customContent) {
        int id = nextId++;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = feedbackIntent(context, TYPE_CLICKED)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        PendingIntent onClick = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new android.app.Notification.Builder(context, CHANNEL_ID) : new android.app.Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        manager.notify(id, builder.setContentTitle(title).setContentText(content)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentIntent(onClick).setAutoCancel(true).build());
        context.sendBroadcast(feedbackIntent(context, TYPE_SHOWN)
                .putExtra(EXTRA_TITLE, title).putExtra(EXTRA_CUSTOM_CONTENT, customContent));
    }

    private static void feedback(Context context, String type) {
        context.sendBroadcast(feedbackIntent(context, type).putExtra(EXTRA_ERROR_CODE, 0));
    }

    private static Intent feedbackIntent(Context context, String type) {
        return new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type);
    }
}
