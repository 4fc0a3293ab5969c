package com.melvetor.pintuan.webviewapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.utils.LogUtils;

import org.json.JSONObject;

/**
 * Bridge between the web shell's page and native handlers. The page calls
 * Ponto.request(target, method, params, callbackId); the public class named target in this
 * bridge's package gets method(PontoProtocol, callbackId, params, Context) on the main thread,
 * and answers through pontoResponse(callbackId, status, params) in the page.
 */
public class Ponto implements Ponto.PontoProtocol {

    public interface PontoProtocol {
        /** status 0 success, 1 failure. */
        void javascriptCallback(String callbackId, int status, String params);
    }

    private final WebView webView;
    private final String handlerPackage;

    public Ponto(WebView webView, String handlerPackage) {
        this.webView = webView;
        this.handlerPackage = handlerPackage;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Ponto");
    }

    @JavascriptInterface
    public void request(final String target, final String method, final String params, final String callbackId) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("Ponto request " + target + "." + method);
                PHHApp.getInstance().setPontoCall(Ponto.this, callbackId);
                try {
                    Class<?> handler = Class.forName(handlerPackage + "." + target);
                    handler.getMethod(method, PontoProtocol.class, String.class, String.class, android.content.Context.class)
                            .invoke(handler.newInstance(), Ponto.this, callbackId, params, webView.getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    javascriptCallback(callbackId, 1, "");
                }
            }
        });
    }

    @Override
    public void javascriptCallback(String callbackId, int status, String params) {
        callJS("pontoResponse(" + JSONObject.quote(callbackId) + "," + status + "," + JSONObject.quote(params) + ")");
    }

    public void callJS(String script) {
        webView.loadUrl("javascript:" + script);
    }
}
