package com.torverex.push.free.channel;

/**
 * 默认推送
 */
public class DefaultPushChannel extends BasePushChannel {
}
