/*
 * Bundles what an activity receives for one permission request; grantResults[i] answers
 * permissions[i], and both arrays are kept as passed, not copied.
 */
package com.torverex.base.permission;

import android.app.Activity;

/**
 * One answer to a runtime permission request, as the activity received it.
 */
public class PermissionResult {
    public final Activity activity;
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}
