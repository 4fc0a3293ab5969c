package com.melvetor.pintuan.webviewapi;

import android.text.TextUtils;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 网页重载相关API
 */
public class JSWeb extends JSRequestHandler {
    public JSWeb() {
        exportMethod("reload");
        exportMethod("replaceURL");
    }

    public void reload(final MainActivity context, final JSCallbackID callbackId, final JSONObject params) {
        String url = params.optString("url");
        // With no url, the page is only refreshed and the history is left as it is.
        if (!TextUtils.isEmpty(url)) {
            List<String> historyList = PHHApp.historyList;
            String currentUrl = context.getCurrentWeburl();
            if (!TextUtils.isEmpty(currentUrl)) {
                if (currentUrl.startsWith("amcomponent://")) {
                    currentUrl = currentUrl.substring("amcomponent://".length());
                    if (currentUrl.startsWith("com.melvetor.pintuan")) {
                        currentUrl = currentUrl.substring("com.melvetor.pintuan".length() + 1);
                    } else if (currentUrl.startsWith("com.melvetor.xiaozhan")) {
                        currentUrl = currentUrl.substring("com.melvetor.xiaozhan".length() + 1);
                    }
                }
            }
            // 遍历查找索引
            int tempIndex = 0;
            for (int i = 0; i < historyList.size(); i++) {
                if (currentUrl.equals(historyList.get(i))) {
                    tempIndex = i;
                    break;
                }
            }
            // Removing and then inserting at the same index keeps the list order and replaces just
            // that slot.
            historyList.remove(tempIndex);
            historyList.add(tempIndex, url);
            Map<String, MainActivity> historyMap = PHHApp.historyMap;
            historyMap.remove(currentUrl);
            // The new URL maps to the calling activity, and the old key is dropped.
            historyMap.put(url, context);

            context.setCurrentWeburl(url);
            context.doRefresh();
        } else {
            context.doRefresh();
        }
        reportSuccess(callbackId);
    }

    public void replaceURL(final MainActivity context, final JSCallbackID callbackId, final JSONObject params) {
        String url = params.optString("url");
        String currentUrl = context.getCurrentWeburl();

        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.startsWith("amcomponent://")) {
                currentUrl = currentUrl.substring("amcomponent://".length());
                if (currentUrl.startsWith("com.melvetor.pintuan")) {
                    currentUrl = currentUrl.substring("com.melvetor.pintuan".length() + 1);
                } else if (currentUrl.startsWith("com.melvetor.xiaozhan")) {
                    currentUrl = currentUrl.substring("com.melvetor.xiaozhan".length() + 1);
                }
            }
        }
        // The activity's URL changes here, but this method does not reload the page.
        context.setCurrentWeburl(url);
        List<String> historyList = PHHApp.historyList;
        // 遍历查找索引
        int tempIndex = 0;
        for (int i = 0; i < historyList.size(); i++) {
            if (currentUrl.equals(historyList.get(i))) {
                tempIndex = i;
                break;
            }
        }
        historyList.remove(tempIndex);
        historyList.add(tempIndex, url);

        Map<String, MainActivity> historyMap = PHHApp.historyMap;
        // The new key takes over whichever activity was stored under the old URL, which may differ
        // from the calling one.
        MainActivity currentActivity = historyMap.get(currentUrl);
        historyMap.remove(currentUrl);
        historyMap.put(url, currentActivity);

        reportSuccess(callbackId);
    }
}
