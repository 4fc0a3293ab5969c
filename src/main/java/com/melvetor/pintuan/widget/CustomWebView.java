/*
 * WebView that appends app version, build and channel tokens to the user agent and keeps its own
 * URL history, where currentPos indexes the current page. Pages opened through loadUrlCustom are
 * pushed onto historyList; the back, replace and reload methods edit that list and currentPos
 * together, and going back reloads the previous URL through loadUrlCustom, which pushes it again.
 * Every measure pass stores the view's size in preferences.
 */
package com.melvetor.pintuan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomWebView extends WebView {
    /**
     * Index of the current page in historyList, -1 when empty; entries are only appended or
     * removed at the end, which keeps it on the last index.
     */
    private int currentPos = -1;
    private List<String> historyList;
    private Context context;

    public CustomWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomWebView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        String userAgentTokens = "";
        String phhVersion = " phh_android_version/" + CommonUtils.getVersionName();
        String phhBuild = " phh_android_build/" + PHHConfig.Build_Version;
        String phhChannel = " phh_android_channel/" + CommonUtils.getChannelName(context);
        userAgentTokens += phhVersion + phhBuild + phhChannel;
        // The result is "android ", the default agent, a space, then the tokens, each of which
        // starts with its own space.
        getSettings().setUserAgentString("android " + getSettings().getUserAgentString() + " " + userAgentTokens);
        historyList = new ArrayList<String>();
        LogUtils.d("getUserAgentString = " + getSettings().getUserAgentString());
    }

    public boolean canGoBackCustom() {
        // True only with at least two entries, so a previous page exists.
        if (historyList != null && currentPos > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void goBackCustom() {
        // Drops the current entry, then removes the previous one and loads it, which re-adds it;
        // [A, B, C] at position 2 becomes [A, B] at position 1 with B loading.
        try {
            if (canGoBackCustom()) {
                historyList.remove(currentPos);
                currentPos--;
                String lastUrl = historyList.get(currentPos);
                historyList.remove(currentPos);
                currentPos--;
                loadUrlCustom(lastUrl);
            }
        } catch (Exception e) {
        }
    }


    public void goBackCustom(String url) {
        // Drops the current entry and the one before it if any remain, then loads url, so [A, B,
        // C] becomes [A, X] when loading X; on an empty history the first remove throws and the
        // catch ends the call without loading.
        try {
            if (historyList != null) {
                historyList.remove(currentPos);
                currentPos--;
                if (historyList.size() > 0) {
                    historyList.remove(currentPos);
                    currentPos--;
                }
                loadUrlCustom(url);
            }
        } catch (Exception e) {
        }
    }

    public void goForwardCustom(String url) {
        loadUrlCustom(url);
    }


    public void replaceUrlCustom(String url) {
        // Swaps the last entry for url without loading it or moving currentPos; an empty history
        // stays empty.
        try {
            if (historyList != null) {
                int pos = historyList.size() - 1;
                if (pos >= 0) {
                    historyList.remove(pos);
                    historyList.add(url);
                }
                LogUtils.d("historyList = " + historyList);
            }
        } catch (Exception e) {
        }
    }


    public void clearHistoryCustom() {
        if (historyList != null) {
            historyList.clear();
            currentPos = -1;
        }
    }

    public void loadUrlCustom(String url) {
        // The back, forward and reload-with-url methods all end here; incrementing before
        // appending keeps currentPos on the new last entry.
        currentPos++;
        historyList.add(url);
        LogUtils.d("historyList = " + historyList);
        super.loadUrl(url);
    }

    public void reloadCustom() {
        // Reloads the current entry through super.loadUrl, so history is not changed.
        try {
            if (historyList != null && currentPos >= 0) {
                super.loadUrl(historyList.get(currentPos));
            }
        } catch (Exception e) {
        }
    }

    public void reloadCustom(String url) {
        // Replaces the last entry with url and loads it, leaving the size unchanged; on an empty
        // history it only pushes url.
        try {
            if (historyList != null) {
                int pos = historyList.size() - 1;
                if (pos >= 0) {
                    historyList.remove(pos);
                    currentPos--;
                }
                loadUrlCustom(url);
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Runs on every measure pass, so the stored size follows the latest measurement.
        PreferencesUtils.shareInstance().writeWebviewMetrics(measuredWidth, measuredHeight);
    }
}
