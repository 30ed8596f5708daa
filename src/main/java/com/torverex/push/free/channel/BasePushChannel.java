/*
 * Keeps the currently bound push alias in the private "PUSH_CONFIG" preferences under "alias", and
 * gives subclasses a hook for releasing it. setAlias writes the alias and unregisterPush removes
 * it. registerPush only reads it: if a different non-empty alias is stored, it first releases that
 * one through unregisterOldAlias. registerPush does not save the new alias, so callers need
 * setAlias for the next comparison to see it.
 */
package com.torverex.push.free.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.torverex.base.Logger;
import com.torverex.base.resource.StringUtils;

/**
 * 推送基类
 */
public abstract class BasePushChannel {

    /**
     * 注册推送账号
     *
     * @param context context
     * @param alias   alias
     */
    public void registerPush(Context context, String alias) {

        SharedPreferences sharedPreferences = context.getSharedPreferences("PUSH_CONFIG", Context.MODE_PRIVATE);

        //1.如果当前绑定的和以前的不同时，则先反注册之前绑定的账户
        String oldAlias = sharedPreferences.getString("alias", "");

        // An empty stored value means nothing was bound yet, so nothing is released. If stored "a"
        // and new "a" match, the release is also skipped.
        if (!StringUtils.isEmpty(oldAlias) && !StringUtils.isEqual(oldAlias, alias)) {
            unregisterOldAlias(context, oldAlias);
            Logger.log("IFPushChannel", "unregisterPush " + oldAlias);
        }

        Logger.log("IFPushChannel", "registerPush " + alias);
    }

    /**
     * 推送通道不一样的话，此类需要override
     *
     * @param context 上下文
     * @param oldAlias 老账号
     */
    protected void unregisterOldAlias(Context context, String oldAlias) {
        // By default the release goes through unregisterPush, which deletes the stored "alias"
        // key.
        unregisterPush(context, oldAlias);
    }

    /**
     * 反注册
     *
     * @param context 上下文
     * @param alias   账号
     */
    public void unregisterPush(Context context, String alias) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PUSH_CONFIG", Context.MODE_PRIVATE).edit();
        editor.remove("alias");
        editor.apply();
        Logger.log("IFPushChannel", "unregisterPush " + alias);
    }

    /**
     * 绑定用户
     *
     * @param context context
     * @param alias   alias
     */
    public void setAlias(Context context, String alias) {

        SharedPreferences.Editor editor = context.getSharedPreferences("PUSH_CONFIG", Context.MODE_PRIVATE).edit();
        editor.putString("alias", alias);
        editor.apply();

        Logger.log("IFPushChannel", "setUserCount " + alias);
    }

}
