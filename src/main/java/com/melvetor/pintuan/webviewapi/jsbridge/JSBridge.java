package com.melvetor.pintuan.webviewapi.jsbridge;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
	public static final String PIN_BRIDGE = "pinbridge";
	private static final String JS_REQUEST_PREFIX = PIN_BRIDGE +":///request?";
	/**
	 * Query keys: t is a handler's simple class name, m an exported method name, p URL-encoded
	 * JSON parameters, c the call id echoed back in the callback.
	 */
	private static final String JS_REQUEST_TARGET_KEY = "t";
	private static final String JS_REQUEST_METHOD_KEY = "m";
	private static final String JS_REQUEST_PARAMETERS_KEY = "p";
	private static final String JS_REQUEST_CALL_ID_KEY = "c";
	/**
	 * getValue is the number passed as the second argument of pinbridge.callback: 0 for success, 1
	 * for error.
	 */
	protected enum JSCallbackType {
		SUCCESS(0),
		ERROR(1);
		
		private final int value_;
		private JSCallbackType(int value) { value_ = value; }
		public int getValue() { return value_; }
		@Override public String toString() {
			switch(value_) {
				case 0:
					return "JSCallbackType SUCCESS";
				case 1:
					return "JSCallbackType ERROR";
				default:
					return "JSCallbackType unknown";
			}
		}
	}
	
    /**
     * Passed as the first argument to every handler method and to each JSMethodSelector built
     * here.
     */
    private MainActivity context;

	/**
	 * Keyed by simple class name. A second handler of the same class replaces the map entry, and
	 * because findMethod compares handlers by identity, only the newer handler's selectors then
	 * match.
	 */
	protected final HashMap<String, JSRequestHandler> targets_ = new HashMap<String, JSRequestHandler>();
	/**
	 * One selector per exported method of every registered handler, searched in order by
	 * findMethod.
	 */
	protected final ArrayList<JSMethodSelector> methods_ = new ArrayList<JSMethodSelector>();
	/**
	 * The constructor installs the wrapping clients at once. The given clients are reached only
	 * through those wrappers, so setting another client on the WebView later would cut the bridge
	 * out.
	 */
	public JSBridge(MainActivity context, WebView webView, WebViewClient client, WebChromeClient chromeClient) {
        this.context = context;
		webView_ = webView;
		originalWebViewClient_ = client;
		originalWebChromeClient_ = chromeClient;
		
		prepareWebView();
	}
	
	/**
	 * Raised on each page start. jsCallback ignores any callback id whose page id differs, so
	 * replies to a page that has since reloaded are discarded.
	 */
	protected long pageID_ = 0;
	private final WebView webView_;
	private final WebViewClient originalWebViewClient_;
	private final WebChromeClient originalWebChromeClient_;

	/**
	 * The work is posted to the WebView's thread, so the page id is read when the runnable runs,
	 * not when the request arrives. An unknown target or method gets an error callback whose
	 * argument is the JS string "". Null or unparsable parameters become an empty JSONObject. Any
	 * exception from the reflected call is printed, and no callback is sent.
	 */
	public void androidRequest(final String targetName, final String methodName, final String params, final long callID){
		webView_.post(new Runnable(){

			@Override
			public void run() {
				try{
					JSCallbackID callbackID = new JSCallbackID(pageID_, callID);
					JSMethodSelector selector = findMethod(targetName, methodName);
					if( selector == null || selector.getMethod() == null ) {
						reportError(callbackID, (JSONObject)null);
						return;
					}

					JSONObject args = null;
					try {
						args = params == null ? new JSONObject() : new JSONObject(params);
					} catch(JSONException e) {
						args = new JSONObject();
					}
					// The handler method receives the activity, the callback id it must pass to
					// reportSuccess or reportError, and the parsed arguments.
					selector.getMethod().invoke(selector.getTarget(), context, callbackID, args);
				}catch(Exception e){
					e.printStackTrace();
				}
			}	
		});
		// This log runs right away, before the posted request executes.
		LogUtils.d("androidRequest -> "+targetName+" , "+methodName+" , "+params);
	}
	
	/**
	 * Enables JavaScript, DOM storage and databases, puts the app cache in a phh_webCache folder
	 * under CommonUtils.getSDPath() and the database path in the app's files directory. Any
	 * exception skips the remaining steps, including installing the wrapping clients.
	 */
	private void prepareWebView() {
		try {
			WebSettings settings = webView_.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setDatabaseEnabled(true);
			//缩放
			settings.setBuiltInZoomControls(false);	

			settings.setDomStorageEnabled(true);
			File cacheFile = new File(CommonUtils.getSDPath(), "phh_webCache");
			if ( !cacheFile.exists() ) {
				cacheFile.mkdirs();
			}
			String cacheDirPath = cacheFile.getAbsolutePath();
			LogUtils.d("cacheDirPath = "+ cacheDirPath);
			settings.setAppCachePath( cacheDirPath );
			settings.setAppCacheEnabled(true);
			String localStorageDBPath = webView_.getContext().getFilesDir().getAbsolutePath();
			LogUtils.d("localStorageDBPath = "+ localStorageDBPath);
			settings.setDatabasePath(localStorageDBPath);
			// Remote content debugging exists only from API 19 and is switched on only when
			// LogUtils.isDebug is set.
			if( Build.VERSION.SDK_INT >= 19 ) {
				if (LogUtils.isDebug) {
					WebView.setWebContentsDebuggingEnabled(true);
				}
			}
			webView_.setWebViewClient( new JSWebViewClient(this, originalWebViewClient_) );
			webView_.setWebChromeClient( new JSWebChromeClient(this, originalWebChromeClient_) );
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true for every URL with the bridge prefix, even one that yields no request, so such
	 * URLs are never loaded as pages. Values are decoded with Uri.decode, and a later duplicate
	 * key overwrites an earlier one.
	 */
	public boolean parseProtocol(String url) {
        LogUtils.d("jsbridge url = "+ url);
		if( url.startsWith(JS_REQUEST_PREFIX) ) {
			String query = url.substring(JS_REQUEST_PREFIX.length());
			String[] kvs = query.split("&");

			String targetName = null;
			String methodName = null;
			String parameters = null;
			long callID = -1;

			for(String kv: kvs) {
				String[] spiltedKV = kv.split("=");
				// Only exact key=value pairs count. An empty value such as "t=" splits into a
				// single element and is skipped, so that field stays unset.
				if( spiltedKV.length == 2 ) {
					try {
            			String key = spiltedKV[0];
            			String value = Uri.decode(spiltedKV[1]);
            			
						if( JS_REQUEST_TARGET_KEY.equals(key) ) {
							targetName = value;
						} else if( JS_REQUEST_METHOD_KEY.equals(key) ) {
							methodName = value;
						} else if( JS_REQUEST_PARAMETERS_KEY.equals(key) ) {
							parameters = value;
						} else if( JS_REQUEST_CALL_ID_KEY.equals(key) ) {
							// A non-numeric c is swallowed by the catch, leaving callID at -1, so
							// the request is dropped below.
							callID = Long.parseLong(value);
						}
					} catch ( Exception e) {
					}
				}
			}
			// Target, method and a non-negative call id are required. A missing p passes null,
			// which androidRequest turns into an empty object.
			if( targetName != null && methodName != null && callID >= 0 ) {
				androidRequest(targetName, methodName, parameters, callID );
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Null handlers are ignored. The exported names are read once here, so methods exported after
	 * registration are never reachable. setOwner lets the handler's report methods reach this
	 * bridge.
	 */
	public void addRequestHandler(JSRequestHandler handler) {
		if( handler != null ) {
			handler.setOwner(this);
			targets_.put(handler.getClass().getSimpleName(), handler);
			for(String exported: handler.getExportedMethods()) {
				methods_.add(new JSMethodSelector(context, handler, exported));
			}
		}
	}



	/**
	 * The report overloads differ in how a null argument reaches the page: a null JSONObject
	 * becomes the string "", while a null String becomes {}.
	 */
	public void reportSuccess(JSCallbackID callbackID, JSONObject params) {
		jsCallback(callbackID, JSCallbackType.SUCCESS, params);
	}
    public void reportSuccess(JSCallbackID callbackID, String params) { jsCallback(callbackID, JSCallbackType.SUCCESS, params); }

	public void reportError(JSCallbackID callbackID, JSONObject params) {
		jsCallback(callbackID, JSCallbackType.ERROR, params);
	}

    public void reportError(JSCallbackID callbackID, String params) {
		jsCallback(callbackID, JSCallbackType.ERROR, params);
	}
	
	/**
	 * Looks the handler up by name, then scans the selectors for the one with that same handler
	 * instance and method name. Returns null when either name is null or nothing matches.
	 */
	protected JSMethodSelector findMethod(String targetName, String methodName) {
		if( targetName == null || methodName == null ) return null;
		JSRequestHandler target = targets_.get(targetName);
		if( target == null ) return null;
		for(JSMethodSelector method: methods_) {
			if( target == method.getTarget() &&
					methodName.equals(method.getMethodName()) ) {
				return method;
			}
		}
		return null;
	}
	
	
	/**
	 * A null object is sent as the JS string literal "", not as an empty object.
	 */
	protected void jsCallback(JSCallbackID callbackID, JSCallbackType type, JSONObject params){
		String strParams;

		if (params == null) {
            strParams = "\"\"";
        } else{
            strParams = params.toString();
        }

		jsCallback(callbackID, type, strParams );
	}

    /**
     * Unlike the other script calls, this one is not posted, so it runs on the calling thread.
     * Example: a request made while pageID_ was 2 is ignored here once a reload has raised pageID_
     * to 3.
     */
    private void jsCallback(JSCallbackID callbackID, JSCallbackType type, String params){
        try{
            if( callbackID == null ) return;
            if( callbackID.getPageID() != pageID_ ) return;

            StringBuilder buffer = new StringBuilder();
            // Builds, for example, javascript:pinbridge.callback(3,0,{"a":1}). The params text is
            // inserted as is, so it must be a valid JS expression.
            buffer.append("javascript:");
            buffer.append(PIN_BRIDGE);
            buffer.append(".callback(");
			buffer.append(callbackID.getCallID());
			buffer.append(",");
			buffer.append(type.getValue());
			if (params == null) {
				buffer.append(",{});");
			} else {
				buffer.append(",");
				buffer.append(params);
				buffer.append(");");
			}
			// API 19 and later use evaluateJavascript; older versions run the script as a
			// javascript: URL.
			if (Build.VERSION.SDK_INT >= 19){
				webView_.evaluateJavascript(buffer.toString(), null);
			}else{
				webView_.loadUrl(buffer.toString());
			}
			LogUtils.d(type+" , jsCallback params = "+ params);
			LogUtils.d("jscallback -> "+buffer.toString());
		}catch (Exception e){

		}
	}
	
	/**
	 * Posts the command to the WebView's thread as a javascript: URL. The script's result is not
	 * returned.
	 */
	public void callJSWithoutBack(final String command) {
		try {
            LogUtils.d("callJSWithoutBack = " + command);
            if (webView_ != null) {
            	webView_.post(new Runnable() {
                    @Override
                    public void run() {
						webView_.loadUrl("javascript:" + command);
                    }
                });
			}
		}catch (Exception e){
			e.printStackTrace();
		}
    }
	
	/**
	 * Handles bridge URLs itself and passes everything else to the inner client, or to
	 * WebViewClient's default when there is none.
	 */
	private class JSWebViewClient extends WebViewClient {
		JSWebViewClient(JSBridge bridge, WebViewClient innerClient) {
			bridge_ = bridge;
			innerClient_ = innerClient;
		}
		private final JSBridge bridge_;
		private final WebViewClient innerClient_;
		/**
		 * Bridge URLs are consumed here, so the inner client never sees them.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = parseProtocol(url);
			return result ? true : (innerClient_ == null ? super.shouldOverrideUrlLoading(view, url) : innerClient_.shouldOverrideUrlLoading(view, url));
		}

		/**
		 * The page id is raised before forwarding, so callback ids issued for the previous page
		 * stop matching from this point on.
		 */
		@Override public void onPageStarted (WebView view, String url, Bitmap favicon) {
			if (bridge_ != null) ++bridge_.pageID_;
			if (innerClient_ == null) {
				super.onPageStarted(view, url, favicon);
			} else {
				innerClient_.onPageStarted(view, url, favicon);
			}
		}
		@Override public void onPageFinished (WebView view, String url) {
			if (innerClient_ == null) {
				super.onPageFinished(view, url);
			} else {
				innerClient_.onPageFinished(view, url);
			}
		}
		@Override public void onLoadResource (WebView view, String url) {
			if (innerClient_ == null) {
				super.onLoadResource(view, url);
			} else {
				innerClient_.onLoadResource(view, url);
			}
		}
		@Override @SuppressWarnings("deprecation") public void onReceivedError (WebView view, int errorCode, String description, String failingUrl) {
			if (innerClient_ == null) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			} else {
				innerClient_.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
		@Override public void onFormResubmission (WebView view, Message dontResend, Message resend) {
			if (innerClient_ == null) {
				super.onFormResubmission(view, dontResend, resend);
			} else {
				innerClient_.onFormResubmission(view, dontResend, resend);
			}
		}
		@Override public void doUpdateVisitedHistory (WebView view, String url, boolean isReload) {
			if (innerClient_ == null) {
				super.doUpdateVisitedHistory(view, url, isReload);
			} else {
				innerClient_.doUpdateVisitedHistory(view, url, isReload);
			}
		}
		@Override public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
			if (innerClient_ == null) {
				super.onReceivedSslError(view, handler, error);
			} else {
				innerClient_.onReceivedSslError(view, handler, error);
			}
		}
		@Override public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm) {
			if (innerClient_ == null) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			} else {
				innerClient_.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		}
		@Override public boolean shouldOverrideKeyEvent (WebView view, KeyEvent event) {
			return innerClient_ == null ? super.shouldOverrideKeyEvent(view, event) : innerClient_.shouldOverrideKeyEvent(view, event);
		}
		@Override public void onScaleChanged (WebView view, float oldScale, float newScale) {
			if (innerClient_ == null) {
				super.onScaleChanged(view, oldScale, newScale);
			} else {
				innerClient_.onScaleChanged(view, oldScale, newScale);
			}
		}
		@Override public void onReceivedLoginRequest (WebView view, String realm, String account, String args) {
			if (innerClient_ == null) {
				super.onReceivedLoginRequest(view, realm, account, args);
			} else {
				innerClient_.onReceivedLoginRequest(view, realm, account, args);
			}
		}

		/**
		 * API 21 variant. A bridge URL is dispatched and then answered with WebViewClient's
		 * default response, bypassing the inner client. Other URLs and exceptions fall through to
		 * the inner client.
		 */
		@Override @TargetApi( Build.VERSION_CODES.LOLLIPOP )
		public WebResourceResponse shouldInterceptRequest (final WebView view, final WebResourceRequest request) {
			try {
				String url = request.getUrl().toString();
				if (!TextUtils.isEmpty(url)) {
					if (url.startsWith(JS_REQUEST_PREFIX)) {
						parseProtocol(url);
						return super.shouldInterceptRequest(view, request);
					}
				}
			}catch (Exception e){ }
			return innerClient_ == null ? super.shouldInterceptRequest(view, request) : innerClient_.shouldInterceptRequest(view, request);
		}
		/**
		 * The older string-based variant, with the same handling of bridge URLs.
		 */
		@Override public WebResourceResponse shouldInterceptRequest (final WebView view, final String url) {
			try {
				if (!TextUtils.isEmpty(url)) {
					if (url.startsWith(JS_REQUEST_PREFIX)) {
						parseProtocol(url);
						return super.shouldInterceptRequest(view, url);
					}
				}
			}catch (Exception e){
			}
			return innerClient_ == null ? super.shouldInterceptRequest(view, url) : innerClient_.shouldInterceptRequest(view, url);
		}
	}
	
	/**
	 * Lets pages send requests through alert() and passes every other event it overrides to the
	 * inner client or to the default.
	 */
	private class JSWebChromeClient extends WebChromeClient {
		JSWebChromeClient(JSBridge bridge, WebChromeClient innerClient) {
			bridge_ = bridge;
			innerClient_ = innerClient;
		}
		private final JSBridge bridge_;
		private final WebChromeClient innerClient_;

		@Override public void onProgressChanged (WebView view, int newProgress) {
			if (innerClient_ == null) {
				super.onProgressChanged(view, newProgress);
			} else {
				innerClient_.onProgressChanged(view, newProgress);
			}
		}
		@Override public void onReceivedTitle (WebView view, String title) {
			if (innerClient_ == null) {
				super.onReceivedTitle(view, title);
			} else {
				innerClient_.onReceivedTitle(view, title);
			}
		}
		@Override public void onReceivedIcon (WebView view, Bitmap icon) {
			if (innerClient_ == null) {
				super.onReceivedIcon(view, icon);
			} else {
				innerClient_.onReceivedIcon(view, icon);
			}
		}
		@Override public void onReceivedTouchIconUrl (WebView view, String url, boolean precomposed) {
			if (innerClient_ == null) {
				super.onReceivedTouchIconUrl(view, url, precomposed);
			} else {
				innerClient_.onReceivedTouchIconUrl(view, url, precomposed);
			}
		}
		@Override public void onShowCustomView (View view, CustomViewCallback callback) {
			if (innerClient_ == null) {
				super.onShowCustomView(view, callback);
			} else {
				innerClient_.onShowCustomView(view, callback);
			}
		}
		@Override public void onHideCustomView() {
			if (innerClient_ == null) {
				super.onHideCustomView();
			} else {
				innerClient_.onHideCustomView();
			}
		}
		@Override public boolean onCreateWindow (WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return innerClient_ == null ? super.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : innerClient_.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
		@Override public void onRequestFocus (WebView view) {
			if (innerClient_ == null) {
				super.onRequestFocus(view);
			} else {
				innerClient_.onRequestFocus(view);
			}
		}
		@Override public void onCloseWindow (WebView view) {
			if (innerClient_ == null) {
				super.onCloseWindow(view);
			} else {
				innerClient_.onCloseWindow(view);
			}
		}

		/**
		 * An alert whose message starts with the bridge prefix is parsed like parseProtocol and
		 * dispatched, and the method returns true, so no dialog is shown. All other alerts go to
		 * the inner client or the default.
		 */
		@Override public boolean onJsAlert (WebView view, String url, String message, JsResult result) {
			boolean isHandled = false;
			if (message.startsWith(JS_REQUEST_PREFIX)) {
				isHandled = true;
				if( bridge_ == null ) {
					result.cancel();
				} else {
		            String query = message.substring(JS_REQUEST_PREFIX.length());
		            String[] kvs = query.split("&");
		            
		            String targetName = null;
		            String methodName = null;
		            String parameters = null;
		            long callID = -1;
		            
		            for(String kv: kvs) {
		            	String[] spiltedKV = kv.split("=");
		            	if( spiltedKV.length == 2 ) {
		            		try {
		            			String key = spiltedKV[0];
		            			// URLDecoder also turns '+' into a space, so "a+b" arrives here as
		            			// "a b", while parseProtocol's Uri.decode keeps "a+b".
		            			String value = URLDecoder.decode(spiltedKV[1], "UTF-8");
		            			
		            			if( JS_REQUEST_TARGET_KEY.equals(key) ) {
		            				targetName = value;
		            			} else if( JS_REQUEST_METHOD_KEY.equals(key) ) {
		            				methodName = value;
		            			} else if( JS_REQUEST_PARAMETERS_KEY.equals(key) ) {
		            				parameters = value;
		            			} else if( JS_REQUEST_CALL_ID_KEY.equals(key) ) {
		            				callID = Long.parseLong(value);
		            			}
		            		} catch ( NumberFormatException
									| UnsupportedEncodingException e) {
		            		}
		            	}
		            }
		            if( targetName != null && methodName != null && callID >= 0 ) {
        				bridge_.androidRequest(targetName, methodName, parameters, callID );
		            }
		            // Cancelling completes the pending alert, so the page's alert() call returns.
		            result.cancel();
				}
			}
			if(!isHandled) {
				isHandled = (innerClient_ == null ? super.onJsAlert(view, url, message, result) : innerClient_.onJsAlert(view, url, message, result));
			}
			return isHandled;
		}
		@Override public boolean onJsConfirm (WebView view, String url, String message, JsResult result) {
			return innerClient_ == null ? super.onJsConfirm(view, url, message, result) : innerClient_.onJsConfirm(view, url, message, result);
		}
		@Override public boolean onJsPrompt (WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return innerClient_ == null ? super.onJsPrompt(view, url, message, defaultValue, result) : innerClient_.onJsPrompt(view, url, message, defaultValue, result);
		}
		@Override public boolean onJsBeforeUnload (WebView view, String url, String message, JsResult result) {
			return innerClient_ == null ? super.onJsBeforeUnload(view, url, message, result) : innerClient_.onJsBeforeUnload(view, url, message, result);
		}
		@Override public void onGeolocationPermissionsShowPrompt (String origin, GeolocationPermissions.Callback callback) {
			if (innerClient_ == null) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			} else {
				innerClient_.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		}
		@Override public void onGeolocationPermissionsHidePrompt() {
			if (innerClient_ == null) {
				super.onGeolocationPermissionsHidePrompt();
			} else {
				innerClient_.onGeolocationPermissionsHidePrompt();
			}
		}
		@Override public Bitmap getDefaultVideoPoster() {
			return innerClient_ == null ? super.getDefaultVideoPoster() : innerClient_.getDefaultVideoPoster();
		}
		@Override public View getVideoLoadingProgressView() {
			return innerClient_ == null ? super.getVideoLoadingProgressView() : innerClient_.getVideoLoadingProgressView();
		}
		@Override public void getVisitedHistory (ValueCallback<String[]> callback) {
			if (innerClient_ == null) {
				super.getVisitedHistory(callback);
			} else {
				innerClient_.getVisitedHistory(callback);
			}
		}
	}

	/**
	 * Posts a call to pinnotification.message. The name is placed between double quotes as is, and
	 * the payload is added raw only when it is non-empty. Example: name login with payload
	 * {"ok":1} gives javascript:pinnotification.message("login",{"ok":1});
	 */
	public void callJSNotification(final String name, final String payload) {
		try {
			LogUtils.d("callJSNotification name = "+name+" , payload = "+payload);
			if (webView_ != null) {
				webView_.post(new Runnable() {
					@Override
					public void run() {
						StringBuilder sb = new StringBuilder();
						sb.append("javascript:pinnotification.message(");
						sb.append("\"" + name + "\"");
						if (!TextUtils.isEmpty(payload)) sb.append("," + payload);
						sb.append(");");
						String jsStr = sb.toString();
						webView_.loadUrl(jsStr);
						LogUtils.d("callJSNotification js = "+jsStr);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
