// Stand-in for React Native's native half: SoLoader finds the app's .so files on a device (from
// ApplicationInfo.nativeLibraryDir, which Robolectric leaves empty). The JVM loads none of them, so
// init has nothing to set up and every library is reported missing.
package com.torverex.stubs;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String name) {
        throw new UnsatisfiedLinkError("lib" + name + ".so is built for Android devices and does not load on the JVM");
    }
}
