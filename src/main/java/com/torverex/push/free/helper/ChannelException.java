/*
 * Checked exception, with a message and an optional cause, thrown by
 * PushChannel.setComponentState.
 */
package com.torverex.push.free.helper;

public class ChannelException extends Exception {
    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Exception e) {
        super(message, e);
    }
}
