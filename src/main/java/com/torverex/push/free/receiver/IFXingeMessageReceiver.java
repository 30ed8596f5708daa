/*
 * Receives XGPush SDK callbacks and turns some of them into broadcasts restricted to this app's
 * package. These are the register and unregister results, and notification show and click events
 * that carry their custom content as JSON text. Pass-through text messages are only logged, and
 * tag results are ignored. parseCustomContent unwraps a nested "__content__" payload before it is
 * sent. channelName turns the SDK's channel code into a readable label for logs.
 */
package com.torverex.push.free.receiver;

import android.content.Context;
import android.content.Intent;

import com.torverex.base.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class IFXingeMessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        // The result code i is not checked, so this broadcast goes out whether registration
        // succeeded or failed. setPackage keeps it inside this app.
        Intent intent = new Intent("registerSuccess");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        // As with registration, this is sent whatever the result code is.
        Intent intent = new Intent("unRegisterSuccess");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // Null arguments end the call before any logging. Errors while building the log line are
        // caught.
        if (xgPushTextMessage == null || context == null) {
            return;
        }
        try {
            Logger.log("收到透传消息 " + xgPushTextMessage.getTitle() + " 推送渠道 " + channelName(xgPushTextMessage.getPushChannel()));
        } catch (Exception e) {
            Logger.error("Xinge onTextMessage error: ", e);
        }
    }

    /**
     * 点击通知栏会调这个方法
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // Click and show events both send the parsed JSON as a "messageItem" string, under
        // different actions. Content that does not parse goes as "null", which the app's
        // receivers log and drop.
        JSONObject json = parseCustomContent(xgPushClickedResult.getCustomContent());
        Intent intent = new Intent("messageClick");
        intent.setPackage(context.getPackageName());
        intent.putExtra("messageItem", String.valueOf(json));
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Logger.log("收到通知消息" + xgPushShowedResult.getTitle() + " 推送渠道 " + channelName(xgPushShowedResult.getPushChannel()));
        JSONObject json = parseCustomContent(xgPushShowedResult.getCustomContent());
        Intent intent = new Intent("messageShow");
        intent.setPackage(context.getPackageName());
        intent.putExtra("messageItem", String.valueOf(json));
        context.sendBroadcast(intent);
    }

    private JSONObject parseCustomContent(String customContent) {
        try {
            // Null or malformed content throws here and the method returns null. A non-null
            // "__content__" string is parsed again and returned in place of the wrapper. For
            // example, {"__content__":"{\"id\":1}"} gives {"id":1}, while {"id":1} is returned as
            // is.
            JSONObject customJson = new JSONObject(customContent);
            if (!customJson.isNull("__content__")) {
                String content = customJson.optString("__content__");
                return new JSONObject(content);
            } else {
                return customJson;
            }
        } catch (Exception e) {
            Logger.error("Xinge getMessageJSON error: ", e);
        }
        return null;
    }

    private String channelName(int channel) {
        // Codes 0, 3, 4 and 5 have names. Any other code is shown as its decimal digits, so 7
        // becomes "7".
        switch (channel) {
            case 0:
                return "xinge";
            case 3:
                return "xiaomi";
            case 4:
                return "huawei";
            case 5:
                return "meizu";
            default:
                return "" + channel;
        }
    }


}
