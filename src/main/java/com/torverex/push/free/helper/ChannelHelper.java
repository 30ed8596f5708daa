/*
 * Keeps the Xinge push receiver usable. onResume checks whether any receiver in the app's package
 * answers the Xinge feedback action. If none does, it enables IFXingeMessageReceiver again through
 * the XINGE channel, and a failure is logged rather than thrown. startPush only hands over to
 * PushCore.
 */
package com.torverex.push.free.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.android.tpush.XGPushManager;
import com.torverex.base.Logger;
import com.torverex.push.free.PushCore;
import com.torverex.push.free.receiver.IFXingeMessageReceiver;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the push channel working: its receiver is enabled again when the app comes to the
 * foreground (a phone's cleaner may have disabled it), and push restarts when a message arrives
 * while the app is not alive.
 */
public class ChannelHelper {
    /**
     * The channel that switches components on and off; any runtime failure of the package manager
     * comes back as a ChannelException naming the component.
     */
    private static final PushChannel XINGE = new PushChannel() {
        @Override
        public List<String> getChannelNames() {
            return Collections.singletonList("xinge");
        }

        @Override
        public void setComponentState(Context context, ComponentName cn, int state) throws ChannelException {
            try {
                // DONT_KILL_APP keeps the app's process running while the component's state
                // changes.
                context.getPackageManager().setComponentEnabledSetting(cn, state, PackageManager.DONT_KILL_APP);
            } catch (RuntimeException e) {
                throw new ChannelException("cannot set the state of " + cn, e);
            }
        }
    };

    public static void onResume(Activity activity) {
        if (activity == null) {
            return;
        }
        // The intent is limited to this app's package, so only the app's own receivers count.
        Intent feedback = new Intent(XGPushManager.ACTION_FEEDBACK).setPackage(activity.getPackageName());
        if (!ReceiverQuery.hasBroadcastReceiver(activity, feedback)) {
            try {
                XINGE.setComponentState(activity, new ComponentName(activity, IFXingeMessageReceiver.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
            } catch (ChannelException e) {
                Logger.error("ChannelHelper", e.getMessage());
            }
        }
    }

    public static void startPush(Context context) {
        PushCore.startPush(context);
    }
}
