/*
 * Answers three JavaScript calls through callbacks under the name FCTDeviceInfoManager: the device
 * ID and the device name from DeviceInfo, and whether an su file exists under /system/bin or
 * /system/xbin. The ID and name methods return without a result when the callback is null. The su
 * check still runs its file lookups before it looks at the callback.
 */
package com.torverex.deviceinfo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.Logger;
import com.torverex.base.resource.DeviceInfo;

import java.io.File;

public class FCTDeviceInfoManager extends ReactContextBaseJavaModule {
    private static final String TAG = "FCTDeviceInfoManager";
    private ReactApplicationContext mContext;


    public FCTDeviceInfoManager(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @ReactMethod
    public void getDeviceID(Callback callback) {
        if (callback == null) {
            return;
        }
        String deviceId = DeviceInfo.getDeviceId(mContext);
        callback.invoke(deviceId);
    }

    @ReactMethod
    public void getDeviceName(Callback callback) {
        if (callback == null) {
            return;
        }

        String deviceName = DeviceInfo.getDeviceName();

        callback.invoke(deviceName);
    }

    /**
     * 检测 "/system/bin/su" 和 "/system/xbin/su"
     * 任一一个文件是否存在
     */

    @ReactMethod
    public void getIsJailBreak(Callback callback) {
        boolean isRoot = false;
        try {
            // If either path exists the result is true. If File.exists throws, the catch leaves
            // isRoot false and the callback is still invoked.
            if ((!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())) {
                isRoot = false;
            } else {
                isRoot = true;
            }
        } catch (Exception e) {
            Logger.log(TAG, "checkRootError: " + e.getMessage());
        }

        if (callback != null) {
            callback.invoke(isRoot);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
