// Stand-in for the Sina Weibo SDK (not served by any registry). A share request goes to the Weibo
// app (package com.sina.weibo) as an intent; the app answers with an intent to the callback
// activity carrying EXTRA_ERR_CODE (0 ok, -2 cancelled, -4 denied).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = appKey != null && appKey.length() > 0;
                return registered;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                if (!registered) {
                    return false;
                }
                Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("app_key", appKey)
                        .putExtra("transaction", request.transaction);
                if (request.multiMessage.textObject != null) {
                    intent.putExtra("text", request.multiMessage.textObject.text);
                }
                if (request.multiMessage.imageObject != null) {
                    intent.putExtra("image", request.multiMessage.imageObject.imageData);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
