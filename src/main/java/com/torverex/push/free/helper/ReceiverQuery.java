/*
 * Reports whether at least one broadcast receiver on the device resolves the given intent,
 * querying PackageManager with no flags; a null result counts as none.
 */
package com.torverex.push.free.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverQuery {
    public static boolean hasBroadcastReceiver(Context context, Intent i) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(i, 0);

        return receivers != null && receivers.size() > 0;
    }
}
