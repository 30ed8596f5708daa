// Stand-in for the Tencent XG push SDK (not served): a pass-through message. This stand-in's
// server sends notifications only, so none is ever made.
package com.tencent.android.tpush;

public abstract class XGPushTextMessage {

    public abstract String getTitle();

    public abstract int getPushChannel();
}
