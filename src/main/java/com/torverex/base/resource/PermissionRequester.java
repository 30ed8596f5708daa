/*
 * Checks runtime permissions, asks the system for those not held and matches each answer back to
 * its request by request code. A caller builds a Request through with(context).permissions(...).
 * request() then either answers at once or parks the request in the shared pending list and calls
 * ActivityCompat.requestPermissions. The activity must later pass the result to onResult(), which
 * removes the first pending request with that code and reports the denied permissions to its
 * callback. Two requests that share a code are answered in the order they were queued.
 */
package com.torverex.base.resource;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.torverex.base.permission.PermissionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions that are not held yet. The activity hands every answer to
 * {@link #onResult}, which calls back the request that waits under that request code.
 */
public class PermissionRequester {
    public static final int REQUEST_CODE = 0x5e1;

    /**
     * Shared by all requests; every access goes through a synchronized block on the list itself.
     */
    private static final List<Request> pending = new ArrayList<>();

    public static Request with(Context context) {
        return new Request(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void onResult(PermissionResult result) {
        Request request = null;
        synchronized (pending) {
            for (Iterator<Request> it = pending.iterator(); it.hasNext(); ) {
                Request r = it.next();
                if (r.requestCode == result.requestCode) {
                    it.remove();
                    request = r;
                    break;
                }
            }
        }
        // An answer for a code that nothing waits on, or one already answered, is dropped.
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // An interrupted request comes back with empty arrays: a cancel.
        if (result.permissions.length == 0) {
            denied.addAll(request.permissions);
        }
        for (int i = 0; i < result.permissions.length; i++) {
            // A permission with no matching grant entry counts as denied. For example, permissions
            // [A, B] with grants [GRANTED] deny B.
            if (i >= result.grantResults.length || result.grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(result.permissions[i]);
            }
        }
        request.answer(denied);
    }

    public static class Request {
        private final Context context;
        private final List<String> permissions = new ArrayList<>();
        private int requestCode;
        private PermissionCallback callback;

        Request(Context context) {
            this.context = context;
        }

        public Request permissions(String... names) {
            permissions.addAll(Arrays.asList(names));
            return this;
        }

        /** Answers at once when everything is held, or when there is no activity to ask through. */
        public void request(Activity activity, int requestCode, PermissionCallback callback) {
            this.requestCode = requestCode;
            this.callback = callback;
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    missing.add(permission);
                }
            }
            // With no activity, the missing permissions go straight to the callback as denied, so
            // the caller still gets an answer.
            if (missing.isEmpty() || activity == null) {
                answer(missing);
                return;
            }
            synchronized (pending) {
                // The request is queued before the system is asked, so it is already waiting when
                // onResult() looks for its code.
                pending.add(this);
            }
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }

        void answer(List<String> denied) {
            // A request made without a callback is answered silently.
            if (callback == null) {
                return;
            }
            if (denied.isEmpty()) {
                callback.onGranted();
            } else {
                callback.onDenied(denied);
            }
        }
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> deniedPermissions);
    }
}
