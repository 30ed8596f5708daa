package com.torverex.base.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * The root view the app's activities show React content in.
 */
public class AppRootView extends ReactRootView {

    public AppRootView(Context context) {
        super(context);
    }
}
