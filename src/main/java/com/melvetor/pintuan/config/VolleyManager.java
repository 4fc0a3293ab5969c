package com.melvetor.pintuan.config;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvetor.pintuan.app.PHHApp;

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
            requestQueue = Volley.newRequestQueue(PHHApp.getInstance());
        }
        return requestQueue;
    }

    /**
     * Sends data as the body (POST and PUT) with the given headers; the answer is read as text.
     */
    public static void sendStringRequest(int method, String url, final Map<String, String> headers, final String data,
                                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? new HashMap<String, String>() : headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return data == null ? null : data.getBytes(StandardCharsets.UTF_8);
            }
        };
        getRequestQueue().add(request);
    }
}
