/*
 * Detaches a view from a ViewGroup parent; a view with no such parent is left as it is.
 */
package com.torverex.base.resource;

import android.view.View;
import android.view.ViewGroup;

public class ViewHelper {

    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
