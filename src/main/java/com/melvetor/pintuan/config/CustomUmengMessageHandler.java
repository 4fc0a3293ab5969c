/*
 * Push handler that takes a custom message's payload string, logs it, and passes it unchanged to
 * CommonUtils to show a notification.
 */
package com.melvetor.pintuan.config;

import android.content.Context;

import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class CustomUmengMessageHandler extends UmengMessageHandler {
    @Override
    public void dealWithCustomMessage(Context context, UMessage uMessage) {
        String extra = uMessage.custom;
        LogUtils.d("extra = " + extra);
        CommonUtils.showPushNotification(context, extra);

    }
}
