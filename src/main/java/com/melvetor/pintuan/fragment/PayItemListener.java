package com.melvetor.pintuan.fragment;

import android.view.View;

import com.melvetor.pintuan.alipay.AlipayHelper;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.entity.MyPinTuanInfo;
import com.melvetor.pintuan.widget.WaitDialog;
import com.melvetor.pintuan.wxapi.WxPayHelper;

/**
 * The pay button of a row: pays its order the way the order detail does, by the stored pay type
 * (1 Alipay, otherwise WeChat); the result reaches the fragment's handler.
 */
class PayItemListener implements View.OnClickListener {
	private final ReadyPayFragment fragment;

	PayItemListener(ReadyPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MyPinTuanInfo info = (MyPinTuanInfo) v.getTag();
		WaitDialog.showWaitDialog(fragment.context);
		if (UserSessionStore.getInstance().getPayType() == 1) {
			AlipayHelper.pay(info.getOrder_id(), fragment.handler, fragment.getActivity());
		} else {
			WxPayHelper.pay(info.getOrder_id(), fragment.handler, fragment.context);
		}
	}
}
