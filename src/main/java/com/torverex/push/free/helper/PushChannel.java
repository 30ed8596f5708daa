/*
 * Contract for a channel helper that lists channel names and sets a component's state, and may
 * throw ChannelException.
 */
package com.torverex.push.free.helper;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface PushChannel {
    List<String> getChannelNames();

    void setComponentState(Context context, ComponentName cn, int state) throws ChannelException;
}
