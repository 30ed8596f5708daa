/*
 * Hosts the app's React screen through BaseReactActivity, naming only the JS root component to
 * start.
 */
package com.torverex;

import com.torverex.platform.activity.BaseReactActivity;

public class MainActivity extends BaseReactActivity {

    /** The name the JS side registers its root component under (AppRegistry). */
    @Override
    protected String getMainComponentName() {
        return "TorveRex";
    }
}
