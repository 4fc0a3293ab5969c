package com.melvetor.pintuan.view;

/**
 * Closes the share popup; CustomWebView posts it when the back key arrives.
 */
public class PopwindowDismissTask implements Runnable {
    private final SharePopwindow popwindow;

    public PopwindowDismissTask(CustomWebView webView, SharePopwindow popwindow) {
        this.popwindow = popwindow;
    }

    @Override
    public void run() {
        popwindow.dismiss();
    }
}
