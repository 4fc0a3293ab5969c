// Stand-in for the Umeng push SDK com.umeng.message (no served version has these calls): one pushed
// message; custom holds the raw payload of a custom (non-notification) message.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
