/*
 * Reads two string lists from the app's resources each time they are asked for, through the
 * Application context.
 */
package com.torverex.base.react.modules;

import android.content.Context;

import com.torverex.base.R;
import com.torverex.base.resource.AppContextHolder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Names of launch-intent extras, set in res/values/extra_keys.xml.
 */
public class ExtraKeys {

    /** Extras that mark a launch by another app through this app's package name. */
    public static List<String> launchPackageKeys() {
        return read(R.array.launch_package_keys);
    }

    /** Query parameters a deep link must carry, non-empty, to reach JS. */
    public static List<String> filterQueryKeys() {
        return read(R.array.filter_query_keys);
    }

    private static List<String> read(int id) {
        Context context = AppContextHolder.getContext();
        // Before AppContextHolder is filled there is no context and the list is empty;
        // Arrays.asList gives a fixed-size list, so callers cannot add to it.
        return context == null ? Collections.<String>emptyList()
                : Arrays.asList(context.getResources().getStringArray(id));
    }
}
