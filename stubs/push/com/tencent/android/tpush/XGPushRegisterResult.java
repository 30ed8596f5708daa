// Stand-in for the Tencent XG push SDK (not served): the result of a registration.
package com.tencent.android.tpush;

/**
 * Empty in this stub, unlike the XG SDK's registration result, which carries the device token.
 */
public class XGPushRegisterResult {
}
