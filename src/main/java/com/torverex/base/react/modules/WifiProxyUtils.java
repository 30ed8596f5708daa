/*
 * Tells whether both proxy system properties hold usable values.
 */
package com.torverex.base.react.modules;

import com.torverex.base.resource.StringUtils;

/**
 * Whether an HTTP proxy is set for the current network (Android puts the Wi-Fi proxy into the
 * process's http.proxyHost and http.proxyPort properties).
 */
public class WifiProxyUtils {

    public static boolean isWifiProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        int portNumber;
        try {
            // parseInt throws NumberFormatException for a null, empty or non-numeric port such as
            // "abc", which becomes -1 and so false; host "proxy" with port "8080" gives true.
            portNumber = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            portNumber = -1;
        }
        return StringUtils.isNotEmpty(host) && portNumber != -1;
    }
}
