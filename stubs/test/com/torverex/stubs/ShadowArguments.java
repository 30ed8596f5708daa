// Stand-in for React Native's native half: Arguments makes C++-backed maps and arrays on a device;
// here it makes RN's own Java-only ones, which carry the same data.
package com.torverex.stubs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
