/*
 * Push channel backed by the XGPush SDK. The constructor sets vendor app ids, keys and SDK flags
 * once. The register and unregister overrides run the base preference logic first and then call
 * XGPushManager. Re-registering with a new alias does not release the old one, because the release
 * hook is empty. The result of registration is not returned; it arrives later through the SDK's
 * receiver callbacks.
 */
package com.torverex.push.free.channel;

import android.content.Context;

import com.torverex.base.Logger;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 信鸽推送
 */
public class XinGePushChannel extends BasePushChannel {

    public XinGePushChannel(Context context, boolean isDebug) {
        XGPushConfig.setMiPushAppId(context, "YOUR_MI_PUSH_APP_ID");
        XGPushConfig.setMiPushAppKey(context, "YOUR_MI_PUSH_APP_KEY");

        XGPushConfig.setMzPushAppId(context, "YOUR_MZ_PUSH_APP_ID");
        XGPushConfig.setMzPushAppKey(context, "YOUR_MZ_PUSH_APP_KEY");

        // isDebug is passed straight through as the enable flag, so vendor channels are on only
        // when it is true.
        XGPushConfig.enableOtherPush(context, isDebug);
        // 关闭调试模式
        XGPushConfig.enableDebug(context.getApplicationContext(), false);
        //华为测试模式（推正式不用开启）
        XGPushConfig.setHuaweiDebug(false);
        com.meizu.cloud.a.a_2.a(false);
        Logger.log("IFPushChannelXinge", "Init Free Push Channel");
    }


    @Override
    public void registerPush(Context context, String alias) {

        super.registerPush(context, alias);

        // SDK failures are logged and swallowed, so the base class's alias check has already run
        // even when registration throws.
        try {
            XGPushManager.registerPush(context.getApplicationContext(), alias);
        } catch (Exception e) {
            Logger.error("信鸽注册失败", e);
        }

    }

    @Override
    protected void unregisterOldAlias(Context context, String oldAlias) {
        //信鸽不用反绑定
    }

    @Override
    public void unregisterPush(Context context, String alias) {

        super.unregisterPush(context, alias);

        // This runs after super has removed the stored alias, so the preference stays cleared even
        // if the SDK call throws.
        try {
            XGPushManager.unregisterPush(context);
        } catch (Exception ignored) {
            Logger.log("IFPushChannelXinge", "error in unregisterPush XinGe");
        }

    }

    @Override
    public void setAlias(Context context, String alias) {
        super.setAlias(context, alias);
    }

}
