/*
 * Holds one lazily created Volley request queue for the app and sends text requests through it,
 * carrying cookies both ways. Before a request goes out, its headers are the caller's plus a
 * Cookie header joined from what CookieStoreManager holds for the url. When the answer comes in,
 * each Set-Cookie header is handed to CookieStoreManager before the body is read as a string.
 */
package com.melvetor.pintuan.config;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvetor.pintuan.app.PHHApp;

import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One Volley queue for the app's requests.
 */
public class VolleyManager {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built on first use only; later calls return this same queue.
            requestQueue = Volley.newRequestQueue(PHHApp.getInstance());
        }
        return requestQueue;
    }

    /**
     * Sends data as the body (POST and PUT) with the given headers and the stored cookies of the
     * url (CookieStoreManager); the answer is read as text and its cookies are stored.
     */
    public static void sendStringRequest(int method, String url, final Map<String, String> headers, final String data,
                                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The headers are copied so the added Cookie header never changes the caller's
                // map; null headers start an empty map.
                Map<String, String> all = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
                StringBuilder cookies = new StringBuilder();
                for (HttpCookie cookie : CookieStoreManager.getInstance().getAllHttpCookie(getUrl())) {
                    // the stored value is the whole "name=value" pair
                    cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.getValue());
                }
                // With nothing stored, no Cookie header is sent at all rather than an empty one.
                if (cookies.length() > 0) {
                    all.put("Cookie", cookies.toString());
                }
                return all;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if (response.allHeaders != null) {
                    // allHeaders keeps repeated headers, so each of several Set-Cookie lines is
                    // stored separately.
                    for (Header header : response.allHeaders) {
                        if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                            CookieStoreManager.getInstance().addCookie(header.getValue());
                        }
                    }
                }
                // The superclass decodes the body with the charset named in the response headers.
                return super.parseNetworkResponse(response);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // With null data, no body is written.
                return data == null ? null : data.getBytes(StandardCharsets.UTF_8);
            }
        };
        // The listeners run later, when Volley delivers the result on the main thread.
        getRequestQueue().add(request);
    }
}
