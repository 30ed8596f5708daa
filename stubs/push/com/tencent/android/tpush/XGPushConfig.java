// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry we reach
// serves: the settings the app hands to the SDK, kept as given.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {
    /**
     * Each setter only records its value here and the Context is ignored, unlike the XG SDK, which
     * applies these settings when it registers and starts the vendor push channels.
     */
    static final Map<String, Object> settings = new HashMap<>();

    public static void setMiPushAppId(Context context, String appId) {
        settings.put("miPushAppId", appId);
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        settings.put("miPushAppKey", appKey);
    }

    public static void setMzPushAppId(Context context, String appId) {
        settings.put("mzPushAppId", appId);
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        settings.put("mzPushAppKey", appKey);
    }

    public static void enableOtherPush(Context context, boolean enable) {
        settings.put("otherPush", enable);
    }

    public static void enableDebug(Context context, boolean debug) {
        settings.put("debug", debug);
    }

    public static void setHuaweiDebug(boolean debug) {
        settings.put("huaweiDebug", debug);
    }
}
