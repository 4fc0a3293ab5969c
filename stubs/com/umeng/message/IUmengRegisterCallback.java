// Stand-in for the Umeng push SDK com.umeng.message (no served version has these calls).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String deviceToken);
}
