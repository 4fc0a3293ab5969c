/*
 * Tests MainActivity_WebView, the screen hosting the web pages, and the Ponto bridge through which
 * pages call native handlers. Each test gets a stub server whose url is set as
 * PHHConfig.SERVER_PROPERTY, and ResumeHelper.onResume is called before any screen starts. call
 * plays a page's bridge request, runs the main looper and returns the evaluated answer script,
 * pontoResponse(callbackId, status, payload), where status is 0 on success and 1 on failure. Other
 * tests check which URLs the screen agrees to load, the error and retry views, history and the
 * back key.
 */
package com.melvetor.pintuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.BroadcastActions;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.config.UserSessionStore;
import com.melvetor.pintuan.utils.ApiUrls;
import com.melvetor.pintuan.utils.AppConfig;
import com.melvetor.pintuan.utils.ErrorCodes;
import com.melvetor.pintuan.utils.ResumeHelper;
import com.melvetor.pintuan.webviewapi.JSShop;
import com.melvetor.pintuan.webviewapi.Ponto;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityWebViewTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(PHHConfig.SERVER_PROPERTY, server.url());
        ResumeHelper.onResume();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup creates, starts and resumes the screen with the given intent.
     */
    static MainActivity_WebView start(Intent intent) {
        return Robolectric.buildActivity(MainActivity_WebView.class, intent).setup().get();
    }

    static MainActivity_WebView start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity_WebView.class));
    }

    static ShadowWebView web(MainActivity_WebView screen) {
        return shadowOf(screen.webView);
    }

    /** The page's call through the bridge's JavaScript interface; returns the script that answers it. */
    static String call(MainActivity_WebView screen, String target, String method, String params) {
        // The bridge is the object the screen registered as the JavaScript interface named Ponto,
        // and every call here uses callback id cb7.
        Ponto.PontoProtocol ponto = (Ponto.PontoProtocol) web(screen).getJavascriptInterface("Ponto");
        ponto.request(target, method, params, "cb7");
        // Idling runs any work the handler left on the main looper before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return web(screen).getLastEvaluatedJavascript();
    }

    @Test
    public void loadsServedHomePageAndTopBarWorks() throws Exception {
        MainActivity_WebView screen = start();
        // With no content extra or link, the home page is index.html on the stub server.
        assertEquals(server.url() + "/index.html", web(screen).getLastLoadedUrl());

        screen.findViewById(R.id.reload_btn).performClick();
        // The reload button and a WEB_REFRESH broadcast each reload, for two reload calls in all.
        screen.sendBroadcast(new Intent(BroadcastActions.WEB_REFRESH));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, web(screen).getReloadInvocations());

        // Back goes back only when the web view can, so the shadow is told that it can.
        web(screen).setCanGoBack(true);
        screen.findViewById(R.id.back_btn).performClick();
        assertEquals(1, web(screen).getGoBackInvocations());

        screen.webView.loadUrl(server.url() + "/login.html");
        // Tapping the title loads the home url again.
        screen.findViewById(R.id.title).performClick();
        assertEquals(ApiUrls.getHomeUrl(), web(screen).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkReloadOnlyWarns() {
        // A null active network makes the screen treat the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity_WebView screen = start();
        screen.findViewById(R.id.reload_btn).performClick();
        assertEquals(0, web(screen).getReloadInvocations());
        // No reload ran, and two toasts have appeared by the time it was refused.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void loadFailureShowsRetryAndRetryLoadsAgain() {
        MainActivity_WebView screen = start();
        String home = ApiUrls.getHomeUrl();
        // Calling the client's callbacks by hand plays a failed home load with error code -2,
        // which shows the error container.
        web(screen).getWebViewClient().onPageStarted(screen.webView, home, null);
        web(screen).getWebViewClient().onReceivedError(screen.webView, -2, "net::ERR_CONNECTION_REFUSED", home);
        View retry = screen.findViewById(R.id.text_refresh);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_container).getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());

        // A successful page load comes first; retry then loads the home url again and hides the
        // error container.
        screen.webView.loadUrl("about:blank");
        web(screen).performSuccessfulPageLoadClientCallbacks();
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home, web(screen).getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.error_container).getVisibility());
    }

    @Test
    public void deepLinkOpensShareUrlOnlyOnTheBaseHost() {
        // A share_url on the stub server's host loads as given, while one on any other host falls
        // back to the home page.
        String own = server.url() + "/goods.html?id=3";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pintuan://open?share_url=" + Uri.encode(own)));
        assertEquals(own, web(start(link)).getLastLoadedUrl());

        Intent foreign = new Intent(Intent.ACTION_VIEW, Uri.parse("pintuan://open?share_url=" + Uri.encode("http://evil.example.com/x")));
        assertEquals(ApiUrls.getHomeUrl(), web(start(foreign)).getLastLoadedUrl());
    }

    @Test
    public void contentExtraOpensOnlyPagesOnTheBaseHost() {
        // The content extra follows the same host rule as share_url.
        String own = server.url() + "/goods.html?id=3";
        Intent page = new Intent(RuntimeEnvironment.getApplication(), MainActivity_WebView.class).putExtra("content", own);
        assertEquals(own, web(start(page)).getLastLoadedUrl());

        Intent foreign = new Intent(RuntimeEnvironment.getApplication(), MainActivity_WebView.class).putExtra("content", "http://evil.example.com/x");
        assertEquals(ApiUrls.getHomeUrl(), web(start(foreign)).getLastLoadedUrl());
    }

    @Test
    public void historyBackOnTheFirstEntryStaysThere() {
        MainActivity_WebView screen = start();
        // History is built by hand, with home as entry 0 and the login page after it. Going back
        // lands on entry 0 and loads home.
        screen.webView.loadUrlAtCurrent(ApiUrls.getHomeUrl());
        web(screen).pushEntryToHistory(ApiUrls.getHomeUrl());
        web(screen).pushEntryToHistory(server.url() + "/login.html");
        screen.webView.goBackInHistory();
        assertEquals(0, screen.webView.getCurrentPos());
        assertEquals(ApiUrls.getHomeUrl(), web(screen).getLastLoadedUrl());
    }

    @Test
    public void browserHandlerOpensUrlAndAnswers() {
        MainActivity_WebView screen = start();
        // type 0 with content opens the url through an external ACTION_VIEW intent and answers
        // error_code 0. Empty params fail with status 1.
        String answer = call(screen, "JSBrowser", "openUrl", "{\"type\":0,\"content\":\"http://example.com/a\"}");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/a", opened.getDataString());
        assertEquals("pontoResponse(\"cb7\",0,\"{\\\"error_code\\\":0,\\\"error_info\\\":\\\"\\\"}\")", answer);

        assertTrue(call(screen, "JSBrowser", "openUrl", "{}").startsWith("pontoResponse(\"cb7\",1,"));
    }

    @Test
    public void logoutHandlerClearsSession() {
        MainActivity_WebView screen = start();
        // logout empties both the access token and the user id.
        UserSessionStore.getInstance().setAccessToken("tok");
        UserSessionStore.getInstance().setUserId("42");
        assertTrue(call(screen, "JSLogout", "logout", "").startsWith("pontoResponse(\"cb7\",0,"));
        assertEquals("", UserSessionStore.getInstance().getAccessToken());
        assertEquals("", UserSessionStore.getInstance().getUserId());
    }

    @Test
    public void progressbarHandlerHidesProgress() {
        MainActivity_WebView screen = start();
        assertTrue(call(screen, "JSProgressbar", "dismissProgressbar", "").startsWith("pontoResponse(\"cb7\",0,"));
        // dismissProgressbar hides the progress bar.
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }

    @Test
    public void settingsHandlerOpensSettings() {
        MainActivity_WebView screen = start();
        assertTrue(call(screen, "JSSettings", "showSettings", "").startsWith("pontoResponse(\"cb7\",0,"));
        assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopHandlerStoresShopAndAnswersAppId() {
        MainActivity_WebView screen = start();
        // shop_info is a JSON string nested inside the params. The answer returns app_id as the
        // number shop_app_id, and the stored shop info keeps it.
        String answer = call(screen, "JSShop", "selectShop", "{\"shop_info\":\"{\\\"shop_id\\\":\\\"3\\\",\\\"app_id\\\":\\\"1003\\\"}\"}");
        assertEquals("pontoResponse(\"cb7\",0,\"{\\\"shop_app_id\\\":1003,\\\"error_code\\\":0}\")", answer);
        assertTrue(AppConfig.getShopInfo().contains("1003"));
        assertTrue(call(screen, "JSShop", "selectShop", "{}").startsWith("pontoResponse(\"cb7\",1,"));
    }

    @Test
    public void shopHandlerWithoutProtocolOnlyStoresTheShop() {
        // With a null protocol the handler still stores the shop, and empty params do not throw.
        new JSShop().selectShop(null, "cb7", "{\"shop_info\":\"{\\\"shop_id\\\":\\\"4\\\",\\\"app_id\\\":\\\"1004\\\"}\"}", RuntimeEnvironment.getApplication());
        assertTrue(AppConfig.getShopInfo().contains("1004"));
        new JSShop().selectShop(null, "cb7", "{}", RuntimeEnvironment.getApplication());
    }

    @Test
    public void weiboShareAnswerReachesThePendingPageCall() {
        MainActivity_WebView screen = start();
        // The bridge call leaves cb7 as the pending callback that the Weibo share result is
        // delivered to.
        call(screen, "JSProgressbar", "dismissProgressbar", "");
        // Error code -2 reaches the page as status 1 with ErrorCodes.userCancel, and the callback
        // activity finishes at once.
        Intent cancelled = new Intent(screen, SinaShareCallbackActivity.class).putExtra(WeiboShareSDK.EXTRA_ERR_CODE, -2);
        SinaShareCallbackActivity callback = Robolectric.buildActivity(SinaShareCallbackActivity.class, cancelled).create().get();
        assertEquals("pontoResponse(\"cb7\",1,\"{\\\"error_code\\\":\\\"" + ErrorCodes.userCancel + "\\\"}\")", web(screen).getLastEvaluatedJavascript());
        assertTrue(callback.isFinishing());
    }

    @Test
    public void backKeyAsksBeforeExitOnHomeAndLeavesLoginPageForHome() throws Exception {
        MainActivity_WebView screen = start();
        // On the home page, back only shows a toast before any exit.
        screen.webView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ShadowToast.shownToastCount());

        String login = server.url() + "/login.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pintuan://open?share_url=" + Uri.encode(login)));
        MainActivity_WebView onLogin = start(link);
        // On the login page, back loads home instead of exiting.
        onLogin.webView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ApiUrls.getHomeUrl(), web(onLogin).getLastLoadedUrl());
    }
}
