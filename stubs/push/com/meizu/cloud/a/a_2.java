// Stand-in for a switch inside Meizu's push SDK (not served), kept under the name the app calls:
// a(false) turns the SDK's debug logging off.
package com.meizu.cloud.a;

public class a_2 {
    static boolean debug;

    public static void a(boolean enable) {
        debug = enable;
    }
}
