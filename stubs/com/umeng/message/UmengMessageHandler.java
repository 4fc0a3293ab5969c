// Stand-in for the Umeng push SDK com.umeng.message (no served version has these calls): receives
// the messages the push service delivers; custom messages are left to subclasses.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
