/*
 * Exposes push registration to React Native as a native module and sends notification taps into
 * PushCore. registerPush and unregisterPush store the JS callback in PushCore before calling the
 * channel, whose answer comes back later as a broadcast. A tap reaches the app either in the
 * launch intent, read on the first resume, or through onNewIntent while the app runs; both paths
 * go through the Xiaomi and Oppo checks. Taps that come before JS is ready wait in PushCore until
 * checkNeedShowMessage hands it the React context.
 */
package com.torverex.push.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.Logger;
import com.torverex.base.resource.RomUtils;
import com.torverex.base.resource.StringUtils;
import com.torverex.push.free.helper.ChannelHelper;
import com.torverex.push.free.receiver.IFXiaomiMessageReceiver;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class FCTPushManager extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    private static final String TAG = "FCTPushManager";
    private Context context;
    /**
     * Makes sure a tap that opened the app is handled on the first resume only, and not again each
     * time the app comes back to the foreground.
     */
    private boolean hasCheckedPushOnStartup = false;

    public FCTPushManager(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        reactContext.addLifecycleEventListener(this);
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    @SuppressWarnings("unused")
    public void registerPush(String name, Callback succeed) {
        // The callback and account are stored, and the receivers registered, before the channel
        // starts, so the registerSuccess broadcast finds both a listener and a callback to answer.
        PushCore.setRegisterCallback(succeed);
        PushCore.setAccount(name);
        IFCustomReceiverManager.getInstance(context).registerReceivers();
        PushCore.startPush(getReactApplicationContext());
    }

    @ReactMethod
    @SuppressWarnings("unused")
    public void unregisterPush(Callback succeed) {
        // The receivers stay until the channel answers; UnregisterSuccessReceiver removes them.
        PushCore.setUnregisterCallback(succeed);
        PushCore.unregisterPush(getReactApplicationContext());
    }

    @Override
    public void onHostResume() {
        ChannelHelper.onResume(getCurrentActivity());
        if (!hasCheckedPushOnStartup) {
            hasCheckedPushOnStartup = true;
            checkPushOnMessageClicked(getCurrentActivity().getIntent());
        }
    }

    @Override
    public void onHostPause() {
        //do nothing
    }

    @Override
    public void onHostDestroy() {
        // With no context, later taps go into PushCore's pending queue instead of being sent to a
        // torn-down JS runtime.
        PushCore.clearReactContext();
    }

    @ReactMethod
    @SuppressWarnings("unused")
    public void checkNeedShowMessage(Callback callback) {
        if (callback != null) {
            try {
                // Reports true when taps were queued while no React context existed; the flush
                // below then empties the queue.
                callback.invoke(PushCore.hasPendingMessages());
            } catch (Exception e) {
                Logger.info(e.getMessage());
            }
        }
        // From here on, taps are sent straight to JS instead of queued; flushPendingMessages
        // replays the queue only if the catalyst instance is already active.
        PushCore.setReactContext(getReactApplicationContext());
        PushCore.flushPendingMessages();
    }

    @Override
    public void onNewIntent(Intent intent) {
        checkPushOnMessageClicked(intent);
    }

    private void checkPushOnMessageClicked(Intent intent) {
        checkMiPushOnMessageClicked(intent);
        checkOppoPushOnMessageClick(intent);
    }

    private void checkMiPushOnMessageClicked(Intent intent) {
        Serializable message = intent.getSerializableExtra("key_message");
        IFXiaomiMessageReceiver.handleMessageClick(getCurrentActivity(), message);
    }

    private void checkOppoPushOnMessageClick(Intent intent) {
        // Checked only on ColorOS and Realme builds, where the tap payload is a JSON string; a
        // missing or empty extra is ignored.
        if (RomUtils.Oppo.isColorOs() || RomUtils.Oppo.isRealmeOs()) {
            String result = intent.getStringExtra("__content__");
            if (StringUtils.isNotEmpty(result)) {
                try {
                    PushCore.handleMessageClicked(new JSONObject(result));
                } catch (JSONException e) {
                    Logger.error(TAG, "handle oppo push click error");
                }
            }
        }
    }

    @Override
    public String getName() {
        // The name by which JS reaches this module through NativeModules.
        return TAG;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

}
