/*
 * Broadcast receiver that reloads its ReadyPayFragment whenever a broadcast it is registered for
 * arrives; the intent's contents are never read.
 */
package com.melvetor.pintuan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PayReceiver extends BroadcastReceiver {
	private final ReadyPayFragment fragment;

	PayReceiver(ReadyPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.reload();
	}
}
