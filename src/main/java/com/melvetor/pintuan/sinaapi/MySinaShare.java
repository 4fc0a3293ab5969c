/*
 * Builds and sends a Weibo share request from a ShareData. The text part is composed at once. The
 * thumbnail bytes are fetched on a background thread, and the request is sent on the main thread
 * in onPostExecute once they are ready. The IWeiboShareAPI lives in a static field that each call
 * replaces.
 */
package com.melvetor.pintuan.sinaapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.utils.DownloadFileUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.ByteArrayOutputStream;

public class MySinaShare {
    protected static final String TAG = "MySinaShare";
    private static IWeiboShareAPI mWeiboShareAPI = null;

    public static void sinaShare(Context context, final ShareData shareData) {
        // The API object is created and registered again on every call, and the last one is the
        // one onPostExecute uses.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, PHHConfig.SINA_APP_KEY);
        mWeiboShareAPI.registerApp();

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        // For a title "Shoes" and share URL "u", the text becomes "Shoes u (来自-拼好货)".
        textObject.text = shareData.getTitle() + " " + shareData.getShare_url() + " (来自-拼好货)";
        weiboMessage.textObject = textObject;

        new AsyncTask<Void, Void, Void>() {
            public byte[] data;

            protected Void doInBackground(Void... params) {
                // With an empty thumbnail URL, data stays null and the request is still sent, with
                // an ImageObject that holds no bytes.
                if (!TextUtils.isEmpty(shareData.getThumbnail())) {

                    try {
                        data = DownloadFileUtils.loadImageFromUrl(shareData.getThumbnail());
                        // If the download returns null, the bundled logo is encoded as a JPEG at
                        // quality 100 instead. If the download throws, data keeps whatever value
                        // it had, which is null.
                        if (data == null) {
                            Bitmap bitmap = BitmapFactory.decodeResource(PHHApp.getInstance().getResources(), R.drawable.new_logo);//分享图片
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            data = baos.toByteArray();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            // Runs on the main thread after doInBackground, so data is complete before the message
            // is built.
            protected void onPostExecute(Void result) {
                System.gc();
                ImageObject imageObject = new ImageObject();
                imageObject.imageData = data;
                weiboMessage.imageObject = imageObject;

                // 2. 初始化从第三方到微博的消息请求
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // 用transaction唯一标识一个请求
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;

                // 3. 发送请求消息到微博，唤起微博分享界面
                mWeiboShareAPI.sendRequest(request);
                super.onPostExecute(result);
            }
        }.execute();
    }
}
