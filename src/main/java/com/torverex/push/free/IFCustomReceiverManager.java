/*
 * Keeps the single set of runtime broadcast receivers that turns the push channel's local
 * broadcasts into PushCore calls. registerPush creates these receivers through the singleton.
 * registerSuccess leads to onRegisterSucceeded and messageShow leads to handleMessageReceived.
 * unRegisterSuccess leads to onUnregisterSucceeded, followed by removal of all three receivers.
 * The three receivers are inner classes, so they can reach the manager's state;
 * OnNotificationClickReceiver is static and is not registered here.
 */
package com.torverex.push.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.torverex.base.Logger;
import com.torverex.base.resource.AppUtils;
import com.torverex.push.free.helper.ChannelHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class IFCustomReceiverManager {
    /**
     * The context from the first getInstance call; every register and unregister call goes through
     * it, so receivers are removed from the same context they were added to.
     */
    private Context context;

    private RegisterSuccessReceiver registerSuccessReceiver;
    private UnregisterSuccessReceiver unregisterSuccessReceiver;
    private MessageShowReceiver messageShowReceiver;

    private static IFCustomReceiverManager instance;

    private IFCustomReceiverManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking creates one manager; any context passed on later calls is ignored.
     */
    static IFCustomReceiverManager getInstance(Context context) {
        if (instance == null) {
            synchronized (IFCustomReceiverManager.class) {
                if (instance == null) {
                    instance = new IFCustomReceiverManager(context);
                }
            }
        }
        return instance;
    }

    /** Each call first unregisters the set it holds, so one set at most is registered. */
    public void registerReceivers() {
        unregisterReceivers();
        registerSuccessReceiver = new RegisterSuccessReceiver();
        unregisterSuccessReceiver = new UnregisterSuccessReceiver();
        messageShowReceiver = new MessageShowReceiver();

        registerLocalReceiver(registerSuccessReceiver, "registerSuccess");
        registerLocalReceiver(unregisterSuccessReceiver, "unRegisterSuccess");
        registerLocalReceiver(messageShowReceiver, "messageShow");
    }

    private void registerLocalReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        // Android 13 added the export flag. RECEIVER_NOT_EXPORTED limits these receivers to
        // broadcasts sent from this app; before it, a signature permission that only this app
        // holds (AndroidManifest.xml) does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Each field is null-checked and cleared afterwards, so calling this twice, or before any
     * registration, does nothing; Android throws IllegalArgumentException when asked to unregister
     * a receiver that is not registered.
     */
    public void unregisterReceivers() {
        if (registerSuccessReceiver != null) {
            context.unregisterReceiver(registerSuccessReceiver);
        }
        if (unregisterSuccessReceiver != null) {
            context.unregisterReceiver(unregisterSuccessReceiver);
        }
        if (messageShowReceiver != null) {
            context.unregisterReceiver(messageShowReceiver);
        }
        registerSuccessReceiver = null;
        unregisterSuccessReceiver = null;
        messageShowReceiver = null;
    }

    /**
     * Static and public, so it can be created without a manager instance; it expects the tapped
     * message as a JSON string, and text that fails to parse is logged and dropped.
     */
    public static class OnNotificationClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("messageItem");
            try {
                PushCore.handleMessageClicked(new JSONObject(message));
            } catch (JSONException e) {
                Logger.error("IFCustomReceiverManager", "parse messageItem err");
            }
        }
    }

    class RegisterSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushCore.onRegisterSucceeded(context);
        }
    }

    class UnregisterSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The JS callback is answered first; the teardown then ends this receiver's
            // subscription together with the other two.
            PushCore.onUnregisterSucceeded(context);
            unregisterReceivers();
        }
    }

    class MessageShowReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("messageItem");
            try {
                PushCore.handleMessageReceived(new JSONObject(message));
            } catch (JSONException e) {
                Logger.error("IFCustomReceiverManager", "parse messageItem err");
            }
            // A parse failure above does not skip this step; when AppUtils reports the app as not
            // alive, ChannelHelper starts the channel again.
            if (!AppUtils.isAppAlive(context)) {
                ChannelHelper.startPush(context);
            }
        }
    }
}
