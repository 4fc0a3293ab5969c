package com.melvetor.pintuan.webviewapi;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.LogUtils;

import org.json.JSONObject;

/**
 * Bridge between the web shell's page and native handlers. The page calls
 * Ponto.request(target, method, params, callbackId); the public class named target in this
 * bridge's package gets method(PontoProtocol, callbackId, params, Context) on the main thread,
 * and answers through the page's pontoResponse(callbackId, status, params).
 */
public class Ponto {
    private final WebView webView;
    private final String handlerPackage;

    public Ponto(WebView webView, String handlerPackage) {
        this.webView = webView;
        this.handlerPackage = handlerPackage;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PontoProtocol(), "Ponto");
    }

    public void callJS(String script) {
        webView.evaluateJavascript(script, null);
    }

    /** The page's side of the bridge. */
    public class PontoProtocol {

        @JavascriptInterface
        public void request(final String target, final String method, final String params, final String callbackId) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("Ponto request " + target + "." + method);
                    // Kept for answers that come later from outside, e.g. an SDK callback.
                    PHHApp.getInstance().setPontoCall(PontoProtocol.this, callbackId);
                    try {
                        Class<?> handler = Class.forName(handlerPackage + "." + target);
                        handler.getMethod(method, PontoProtocol.class, String.class, String.class, Context.class)
                                .invoke(handler.newInstance(), PontoProtocol.this, callbackId, params, webView.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        javascriptCallback(callbackId, 1, "");
                    }
                }
            });
        }

        /** status 0 success, 1 failure. */
        public void javascriptCallback(String callbackId, int status, String params) {
            callJS("pontoResponse(" + JSONObject.quote(callbackId) + "," + status + "," + JSONObject.quote(params) + ")");
        }
    }
}
