/*
 * Manages a stack of web scenes, each hosted by a MainActivity, using the static
 * PHHApp.historyList (URLs, whose last entry is treated as the top) and PHHApp.historyMap (URL to
 * activity). reset collapses the stack to its first activity under a new URL. back removes and
 * finishes the calling scene and notifies the one below it. forward opens a new activity for a
 * URL. Each method first checks that the calling activity is in historyMap; if it is not, the
 * method does nothing and sends no reply.
 */
package com.melvetor.pintuan.webviewapi;

import android.content.Intent;
import android.text.TextUtils;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转
 */

public class JSNavigation extends JSRequestHandler {

    public JSNavigation(){
        exportMethod("reset");
        exportMethod("back");
        exportMethod("forward");
    }

    public void reset(MainActivity context, JSCallbackID callbackId,JSONObject params) throws JSONException {
        boolean isExist = false;

        for(Map.Entry<String,MainActivity> entry:PHHApp.historyMap.entrySet()){
            MainActivity value = entry.getValue();
            if(value == context){
                isExist = true;
                break;
            }
        }
        if (isExist){
            // The first list entry's activity survives the reset. getString for url runs before
            // any activity is finished, so a missing url throws while the stack is still
            // untouched.
            String url = PHHApp.historyList.get(0);
            Map<String, MainActivity> historyMap = PHHApp.historyMap;
            MainActivity firstActivity = historyMap.get(url);
            String paramsUrl = params.getString("url");

            for(Map.Entry<String, MainActivity> entry:historyMap.entrySet()){
                String keyUrl = entry.getKey();
                MainActivity valueActivity = entry.getValue();
                // Example: with list [A, B, C] and url D, B and C are finished and A receives
                // onSceneReturn because there were three entries. The history then becomes just D
                // mapped to A's activity.
                if(url.equals(keyUrl)){
                    if (PHHApp.historyList.size() > 1) {
                        PHHApi.execHybridMsgForSingle("onSceneReturn", params.toString(), valueActivity);
                        LogUtils.d("back sendmsg = " + valueActivity.getmWebview());
                    }
                }else {
                    valueActivity.finish();
                }
            }
            PHHApp.historyList.clear();
            PHHApp.historyMap.clear();
            PHHApp.historyList.add(paramsUrl);
            PHHApp.historyMap.put(paramsUrl, firstActivity);
            reportSuccess(callbackId);

        }
    }

    public void back(MainActivity context, JSCallbackID callbackId,JSONObject params){

        boolean isExist = false;
        for(Map.Entry<String,MainActivity> entry:PHHApp.historyMap.entrySet()){
            MainActivity value = entry.getValue();
            if(value == context){
                isExist = true;
                break;
            }
        }
        if (isExist){
            List<String> historyList = PHHApp.historyList;
            // Size is taken before removal, so onSceneReturn is sent only when at least two
            // entries existed before this back.
            int size = historyList.size();
            String currentWeburl = context.getCurrentWeburl();
            //如果是amcomponent://形式的地址，去除前缀及包名作为key
            if(!TextUtils.isEmpty(currentWeburl)){
                if(currentWeburl.startsWith("amcomponent://")){
                    currentWeburl = currentWeburl.substring("amcomponent://".length());
                    if(currentWeburl.startsWith("com.melvetor.pintuan")){
                        currentWeburl = currentWeburl.substring("com.melvetor.pintuan".length()+1);
                    }else  if(currentWeburl.startsWith("com.melvetor.xiaozhan")){
                        currentWeburl = currentWeburl.substring("com.melvetor.xiaozhan".length()+1);
                    }
                }

            }
            historyList.remove(currentWeburl);
            Map<String, MainActivity> historyMap = PHHApp.historyMap;
            historyMap.remove(currentWeburl);
            context.finish();
            if(historyList.size()>0){
                // The new last entry is treated as the previous scene and is told it was returned
                // to, with the page's params passed along as text.
                String preUrl = historyList.get(historyList.size()-1);
                MainActivity preActivity = historyMap.get(preUrl);
                LogUtils.d("params = " + params.toString());
                if (size > 1){
                    PHHApi.execHybridMsgForSingle("onSceneReturn", params.toString(), preActivity);
                    LogUtils.d("back sendmsg = " + preActivity.getmWebview());
                }
            }
            reportSuccess(callbackId);
        }

    }

    public void forward(MainActivity context, JSCallbackID callbackId,JSONObject params){
        boolean isExist = false;
        for(Map.Entry<String,MainActivity> entry:PHHApp.historyMap.entrySet()){
            MainActivity value = entry.getValue();
            if(value == context){
                isExist = true;
                break;
            }
        }
        if (isExist){
            // optString yields an empty string when url is absent, so an activity is still
            // started. This method does not change the history collections itself.
            String url = params.optString("url");
            Intent intent = new Intent(context,MainActivity.class);
            intent.putExtra("activity_url",url);
            context.startActivity(intent);
            PHHApi.execHybridMsgForSingle("onSceneLeave","",context);
            reportSuccess(callbackId);
        }

    }

}
