/*
 * Fetches a URL over HttpURLConnection and buffers the whole body in memory. Every failure comes
 * back as null, whether it is a bad URL, a timeout, an I/O error or a non-200 answer.
 */
package com.melvetor.pintuan.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileUtils {

    /**
     * The bytes at url, or null when it cannot be loaded. Blocks: call it off the main thread.
     */
    public static byte[] loadImageFromUrl(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 10 seconds. The read limit applies to each read, so a slow stream can
            // take longer in total.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            LogUtils.d("loadImageFromUrl " + url + " " + e);
            return null;
        }
    }
}
