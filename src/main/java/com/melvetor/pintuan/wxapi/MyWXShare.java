/*
 * Shares a ShareData item to WeChat in one of four modes chosen by the flag. An AsyncTask first
 * fetches the image bytes off the main thread, falling back to the bundled logo when a download
 * gives nothing. Then onPostExecute builds a web page, app-extend or image media object, stores it
 * in mediaObj and calls send2wx. send2wx wraps it in a request for the chat or timeline scene and
 * sends it through the app's IWXAPI. In the big-image mode the picture is first rendered by
 * BigImageView and sent from its finish callback.
 */
package com.melvetor.pintuan.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.entity.ShareData;
import com.melvetor.pintuan.entity.ShareOptionsItem;
import com.melvetor.pintuan.utils.Base64;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.DownloadFileUtils;
import com.melvetor.pintuan.widget.BigImageView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWXShare {

    protected static final String TAG = "MyWXShare";

    /**
     * Written just before each send2wx call and read there; it carries the media object from
     * onPostExecute or from the BigImageView callback into the message.
     */
    private static WXMediaMessage.IMediaObject mediaObj;

    public static final int WX_SHARE = 0;
    public static final int WXFRIENDS_SHARE = 1;//朋友圈

    /**
     * Sends share_url as the extInfo of an app-extend object, which WXEntryActivity.onReq reads
     * back and forwards to MainActivity as the shareUrl extra.
     */
    public static final int WX_SHARE_OPEN_APP = 2;// 直接分享链接
    public static final int WX_SHARE_BIG_IMAGE = 3;// 生成大图分享

    public static void share2wx(final Context context, final int flag, final ShareData shareData) {

        new AsyncTask<Void, Void, Void>() {

            // Decoded bytes of the option items whose source is image, keyed by item; items with
            // no usable data are left out.
            private Map<ShareOptionsItem, byte[]> imageDatas = new HashMap<>();
            public byte[] thumbnailData, shareImageData;

            @Override
            protected Void doInBackground(Void... params) {
                    try {
                        // The thumbnail is downloaded only when a URL is given; otherwise it stays
                        // null and the logo fallback below fills it.
                        if (!TextUtils.isEmpty(shareData.getThumbnail()))
                            thumbnailData = DownloadFileUtils.loadImageFromUrl(shareData.getThumbnail());
                        // Decodes the download and recompresses it with a limit of 32768 passed to
                        // compressImgBySize; a null result from that call also leads to the logo
                        // fallback.
                        if (thumbnailData != null)
                            thumbnailData = CommonUtils.compressImgBySize(BitmapFactory.decodeByteArray(thumbnailData, 0,
                                thumbnailData.length), 32768L);
                        if (thumbnailData == null) {
                            Bitmap newThumb = BitmapFactory.decodeResource(PHHApp.getInstance().getResources(),
                                R.drawable.new_logo);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Encodes the bundled logo as JPEG so the fallback has the same
                            // byte-array form as a downloaded thumbnail.
                            newThumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            thumbnailData = baos.toByteArray();
                        }
                        if (flag == WX_SHARE_BIG_IMAGE) {
                            if (!TextUtils.isEmpty(shareData.getImage()))
                                shareImageData = DownloadFileUtils.loadImageFromUrl(shareData.getImage());
                            if (shareImageData == null) {
                                Bitmap newImage = BitmapFactory.decodeResource(PHHApp.getInstance().
                                    getResources(), R.drawable.new_logo);
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                newImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                shareImageData = baos.toByteArray();
                            }
                            // Any exception here, for example from a null options object, drops
                            // into the catch below. That stops further loading, but onPostExecute
                            // still runs with whatever was already filled in.
                            List<ShareOptionsItem> shareOptionsItems = shareData.getOptions().getItems();
                            for (ShareOptionsItem optionsItem : shareOptionsItems) {
                                String source = optionsItem.getSource();
                                String data = optionsItem.getData();
                                if ("image".equals(source)) {
                                    byte[] imageData = null;
                                    if (!TextUtils.isEmpty(data)) {
                                        // Values starting with http are fetched, values starting
                                        // with data: are treated as data URIs, and anything else
                                        // gives no image.
                                        if (data.startsWith("http")) {//下载网络图片
                                            imageData = DownloadFileUtils.loadImageFromUrl(data);
                                        } else if (data.startsWith("data:")) {// 解析base64
                                            // For data:image/png;base64,<payload> only the part
                                            // after the base64, marker is decoded; without the
                                            // marker the whole string, prefix included, goes to
                                            // Base64.decode.
                                            int index = data.indexOf("base64,");
                                            if (index != -1) {
                                                data = data.substring(index + "base64,".length()) ;
                                            }
                                            imageData = Base64.decode(data);
                                        }
                                    }
                                    if (imageData != null) {
                                        imageDatas.put(optionsItem, imageData);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Errors are only printed, so the share still goes ahead, and
                        // thumbnailData may be null if the failure came before the logo fallback.
                        e.printStackTrace();
                    }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (flag == WX_SHARE_OPEN_APP) {// 微信好友分享页面
                    WXAppExtendObject extendObject = new WXAppExtendObject();
                    extendObject.extInfo = shareData.getShare_url();
                    mediaObj = extendObject;
                    send2wx();
                } else if (flag == WX_SHARE || flag == WXFRIENDS_SHARE) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareData.getShare_url();
                    mediaObj = webpage;
                    send2wx();
                } else if (flag == WX_SHARE_BIG_IMAGE) {//分享图片
                    // BigImageView gets the thumbnail, the main image and the option images, and
                    // reports the finished bitmap through onFinish, which is where the image share
                    // is sent.
                    new BigImageView(context, shareData,
                        thumbnailData, shareImageData, imageDatas, new BigImageView.OnGenerateFinishListener() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            WXImageObject imageObject = new WXImageObject(bitmap);
                            mediaObj = imageObject;
                            send2wx();
                        }

                    });
                }
                super.onPostExecute(result);
            }

            private void send2wx() {
                WXMediaMessage msg = new WXMediaMessage(mediaObj);
                // Image shares carry no title, description or thumbnail; the other modes take
                // these from shareData.
                if (flag != WX_SHARE_BIG_IMAGE) {
                    msg.title = shareData.getTitle();
                    msg.description = shareData.getDesc();
                    msg.thumbData = thumbnailData;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds, as a string, serves as the transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Chat and app-link shares go to a session; timeline and big-image shares go to
                // the timeline.
                if (flag == MyWXShare.WX_SHARE || flag == MyWXShare.WX_SHARE_OPEN_APP) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (flag == MyWXShare.WXFRIENDS_SHARE || flag == MyWXShare.WX_SHARE_BIG_IMAGE) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                IWXAPI wxApi = PHHApp.getInstance().getWxApi();
                wxApi.sendReq(req);
            }
        }.execute();
    }
}
