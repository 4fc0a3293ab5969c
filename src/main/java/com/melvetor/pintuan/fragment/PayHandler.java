package com.melvetor.pintuan.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.alipayapi.PayResult;
import com.melvetor.pintuan.config.BroadcastActions;
import com.melvetor.pintuan.widget.MyToast;
import com.melvetor.pintuan.widget.WaitDialog;

/**
 * 0: the Alipay result (paid when its status is 9000); 1: the payment could not start. The
 * result is told and the list refreshed.
 */
class PayHandler extends Handler {
	private final ReadyPayFragment fragment;

	PayHandler(ReadyPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		WaitDialog.dismissWaitDialog();
		boolean paid = msg.what == 0 && TextUtils.equals(new PayResult((String) msg.obj).getResultStatus(), "9000");
		MyToast.show(fragment.context, fragment.context.getString(paid ? R.string.pay_succ : R.string.pay_failed));
		fragment.context.sendBroadcast(new Intent(BroadcastActions.REFRESH));
	}
}
