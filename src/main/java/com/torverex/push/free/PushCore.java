/*
 * Holds process-wide push state in static fields and links the channel, the broadcast receivers
 * and the JS side. startPush picks a channel from the manifest meta-data and registers the
 * account. The channel's success broadcast returns through onRegisterSucceeded, which sets the
 * alias and answers the stored callback. Taps are sent as pushMessageClicked while a React context
 * is set, and are otherwise queued for flushPendingMessages. Received messages go out as
 * pushMessageReceived, and are dropped when there is no context. Because the state is static,
 * every caller shares one account, one channel and one pair of callbacks.
 */
package com.torverex.push.free;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.base.Logger;
import com.torverex.base.resource.JsonUtils;
import com.torverex.base.resource.StringUtils;
import com.torverex.push.free.channel.BasePushChannel;
import com.torverex.push.free.channel.DefaultPushChannel;
import com.torverex.push.free.channel.XinGePushChannel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCore {
    /**
     * Starts empty, so a push started before setAccount registers with an empty account.
     */
    private static String account = "";
    private static ReactContext reactContext;
    /**
     * Taps held while no React context exists; handleMessageClicked fills it and
     * flushPendingMessages empties it.
     */
    private static ArrayList<JSONObject> pendingMessages = new ArrayList<>();
    /**
     * Makes onRegisterSucceeded act once per registration; unregisterPush resets it.
     */
    private static boolean pushRegistered;
    private static BasePushChannel channel;
    private static Callback registerCallback;
    private static Callback unregisterCallback;

    public static void setReactContext(ReactContext context) {
        reactContext = context;
    }

    public static boolean hasPendingMessages() {
        return pendingMessages.size() > 0;
    }

    public static void flushPendingMessages() {
        // Replay goes through handleMessageClicked, which sends the message instead of queuing it
        // again because reactContext is set here, so clearing after the loop leaves the list
        // empty. Without an active catalyst instance the queue is kept for a later call.
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            for (JSONObject o : pendingMessages) {
                handleMessageClicked(o);
            }
            pendingMessages.clear();
        }
    }

    public static void startPush(Context context) {
        Logger.info("registerPush with user account " + account);
        try {
            String channelName = getChannelName(context);
            // Example: a missing value or "auto" gives XinGePushChannel with true, "xinge" gives
            // it with false, and any other value such as "default" gives DefaultPushChannel. Each
            // call replaces the previous channel.
            if (channelName == null || "auto".equals(channelName)) {
                channel = new XinGePushChannel(context, true);
            } else if ("xinge".equals(channelName)) {
                channel = new XinGePushChannel(context, false);
            } else {
                channel = new DefaultPushChannel();
            }
            channel.registerPush(context, account);
        } catch (Exception e) {
            Logger.error("registerPush error: " + e.getMessage());
        }
    }

    /* *
     * AndroidManifest.xml 文件中的 {@code <application/>}节点下，必须添加下面的 {@code }元素
     * <pre>
     * {@code
     * <meta-data android:name="com.torverex.push.channel" android:value="xinge" />
     * }
     * </pre>
     *
     * {@code android:value}可以为 auto, xinge, default
     */
    private static String getChannelName(Context context) {
        try {
            // Reads the application's own meta-data; a failed lookup returns null, which startPush
            // also treats as auto.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An application node without meta-data reads as a missing channel, i.e. auto.
            return info.metaData == null ? null : info.metaData.getString("com.torverex.push.channel");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setRegisterCallback(Callback callback) {
        registerCallback = callback;
    }

    public static void setUnregisterCallback(Callback callback) {
        unregisterCallback = callback;
    }

    public static void unregisterPush(Context context) {
        Logger.info("unregisterPush with user account " + account);
        try {
            // The flag is cleared before the channel call, so the next registerSuccess broadcast
            // is handled even if the channel throws here.
            setPushRegistered(false);
            channel.unregisterPush(context, getAccount());
        } catch (Exception e) {
            Logger.error("unregisterPush error: " + e.getMessage());
        }
    }

    public static void onRegisterSucceeded(Context context) {
        Logger.info("RegisterPush succeed. begin setAccount " + account);
        // A repeated registerSuccess broadcast is ignored until unregisterPush resets the flag,
        // since a React Native callback may be invoked only once.
        if (!pushRegistered) {
            setPushRegistered(true);
            channel.setAlias(context, account);

            if (registerCallback != null) {
                // JS receives a map with the account under name and success set to true;
                // onUnregisterSucceeded answers with the same shape.
                WritableMap map = Arguments.createMap();
                map.putString("name", account);
                map.putBoolean("success", true);
                registerCallback.invoke(map);
            }
        }
    }

    public static void onUnregisterSucceeded(Context context) {
        WritableMap map = Arguments.createMap();
        map.putString("name", account);
        map.putBoolean("success", true);
        unregisterCallback.invoke(map);
    }

    private static void setPushRegistered(boolean pushRegistered) {
        PushCore.pushRegistered = pushRegistered;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        PushCore.account = account;
    }

    public static void handleMessageClicked(JSONObject json) {
        if (reactContext != null) {
            Logger.info("message notification clicked and handled");
            try {
                sendEvent("pushMessageClicked", JsonUtils.toWritableMap(json));
            } catch (JSONException e) {
                Logger.error("", e);
            }
        } else {
            pendingMessages.add(json);
            Logger.info("message notification clicked and but can't be handled, will handle on startup");
        }
    }

    public static void handleMessageReceived(JSONObject json) {
        // Unlike taps, a received message is never queued: with no context, or a null message, it
        // is dropped.
        if (json != null && reactContext != null) {
            try {
                sendEvent("pushMessageReceived", JsonUtils.toWritableMap(json));
            } catch (Exception e) {
                Logger.error("error in notify message arrive", e);
            }
        }
    }

    private static void sendEvent(String eventName, WritableMap message) {
        // Sent through RCTNativeAppEventEmitter, so JS listens by event name; an empty name sends
        // nothing.
        if (!StringUtils.isEmpty(eventName) && reactContext != null) {
            reactContext.getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, message);
        }
    }

    public static void clearReactContext() {
        reactContext = null;
    }
}
