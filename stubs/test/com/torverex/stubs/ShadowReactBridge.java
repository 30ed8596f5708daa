// Stand-in for React Native's native half (libreactnativejni.so), which does not load on the JVM.
// ReactBridge.staticInit() loads it; here it does nothing, so NativeMap and NativeArray initialise.
package com.torverex.stubs;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReactBridge.class)
public class ShadowReactBridge {

    @Implementation
    protected static void staticInit() {
    }
}
