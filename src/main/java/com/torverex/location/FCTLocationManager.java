/*
 * Gets a single location fix for JavaScript under the name FCTLocationManager. startLocation
 * stores the success and error callbacks and checks three location permissions. If none are
 * missing it asks LocationClient for a location right away; otherwise it first requests the
 * missing ones, and the location request goes ahead whether they are granted or denied.
 * LocationClient answers through onLocationChanged, which invokes one of the stored callbacks and
 * then clears both.
 */
package com.torverex.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import android.support.v4.content.ContextCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.resource.PermissionRequester;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FCTLocationManager extends ReactContextBaseJavaModule implements LocationClient.LocationListener {
    private static final String TAG = "FCTLocationManager";

    public FCTLocationManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mLocationClient = new LocationClient(reactContext);
    }

    /**
     * On API 23 and above each of these is checked, and only the ones not yet granted are
     * requested.
     */
    private String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    private LocationClient mLocationClient;

    private Callback successCallback;

    private Callback errorCallback;

    @ReactMethod
    public void startLocation(Callback successCallback, Callback errorCallback) {
        // Overwrites the callbacks of any earlier call still waiting, so only the latest caller
        // gets an answer.
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;

        final List<String> deniedPermissions = findDeniedPermissions(needPermissions);
        if (deniedPermissions.isEmpty()) {
            startLocationInner();
        } else {
            PermissionRequester.with(getReactApplicationContext())
                    .permissions(deniedPermissions.toArray(new String[0]))
                    .request(getCurrentActivity(), PermissionRequester.REQUEST_CODE, new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startLocationInner();
                        }

                        @Override
                        public void onDenied(List<String> forbiddenPermissions) {
                            //权限被拒绝
                            startLocationInner();
                        }
                    });
        }
    }

    @ReactMethod
    public void openLocationSettings() {
        LocationClient.openLocationSettings(getReactApplicationContext());
    }

    @SuppressLint("MissingPermission")
    private void startLocationInner() {
        // This module is passed as the listener, so the result comes back through
        // onLocationChanged.
        mLocationClient.requestLocation(this);
    }

    /**
     * 找出所有缺少的权限
     *
     * @param permissions 权限列表
     * @return 被禁止的权限
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // < M 默认开启权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23, permissions are granted at install time, so nothing is requested.
            return Collections.emptyList();
        }
        List<String> needRequestPermissionList = new ArrayList<>();
        ReactApplicationContext curContext = getReactApplicationContext();
        Context context = curContext.getBaseContext();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null successCallback means no request is waiting, and a location arriving then is
        // ignored.
        if (this.successCallback != null) {
            if (location != null) {
                this.successCallback.invoke(location.getLatitude(), location.getLongitude());
            } else {
                // A null location reports failure through the error callback with a fixed message.
                this.errorCallback.invoke("无法定位");
            }
            // A JS callback may be invoked once: later answers (another request's) find none.
            this.successCallback = null;
            this.errorCallback = null;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

}
