/*
 * Exposes to JavaScript, as the native module FCTNetworkManager, one promise-based method that
 * reports whether WifiProxyUtils.isWifiProxy() finds a proxy on the current Wi-Fi.
 */
package com.torverex.network;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.react.modules.WifiProxyUtils;

public class FCTNetworkModule extends ReactContextBaseJavaModule {

  public static final String NAME = "FCTNetworkManager";

  public FCTNetworkModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void checkWifiProxy(Promise promise) {
    // A null promise is skipped, so nothing is resolved or rejected.
    if(promise != null)
      promise.resolve(WifiProxyUtils.isWifiProxy());
  }
}
