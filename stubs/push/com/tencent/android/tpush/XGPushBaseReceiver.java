// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which no registry we reach
// serves: the app's receiver of the SDK's answers, declared in the manifest for
// XGPushManager.ACTION_FEEDBACK.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int errorCode = intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, 0);
        String title = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
        String customContent = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM_CONTENT);
        String type = String.valueOf(intent.getStringExtra(XGPushManager.EXTRA_TYPE));
        switch (type) {
            case XGPushManager.TYPE_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult());
                break;
            case XGPushManager.TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case XGPushManager.TYPE_SHOWN:
                onNotifactionShowedResult(context, new XGPushShowedResult(title, customContent));
                break;
            case XGPushManager.TYPE_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(customContent));
                break;
            // Tag results and pass-through text messages are never broadcast in this stub, so
            // onSetTagResult, onDeleteTagResult and onTextMessage are never called, unlike the XG
            // SDK, whose receiver reports each through them.
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tag);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
