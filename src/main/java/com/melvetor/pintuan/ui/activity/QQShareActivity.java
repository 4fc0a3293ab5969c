/*
 * Starts a QQ or QZone share from the launching intent's extras and closes once the QQ client's
 * result comes back. onCreate builds the Tencent instance and listener before reading extras,
 * because readIntentExtras immediately calls a share method that uses both. The chosen method
 * packs title, summary, target URL and image into a Bundle for the Tencent SDK. The result returns
 * in onActivityResult, which routes it to the same listener and finishes the activity.
 */
package com.melvetor.pintuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvetor.pintuan.config.CommonConstant;
import com.melvetor.pintuan.config.PHHConfig;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQShareActivity extends Activity{

    private Tencent tencent;

    private QQShareListener listener;

    private int shareType;

    private String shareTitle;

    private String shareDesc;

    private String qqTargetUrl;

    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tencent = Tencent.createInstance(PHHConfig.QQ_KEY, this);
        listener = new QQShareListener(this);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent!=null){
            // A missing shareType falls back to the QQ share; any value matching neither constant
            // below starts no share, and the activity stays open.
            shareType = intent.getIntExtra("shareType", CommonConstant.qqshare);
            shareTitle = intent.getStringExtra("shareTitle");
            shareDesc = intent.getStringExtra("shareDesc");
            qqTargetUrl = intent.getStringExtra("qqTargetUrl");
            imgUrl = intent.getStringExtra("imgUrl");


            // 0: QQ, 1: QZone
            if (shareType == CommonConstant.qqshare) {
                shareToQQ();
            } else if (shareType == CommonConstant.qqzoneshare) {
                shareToQzone();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            // The result reaches the listener that was passed to the share call; this is the only
            // place finish is called, so the activity closes only after a result arrives.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            finish();
        }
    }

    public void shareToQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title",shareTitle);
        params.putString("summary",shareDesc);
        params.putString("targetUrl", qqTargetUrl);
        params.putString("imageUrl", imgUrl);
        tencent.shareToQQ(this, params, listener);
    }



    public void shareToQzone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareDesc);
        params.putString("targetUrl", qqTargetUrl);
        // QZone takes the image urls as a list
        ArrayList<String> imageUrls = new ArrayList<String>();
        // A null imgUrl is still added, which gives a one-element list holding null.
        imageUrls.add(imgUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(this, params, listener);
    }

}
