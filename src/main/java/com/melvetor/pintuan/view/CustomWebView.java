/*
 * A WebView that appends the app's version, build and channel to its user agent and keeps its own
 * URL list, historyList, with a cursor, currentPos, beside the WebView's built-in history.
 * loadUrlAtCurrent, loadUrlAsNext and goBackInHistory move that cursor and load from the list.
 * onKeyDown takes over the back key: it closes the share popup, steps back in the page, returns
 * from the login page, or asks for a second press to exit.
 */
package com.melvetor.pintuan.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.melvetor.pintuan.MainActivity_WebView;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.R;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class CustomWebView extends WebView {

	private List<String> historyList;
	private Context context;
	private long lastBackPressTime = 0;

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initUserAgent();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initUserAgent();
	}

	public CustomWebView(Context context) {
		super(context);
		this.context = context;
		initUserAgent();
	}
	
	/**
	 * 拼接ua字符串
	 */
	private void initUserAgent() {
		String appAgent = " phh_android_version/"+CommonUtils.getVersionName()+" phh_android_build/"+AppConfig.BUILD_NUMBER+" "+"phh_android_channel/"+CommonUtils.getChannelName(context);
		String userAgent = "android "+getSettings().getUserAgentString()+" "+appAgent;
		getSettings().setUserAgentString(userAgent);
		// Created here, so every constructor leaves historyList non-null before any load.
		historyList = new ArrayList<String>();
		LogUtils.d("getUserAgentString = "+getSettings().getUserAgentString());
	}

	private int currentPos = 0;

	public int getCurrentPos() {
		return currentPos;
	}

	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
	}

	public List<String> getHistoryList() {
		return historyList;
	}

	public void goBackInHistory() {
		// Goes back only while historyList has an entry before the cursor.
		if (currentPos > 0) {
			currentPos--;
			loadUrl(historyList.get(currentPos));
		}
	}

	public void loadUrlAtCurrent(String url) {
		if (historyList != null) {
			// Inserts at the cursor without moving it, so the entry that was there shifts one
			// place later.
			historyList.add(currentPos, url);
			loadUrl(url);
		}
	}

	public void loadUrlAsNext(String url) {
		if (historyList != null) {
			// The cursor moves first, so the new URL lands right after the current one; later
			// entries shift rather than being dropped.
			currentPos++;
			historyList.add(currentPos, url);
			loadUrl(url);
		}
	}

	/** 用url替换掉historyList中的最后一个记录 **/
	public void replaceLastHistory(String url) {
		if (historyList != null) {
			// Needs a non-empty list, and the cursor is left unchanged.
			historyList.remove(historyList.size() - 1);
			historyList.add(url);
		}
	}

	public void clearHistoryList() {
		if (historyList != null) {
			historyList.clear();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 覆盖手机返回键

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			try {
				//按返回键时，如果有popwindow弹出则隐藏
				SharePopwindow popwindow = PHHApp.getInstance().getSharePopwindow();
				if (popwindow != null && popwindow.isShowing()) {
					// Closing is posted to the handler, and the back press is consumed without
					// navigating.
					new Handler().post(new PopwindowDismissTask(this, popwindow));
					return true;
				}

				// The context must be a MainActivity_WebView; if the cast or anything else here
				// throws, the catch falls through to the default key handling.
				String url = ((MainActivity_WebView)context).getUrl();
				String loginUrl = AppConfig.getBaseUrl() + "/login.html";
				// Exit prompt applies on the home page, the base URL or its hash routes, or when
				// the WebView has no history left, but never on the login page.
				if (((!TextUtils.isEmpty(url) && (url.contains(ApiUrls.getHomeUrl())
						|| url.contains(AppConfig.getBaseUrl() + "/#")
						|| url.equals(AppConfig.getBaseUrl() + "/")))
						|| !canGoBack())
						&& (TextUtils.isEmpty(url) || !url.contains(loginUrl))
						) {//返回到启动页时，按返回键提示退出应用.
					// A first press, or one more than 2000 ms after the last, shows the tip and
					// starts the window; a second press within it exits, e.g. presses at 0 and
					// 1500 ms exit.
					if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
						MyToast.show(context, context.getResources().getString(R.string.tip_exit_app));
						lastBackPressTime = System.currentTimeMillis();
					}else{
						PHHApp.getInstance().exit();
					}

				}else
					if(this.canGoBack()){
					this.goBack();

				}else if(!TextUtils.isEmpty(url) && url.contains(loginUrl)){
						// Reached only on the login page with no WebView history, so the home page
						// is loaded instead.
						this.loadUrl(ApiUrls.getHomeUrl());
				}
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
