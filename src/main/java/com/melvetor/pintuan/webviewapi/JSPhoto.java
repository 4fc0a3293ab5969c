/*
 * Starts the gallery picker or the camera for the page and keeps the call's callback id, which
 * getCallbackId exposes for answering later. Only the latest call is kept, so a second request
 * made before the first returns takes over its id.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.CommonConstant;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import java.io.File;

import org.json.JSONObject;

/**
 * 选择图片/拍照: the picture comes back in MainActivity.onActivityResult, which answers this call
 * with {"image_data": base64 JPEG}.
 */
public class JSPhoto extends JSRequestHandler {

    private JSCallbackID callbackId;

    public JSPhoto() {
        exportMethod("selectPicture");
        exportMethod("takePhoto");
    }

    public JSCallbackID getCallbackId() {
        return callbackId;
    }

    public void selectPicture(MainActivity context, JSCallbackID callbackId, JSONObject params) {
        this.callbackId = callbackId;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        context.startActivityForResult(intent, CommonConstant.request_code_open_picture);
    }

    public void takePhoto(MainActivity context, JSCallbackID callbackId, JSONObject params) {
        this.callbackId = callbackId;
        File dir = new File(context.getCacheDir(), "photos");
        dir.mkdirs();
        // The name is fixed, so each photo replaces the last one. The path goes into
        // PHHApp.takePhotoPath for the code that handles the result.
        PHHApp.takePhotoPath = new File(dir, "photo.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", PHHApp.takePhotoPath));
        // Lets the camera app write into the provided URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivityForResult(intent, CommonConstant.request_code_take_photo);
    }
}
