/*
 * Keeps a named subscription registry in the shared static PHHApp.hybridMessages list, where each
 * HybridMessage pairs a name with the activities registered for it. register and unregister add or
 * remove the calling activity under a name. send passes a name and payload to
 * PHHApi.execHybridMsg. Each call reports success to the page afterwards.
 */
package com.melvetor.pintuan.webviewapi;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.entity.HybridMessage;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 通知相关API
 */
public class JSNotification extends JSRequestHandler {
    public JSNotification() {
        exportMethod("register");
        exportMethod("unregister");
        exportMethod("send");
    }

    public void register(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        // The name is trimmed, so " cart " and "cart" register the same entry.
        String name = params.getString("name").trim();
        ArrayList<HybridMessage> hybridMessageList = PHHApp.hybridMessages;
        boolean hasNameExist = false;
        for (HybridMessage temphybridMessage : hybridMessageList) {
            if (name.equals(temphybridMessage.getName())) {
                List<MainActivity> activities = temphybridMessage.getActivities();
                // The contains check keeps one activity from being listed twice under the same
                // name.
                if (!activities.contains(context)) activities.add(context);
                hasNameExist = true;
                break;
            }
        }
        // The first registration of a name creates its entry with this activity as the only
        // member.
        if (!hasNameExist) {
            List<MainActivity> mainActivities = new ArrayList<>();
            mainActivities.add(context);
            HybridMessage hybridMessage = new HybridMessage(name, mainActivities);
            hybridMessageList.add(hybridMessage);
        }

        LogUtils.d("JSNotification register hybridMessages = " + PHHApp.hybridMessages);
        reportSuccess(callbackId);
    }

    public void unregister(MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        // The name is compared as given, without the trim that register applies.
        String name = params.getString("name");
        ArrayList<HybridMessage> hybridMessageList = PHHApp.hybridMessages;
        int index = -1;
        for (int i = 0; i < hybridMessageList.size(); i++) {
            HybridMessage tempHybridMessage = hybridMessageList.get(i);
            if (name.equals(tempHybridMessage.getName())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Only the activity is removed; the entry itself stays in the list even when no
            // activities are left.
            hybridMessageList.get(index).getActivities().remove(context);
        }

        LogUtils.d("JSNotification unregister hybridMessages = " + PHHApp.hybridMessages);
        reportSuccess(callbackId);
    }

    public void send(final MainActivity context, JSCallbackID callbackId, JSONObject params) throws JSONException {
        String name = params.getString("name");
        String payload = params.getString("payload");
        // Delivery is left to PHHApi.execHybridMsg; success is reported after that call returns.
        PHHApi.execHybridMsg(name, payload);
        reportSuccess(callbackId);
    }
}
