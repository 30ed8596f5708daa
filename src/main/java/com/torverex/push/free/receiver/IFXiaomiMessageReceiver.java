/*
 * Turns a clicked MiPush message, passed in as a Serializable, into a JSON object for PushCore.
 */
package com.torverex.push.free.receiver;

import android.app.Activity;

import com.torverex.base.Logger;
import com.torverex.push.free.PushCore;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Clicks on Xiaomi (MiPush) notifications: MiPush launches the app with the message under the
 * extra "key_message".
 */
public class IFXiaomiMessageReceiver {

    /** A MiPush message whose content is JSON is a click for JS; anything else is ignored. */
    public static void handleMessageClick(Activity activity, Serializable message) {
        // Anything that is not a MiPushMessage, null included, is dropped without a log.
        if (!(message instanceof MiPushMessage)) {
            return;
        }
        try {
            PushCore.handleMessageClicked(new JSONObject(((MiPushMessage) message).getContent()));
        } catch (JSONException | NullPointerException e) {
            Logger.error("IFXiaomiMessageReceiver", "not a JSON message");
        }
    }
}
