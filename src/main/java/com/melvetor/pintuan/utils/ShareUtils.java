/*
 * Shares a ShareData item to one of several social apps, chosen by an integer type. doShare first
 * checks that the target app is installed and reports a missing app back to the web page's JS
 * share callback. It then fills empty fields with defaults and hands off to the WeChat or Weibo
 * helpers or to QQEntryActivity. The defaults are set on the passed object itself, so the caller's
 * ShareData is changed.
 */
package com.melvetor.pintuan.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.ApiErrorCode;
import com.melvetor.pintuan.config.CommonConstant;
import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.qqapi.QQEntryActivity;
import com.melvetor.pintuan.sinaapi.MySinaShare;
import com.melvetor.pintuan.webviewapi.JSShare;
import com.melvetor.pintuan.wxapi.MyWXShare;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {

    public static void doShare(int shareType, ShareData sharedata, Context context) throws JSONException {
        //增加是否安装app的判断
        // When the target app is missing, the error goes back to the current JS share callback and
        // nothing is filled in or launched.
        if (!checkAppHasInstalled(shareType)) {
            JSONObject params = new JSONObject();
            params.put("error_code", ApiErrorCode.JSErrorCodeShareFailedNoApp);
            // Reaches the JS share plugin through the main activity's web view and answers the
            // callback id the plugin currently holds, so the error goes to whichever request is
            // pending there.
            JSShare sharePlugin = PHHApp.getInstance().getMainActivityWebView().getJsShare();
            sharePlugin.reportError(sharePlugin.getCallbackId(), params);
            return;
        }
        // Title and description fall back to app string resources, the thumbnail to an empty
        // string, and the link to the default share URL from PHHApi.
        if (TextUtils.isEmpty(sharedata.getTitle()))
            sharedata.setTitle(context.getResources().getString(R.string.share_group_content));
        if (TextUtils.isEmpty(sharedata.getDesc()))
            sharedata.setDesc(context.getResources().getString(R.string.share_goods_content));
        if (TextUtils.isEmpty(sharedata.getThumbnail()))
            sharedata.setThumbnail("");
        if (TextUtils.isEmpty(sharedata.getShare_url()))
            sharedata.setShare_url(PHHApi.getDefaultShareUrl());
        // Types 1, 2, 7 and 8 are WeChat variants, 3 is Weibo, and 4 and 5 are QQ and QQ zone. Any
        // other type passes the install check and gets defaults filled in, but launches nothing.
        switch (shareType) {
            case 1:
                MyWXShare.share2wx(context, MyWXShare.WX_SHARE, sharedata);
                break;
            case 2:
                MyWXShare.share2wx(context, MyWXShare.WXFRIENDS_SHARE, sharedata);
                break;
            case 3:
                MySinaShare.sinaShare(context, sharedata);
                break;
            case 4:
                if (context != null) {
                    Intent qqIntent = new Intent(context, QQEntryActivity.class);
                    qqIntent.putExtra("shareType", CommonConstant.qqshare);
                    qqIntent.putExtra("qq_type", CommonConstant.qq_type_share);
                    // Cases 4 and 5 build the same intent and differ only in the shareType extra.
                    qqIntent.putExtra("sharedata", sharedata);
                    context.startActivity(qqIntent);
                }
                break;
            case 5:
                if (context != null) {
                    Intent qqIntent = new Intent(context, QQEntryActivity.class);
                    qqIntent.putExtra("shareType", CommonConstant.qqzoneshare);
                    qqIntent.putExtra("qq_type", CommonConstant.qq_type_share);
                    qqIntent.putExtra("sharedata", sharedata);
                    context.startActivity(qqIntent);
                }
                break;
            case 7:
                MyWXShare.share2wx(context, MyWXShare.WX_SHARE_OPEN_APP, sharedata);
                break;
            case 8:
                MyWXShare.share2wx(context, MyWXShare.WX_SHARE_BIG_IMAGE, sharedata);
                break;
        }

    }

    /**
     * Types without a check count as installed.
     */
    private static boolean checkAppHasInstalled(int shareType) {
        boolean installed = true;
        switch (shareType) {
            case 1:
            case 2:
            case 7:
            case 8:
                try {
                    // If a check throws, the catch falls through and the current value of installed
                    // is returned: true unless an earlier check in that case gave false.
                    return CommonUtils.checkWXHasInstalled();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    return CommonUtils.checkHasInstalledApp(PHHApp.getInstance(), "com.sina.weibo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // Either the full QQ app or the lite app counts. For example, with only the
                    // lite app installed the first check gives false, the second gives true, and
                    // true is returned.
                    installed = CommonUtils.checkHasInstalledApp(PHHApp.getInstance(), "com.tencent.mobileqq");
                    if (!installed) {
                        installed = CommonUtils.checkHasInstalledApp(PHHApp.getInstance(), "com.tencent.qqlite");
                    }
                    return installed;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    // QQ zone sharing accepts either the QQ zone app or the full QQ app, checked
                    // in that order.
                    installed = CommonUtils.checkHasInstalledApp(PHHApp.getInstance(), "com.qzone");
                    if (!installed) {
                        installed = CommonUtils.checkHasInstalledApp(PHHApp.getInstance(), "com.tencent.mobileqq");
                    }
                    return installed;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return installed;
    }
}
