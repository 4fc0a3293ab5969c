/*
 * Static helpers shared across the app: process checks through ActivityManager, push
 * notifications, unit conversion, image compression, storage and cache paths, package metadata,
 * clipboard access, and screen and device facts. Helpers without a Context parameter reach the
 * system through the PHHApp singleton, so the application object must already exist. WebView size
 * and the UUID are not computed here; they are read back from PreferencesUtils.
 */
package com.melvetor.pintuan.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;

import com.melvetor.pintuan.R;
import com.melvetor.pintuan.app.PHHApp;
import com.melvetor.pintuan.config.IntentKeyConstant;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.widget.MyToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class CommonUtils {

    /**
     * True in the app's main process (named like the package), false in its other processes.
     */
    public static boolean isOwnAppProccess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and then the method falls through to false.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // Also false when no entry carries this process's pid.
        return false;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches by process name rather than pid, so it answers for the main process even
                // when called from another one. The first matching entry decides the result.
                if (info.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts; a visible or service importance returns
                    // false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Shows a pushed message {"title", "text", "url"} as a notification that opens the url's page.
     */
    public static void showPushNotification(Context context, String extra) {
        // Any failure, including malformed JSON, is caught below and only logged, so no
        // notification appears.
        try {
            JSONObject message = new JSONObject(extra);
            // A missing title falls back to the app name. A missing url or text becomes an empty
            // string through optString.
            String title = message.optString("title", context.getString(R.string.app_name));
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra(IntentKeyConstant.notifyUrl, message.optString("url"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The current time as request code gives each notification its own PendingIntent.
            // Without it, FLAG_UPDATE_CURRENT would overwrite the url extra of a notification
            // still on screen. The cast keeps only the low 32 bits of the millisecond count.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // From Android 8 a notification needs a channel. The id stays "push", but its visible
            // name is taken from this message's title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel("push", title, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, "push");
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(R.drawable.new_logo).setContentTitle(title)
                    .setContentText(message.optString("text")).setContentIntent(pendingIntent).setAutoCancel(true);
            // A time-derived id per call, so a new push does not replace an earlier one.
            nm.notify((int) System.currentTimeMillis(), builder.build());
        } catch (Exception e) {
            LogUtils.d("showPushNotification " + e);
        }
    }

    public static boolean checkHasInstalledApp(Context context, String packageName) {
        try {
            // Flags 0 requests no extra package data; NameNotFoundException is the only sign the
            // package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkWXHasInstalled() {
        // Asks the WeChat API object held by PHHApp.
        return PHHApp.getInstance().getWxApi().isWXAppInstalled();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, truncated to 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // Same rounding with scaledDensity, which follows the user's font size: 14sp at 3.0 gives
        // 42.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * JPEG bytes of the bitmap, quality lowered in steps of 10 until they fit maxBytes (or 10).
     */
    public static byte[] compressImgBySize(Bitmap bitmap, long maxBytes) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Each pass lowers quality by 10, down to a minimum of 10. At that floor the loop stops
        // even if the bytes still exceed maxBytes.
        while (baos.size() > maxBytes && quality > 10) {
            quality -= 10;
            // reset() discards the previous attempt, so size() measures only the new encoding.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    public static Bitmap compressImgByWidthAndHeight(Bitmap bitmap, int width, int height) {
        // The bitmap is stretched to exactly width by height with no aspect-ratio check. Filter
        // false selects unfiltered scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    public static String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // A missing or unknown extension yields null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * External storage when mounted, else the app's files folder.
     */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return PHHApp.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * Deletes the app's cache and the pages' web cache.
     */
    public static void clearCache() {
        deleteChildren(PHHApp.getInstance().getCacheDir());
        // The web cache folder sits under getSDPath, so it is on external storage when mounted and
        // in the app's files folder otherwise.
        deleteChildren(new File(getSDPath(), "phh_webCache"));
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing folder or a plain file, and then nothing is
        // deleted. The folder itself is always kept.
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file);
            }
        }
    }

    public static String getVersionName() {
        try {
            PHHApp app = PHHApp.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the app's own package lookup fails.
            return "";
        }
    }

    /**
     * The UMENG_CHANNEL meta-data of the manifest.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // String.valueOf turns a missing key into the text "null" and a numeric value into
                // its digits.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Empty when the manifest has no meta-data or the lookup fails.
        return "";
    }

    public static void setPasteboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getPasteboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        // Only the first clip item's text is read; an empty clipboard or a non-text item gives an
        // empty string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    private static DisplayMetrics displayMetrics() {
        // Metrics come from the application's resources and are in pixels.
        return PHHApp.getInstance().getResources().getDisplayMetrics();
    }

    public static int getDisplayWidth() {
        return displayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return displayMetrics().heightPixels;
    }

    /**
     * Size of the page's WebView as last measured (CustomWebView.onMeasure).
     */
    public static int getWebviewWidth() {
        return PreferencesUtils.shareInstance().readWebviewWidth();
    }

    public static int getWebviewHeight() {
        return PreferencesUtils.shareInstance().readWebviewHeight();
    }

    public static String getSystemName() {
        // "Android " followed by the release string the system reports.
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        // ANDROID_ID from the system's secure settings.
        return Settings.Secure.getString(PHHApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress() {
        WifiManager wm = (WifiManager) PHHApp.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * The UUID stored at this start of the app (PHHApp.initUUID).
     */
    public static String getUUID() {
        return PreferencesUtils.shareInstance().readUUID();
    }

    /** Tells the user the network is down (the web shell, when it cannot load). */
    public static void showNetworkError(Context context) {
        // Shows the network_connect_bad string through MyToast in the given context.
        MyToast.show(context, context.getString(R.string.network_connect_bad));
    }
}
