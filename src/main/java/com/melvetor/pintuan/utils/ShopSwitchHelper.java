package com.melvetor.pintuan.utils;

import android.content.Intent;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.BroadcastActions;

/**
 * Tells the web shell that the current shop changed, so it reloads its page.
 */
public class ShopSwitchHelper {
    public void notifyShopChanged() {
        PHHApp.getInstance().sendBroadcast(new Intent(BroadcastActions.WEB_REFRESH));
    }
}
