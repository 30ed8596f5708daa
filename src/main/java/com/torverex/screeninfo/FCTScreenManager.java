/*
 * Reports the activity's content-area size and navigation-bar state to JavaScript. On each resume
 * React calls onHostResume, which records whether the navigation bar is shown and hooks a
 * global-layout listener on the activity's content view; onHostDestroy unhooks it. Once the first
 * posted runnable has run, each layout pass compares the content size with the last size kept in
 * static fields. On a change it emits a screenSizeChange event whose navigationBarChanged flag
 * says whether the bar's visibility or width moved since the previous check. The four @ReactMethod
 * getters answer one-off queries through callbacks.
 */
package com.torverex.screeninfo;

import android.app.Activity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.base.resource.DeviceInfo;
import com.torverex.base.resource.NavigationBarState;

public class FCTScreenManager extends ReactContextBaseJavaModule implements
        ViewTreeObserver.OnGlobalLayoutListener, LifecycleEventListener {
    private static final String TAG = "FCTScreenManager";
    private static String SCREENSIZE_CHANGE = "screenSizeChange"; //屏幕尺寸变化事件
    private static String FOCUS_CHANGED = "onfocusChanged"; //focus变化事件

    /**
     * Static, so the last seen sizes outlive this module instance; all three start at 0, so the
     * first eligible layout pass with a non-zero content size counts as a change.
     */
    private static int width = 0, height = 0, navigationBarWidth = 0;

    private FrameLayout content;
    /**
     * Set to true by the runnable posted in startRootChangedListener and never set back in this
     * class; until it is true, onGlobalLayout ignores layout passes.
     */
    private boolean mLayoutComplete = false;
    private ReactApplicationContext context;

    public FCTScreenManager(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
        context = reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Re-reads the size from DeviceInfo rather than using the stored fields, and sends 0 for width
     * and height when no activity is attached.
     */
    private void updateContentSize(boolean navigationSizeChange) {
        WritableMap params = Arguments.createMap();
        params.putInt("width", getCurrentActivity() == null ? 0 : DeviceInfo.getContentWidth(getCurrentActivity()));
        params.putInt("height", getCurrentActivity() == null ? 0 : DeviceInfo.getContentHeight(getCurrentActivity()));
        params.putBoolean("navigationBarChanged", navigationSizeChange);
        context.getJSModule(RCTNativeAppEventEmitter.class).emit(SCREENSIZE_CHANGE, params);
    }

    //获取内容宽度
    @ReactMethod
    public void getContentWidth(Callback callback) {
        // With no activity the callback is never invoked, so a JavaScript caller waiting on it
        // gets no answer; the three getters below behave the same way.
        if (callback == null || getCurrentActivity() == null) {
            return;
        }
        int width = DeviceInfo.getContentWidth(getCurrentActivity());
        callback.invoke(width);
    }

    //获取内容高度
    @ReactMethod
    public void getContentHeight(Callback callback) {
        if (callback == null || getCurrentActivity() == null) {
            return;
        }
        int height = DeviceInfo.getContentHeight(getCurrentActivity());
        callback.invoke(height);
    }

    //获取当前导航栏高度
    @ReactMethod
    public void getCurrentNavigationBarHeight(Callback callback) {
        if (callback == null || getCurrentActivity() == null) {
            return;
        }
        int height = DeviceInfo.getNavigationBarHeight(getCurrentActivity());
        callback.invoke(height);
    }

    //获取当前导航栏是否显示
    @ReactMethod
    public void isNavigationBarShown(Callback callback) {
        if (callback == null || getCurrentActivity() == null) {
            return;
        }

        boolean hasNavigationBar = DeviceInfo.isNavigationBarShown(getCurrentActivity());
        callback.invoke(hasNavigationBar);
    }

    @Override
    public void onHostResume() {
        //初始化导航栏状态
        NavigationBarState.setLastShown(DeviceInfo.isNavigationBarShown(getCurrentActivity()));
        // Runs on every resume, not only the first, and the bar state just recorded becomes the
        // baseline that the next onGlobalLayout compares against.
        startRootChangedListener();
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        stopRootChangedListener();
    }

    @Override
    public void onGlobalLayout() {
        //需要等activity视图布局完成
        if (!mLayoutComplete) {
            return;
        }

        //异常场景
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        // Order matters: checkNavigationBarChanged compares the state recorded at the previous
        // pass with the current one, so it must run before setLastShown below overwrites it.
        // Example: stored 1080x1920, rotation yields 1920x1080, checkSizeChanged stores the new
        // pair and returns true, and the event goes out.
        boolean sizeChanged = checkSizeChanged();
        if (sizeChanged) {
            updateContentSize(checkNavigationBarChanged());
        }

        //每次布局变化后记录导航栏状态
        NavigationBarState.setLastShown(DeviceInfo.isNavigationBarShown(activity));
    }

    public void startRootChangedListener() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The cast assumes android.R.id.content resolves to a FrameLayout; the field is kept so
        // stopRootChangedListener can remove the same listener later.
        content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The runnable runs later on the UI thread, so layout passes delivered before it are
        // skipped.
        content.post(new Runnable() {
            @Override
            public void run() {
                mLayoutComplete = true;
            }
        });
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void stopRootChangedListener() {
        if (content != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * On any difference it stores the new pair before returning true, so one size is reported only
     * once however many layout passes follow.
     */
    private boolean checkSizeChanged() {
        Activity activity = getCurrentActivity();
        if (width == DeviceInfo.getContentWidth(activity) && height == DeviceInfo.getContentHeight(activity)) {
            return false;
        }

        width = DeviceInfo.getContentWidth(activity);
        height = DeviceInfo.getContentHeight(activity);
        return true;
    }

    private boolean checkNavigationBarWidthChanged() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        } else {
            if (navigationBarWidth != DeviceInfo.getNavigationBarWidth(activity)) {
                navigationBarWidth = DeviceInfo.getNavigationBarWidth(activity);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Short-circuit: when the shown state differs, checkNavigationBarWidthChanged is not called,
     * so navigationBarWidth keeps its old value until a later call reaches it.
     */
    private boolean checkNavigationBarChanged() {
        return (NavigationBarState.getLastShown() != DeviceInfo.isNavigationBarShown(getCurrentActivity()))
                || checkNavigationBarWidthChanged();
    }
}
