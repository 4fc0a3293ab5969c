/*
 * Application object that sets up process-wide services at start and then acts as a shared hub for
 * the screens. onCreate stores the instance for getInstance and starts location and the image
 * loader in every process. Only in the app's own main process does it restore the saved shop, copy
 * the two bundled hybrid packages, write the region list file, and start analytics, both push
 * services and a device UUID. After that, activities and web bridges read and write its fields:
 * the current shop, the WeChat and Weibo APIs built on first use, the main activity, the last
 * Ponto call and many static flags. exit() finishes the recorded activities, clears the static
 * collections and ends the process.
 */
package com.melvetor.pintuan.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.melvetor.pintuan.config.CustomUmengMessageHandler;
import com.melvetor.pintuan.config.LocationManager;
import com.melvetor.pintuan.config.PHHApi;
import com.melvetor.pintuan.config.PHHConfig;
import com.melvetor.pintuan.entity.HybridMessage;
import com.melvetor.pintuan.entity.RegionProvince;
import com.melvetor.pintuan.entity.Shop;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.AppInfo;
import com.melvetor.pintuan.utils.CommonUtils;
import com.melvetor.pintuan.utils.JPushUtils;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.utils.PreferencesUtils;
import com.melvetor.pintuan.view.SharePopwindow;
import com.melvetor.pintuan.webviewapi.Ponto;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PHHApp extends Application {
    private static final String TAG = "PHHApp";

    /**
     * Holds each Activity passed to addActivity, in order; exit() finishes every one and then
     * clears the list.
     */
    public List<Activity> activityList = new ArrayList<Activity>();

    /**
     * Created on the first getWxApi call and reused after that.
     */
    private IWXAPI mWxApi;

    /**
     * Loaded from preferences in initApplication and replaced by setCurrentShop, which also stores
     * it; it stays null if initApplication fails before reading it.
     */
    private Shop curShop;
    public static boolean isRequestMetaSuccess = false;
    public static int code = 0;
    public static List<String> historyList = new ArrayList<String>();
    /**
     * exit() clears this map along with historyList and hybridMessages.
     */
    public static Map<String, MainActivity> historyMap = new HashMap<String, MainActivity>();
    /**
     * Equals CommonConstant.res_protocol + appKey_pinhaohuo + "/", which is the root prefix for
     * the main hybrid package.
     */
    public static String defaultHybridRootDir = "amcomponent://com.melvetor.pintuan/";
    public static ArrayList<HybridMessage> hybridMessages = new ArrayList<HybridMessage>();

    private LocationManager locationManager;

    private MainActivity mainActivityWebView;

    /**
     * Set first thing in onCreate, so getInstance returns null only before the Application has
     * been created.
     */
    private static PHHApp mInstance;

    //拍照保存路径
    public static File takePhotoPath;

    public static boolean isUserCancelWxLogin = false;//用户是否取消微信登录,避免申请下次WxAuthCode

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Location and the image loader start before the main-process check, so other processes of
        // the app get them too.
        startLocation();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 仅在本应用主进程中初始化
        if (CommonUtils.isOwnAppProccess(this)) {
            initApplication();
            initUmengAnalysis();
            initUmengPush();
            initJPush();
            initUUID();
        }


    }


    private void initUUID() {
        // A new random value is generated and written on every main-process start, so the stored
        // UUID changes each run.
        String mUUID = UUID.randomUUID().toString();
        PreferencesUtils.shareInstance().writeUUID(mUUID);

    }

    /**
     * 开始定位。
     */
    public void startLocation() {
        locationManager = LocationManager.getLocationManager();
        locationManager.startLocation();
    }

    private void initUmengAnalysis() {
        // Turns off the analytics library's automatic per-activity duration tracking.
        MobclickAgent.openActivityDurationTrack(false);
    }

    private void initUmengPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setMessageHandler(new CustomUmengMessageHandler());
        // The device token arrives in this callback and is only logged.
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String deviceToken) {
                LogUtils.d("umeng", "umeng device token =" + deviceToken);
            }
        });

        String registrationId = UmengRegistrar.getRegistrationId(this);
        LogUtils.d("registrationId = " + registrationId);
    }

    public void initApplication() {
        // Any exception is printed and swallowed, so a failure at one step skips the rest,
        // including the first-launch app id write.
        try {

            PreferencesUtils phhPreferences = PreferencesUtils.shareInstance();
            curShop = phhPreferences.readShop();
            LogUtils.d("initApplication");
            // Copies each bundled zip into app storage under its app key, one call for the main
            // package and one for the second.
            PHHApi.copyPreHybrid2Rom("pinhaohuo_hybrid.zip", "com.melvetor.pintuan");
            PHHApi.copyPreHybrid2Rom("pinxiaozhan_hybrid.zip", "com.melvetor.xiaozhan");
            // The region tree EditAddressActivity reads, from the bundled regions.json.
            ObjectOutputStream regions = new ObjectOutputStream(openFileOutput(AppInfo.getRegionFileName(), MODE_PRIVATE));
            // Parses the bundled JSON as a RegionProvince array, then writes it as a List with
            // Java serialization to the private file named by AppInfo.getRegionFileName(). This
            // runs again on every main-process start.
            regions.writeObject(Arrays.asList(new Gson().fromJson(
                    new InputStreamReader(getAssets().open("regions.json"), "UTF-8"), RegionProvince[].class)));
            regions.close();

            boolean isFirstInstall = phhPreferences.readIsApplicationFirstLaunched();
            // Only on the first launch is the default app id written and the launched flag set, so
            // later starts keep whatever id setAppId stored.
            if (isFirstInstall == true) {
                phhPreferences.writeAppId(PHHConfig.APPID_LEQEE);
                phhPreferences.writeApplicationHaveLaunched();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Shop getCurrentShop() {
        return curShop;
    }

    public void setCurrentShop(Shop shop) {
        // A null shop is only logged; the current shop and the stored preference stay unchanged.
        if (shop == null) {
            LogUtils.e(TAG, "fatal error: set shop");

        } else {
            LogUtils.d("curShop = " + shop.toString());
            curShop = shop;

            PreferencesUtils.shareInstance().writeShop(shop);
        }
    }

    public IWXAPI getWxApi() {
        // Built and registered with the WeChat app id on the first call; later calls return the
        // same instance.
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(this, PHHConfig.WX_APP_ID, true);
            mWxApi.registerApp(PHHConfig.WX_APP_ID);
        }
        return mWxApi;
    }

    public static synchronized PHHApp getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes the recorded activities, clears the shared static collections and stops location
     * before System.exit(0). An exception at any step is printed, and every later step, including
     * the exit, is skipped.
     */
    public void exit() {
        try {
            for (Activity activity : activityList) {
                activity.finish();
            }
            activityList.clear();
            historyList.clear();
            historyMap.clear();
            hybridMessages.clear();
            locationManager.stopLocation();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initJPush() {
        // JPush is initialised first; the two JPushUtils token calls run after it, in this order.
        JPushInterface.init(getApplicationContext());
        JPushUtils.getDeviceToken();
        JPushUtils.sendDeviceToken();
    }

    public MainActivity getMainActivityWebView() {
        return mainActivityWebView;
    }

    /**
     * LoginManager reads this value to reach the page's JSLogin when OAuth results come in.
     */
    public void setMainActivityWebView(MainActivity mainActivityWebView) {
        this.mainActivityWebView = mainActivityWebView;
    }

    private IWeiboShareAPI weiboShareAPI;

    public IWeiboShareAPI getWeiboShareAPI() {
        // Created and registered on first use, like the WeChat API.
        if (weiboShareAPI == null) {
            weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, PHHConfig.SINA_APP_KEY);
            weiboShareAPI.registerApp();
        }
        return weiboShareAPI;
    }

    /**
     * Replaces the cached instance; passing null makes the next getWeiboShareAPI create and
     * register a new one.
     */
    public void setWeiboShareApi(IWeiboShareAPI weiboShareAPI) {
        this.weiboShareAPI = weiboShareAPI;
    }

    // Members used by the older screens (web shell and native shop).
    public static DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Both point to the same options object as defaultImageOptions, so all three use memory and
     * disk caching.
     */
    public static DisplayImageOptions avatarImageOptions = defaultImageOptions;
    public static DisplayImageOptions goodsImageOptions = defaultImageOptions;
    /**
     * These payment, share and auth flags are only declared here; this class never reads or writes
     * them.
     */
    public static int paySource;
    public static int payStatus;
    public static int currentOrderTab;
    public static boolean isSharing = false;
    public static boolean isPaying = false;
    public static boolean isAuthorizing = false;
    public static boolean oauthCallbackReady = false;

    /**
     * Set to the screen currently in use; getCurrentActivity casts it, so it must hold an Activity
     * when that method is called.
     */
    private Context context;
    private Handler handler;
    private WebView webView;
    private SharePopwindow sharePopwindow;
    private Ponto.PontoProtocol pontoProtocol;
    private String callbackId;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Activity getCurrentActivity() {
        // Returns null if setContext was never called, and throws ClassCastException if it was
        // given a context that is not an Activity.
        return (Activity) context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public SharePopwindow getSharePopwindow() {
        return sharePopwindow;
    }

    /** Ponto keeps the last page call here, for answers that come from outside (SDK callbacks). */
    public void setPontoCall(Ponto.PontoProtocol pontoProtocol, String callbackId) {
        this.pontoProtocol = pontoProtocol;
        this.callbackId = callbackId;
    }

    /**
     * Returns the protocol and id from the latest setPontoCall. Each call overwrites both, so only
     * the most recent page call can be answered.
     */
    public Ponto.PontoProtocol getPontoProtocol() {
        return pontoProtocol;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public static boolean hasWXPayCallback = false;//处理微信支付时是否有回调问题
    public static boolean hasWXAuthCallback = false;// 处理微信登录的回调问题

}
