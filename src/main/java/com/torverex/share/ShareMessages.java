/*
 * Human-readable texts for share status codes, indexed by code, so their order must match the
 * constants in FCTShareManager.
 */
package com.torverex.share;

final class ShareMessages {

    public static final String[] MESSAGES = new String[] {
            "share success",
            "user cancel the share",
            "can't open the shared file",
            "context of the app is error",
            "parameter is wrong",
            "can't find target application",
            "permission denied"
    };
}
