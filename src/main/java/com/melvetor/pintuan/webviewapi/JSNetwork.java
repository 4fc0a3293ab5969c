/*
 * Bridges a page's HTTP request to native networking. request reads url, method and optional data
 * and headers from the JSON params, then hands them to VolleyManager as a string request. It
 * answers the page later through the callback id. Success and error both report the body
 * percent-encoded with Uri.encode, together with a status, so the page must decode the response
 * field. jsonToMap turns the header JSON into a string map before the call.
 */
package com.melvetor.pintuan.webviewapi;

import android.net.Uri;

import com.melvetor.pintuan.config.VolleyManager;
import com.melvetor.pintuan.ui.activity.MainActivity;
import com.melvetor.pintuan.utils.LogUtils;
import com.melvetor.pintuan.webviewapi.jsbridge.JSCallbackID;
import com.melvetor.pintuan.webviewapi.jsbridge.JSRequestHandler;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 网络请求API
 */
public class JSNetwork extends JSRequestHandler {
    public static final String TAG = JSNetwork.class.getSimpleName();

    public JSNetwork() {
        // Lists request among the exported names; the public request method below must keep that
        // name and the (activity, callback id, params) signature.
        exportMethod("request");
    }

    public void request(final MainActivity context, final JSCallbackID callbackId, JSONObject params) throws JSONException {
        doRequest(context, callbackId, params);
    }

    private void doRequest(final MainActivity context, final JSCallbackID callbackId, JSONObject params) throws JSONException {
        // url and method are required; getString throws JSONException when either is missing, and
        // the exception propagates before any request is sent.
        final String url = params.getString("url");
        final int method;
        switch (params.getString("method")) {
            case "GET":
                method = Request.Method.GET;
                break;
            case "POST":
                method = Request.Method.POST;
                break;
            case "PUT":
                method = Request.Method.PUT;
                break;
            case "DELETE":
                method = Request.Method.DELETE;
                break;
            // Any method string other than the four handled, including lowercase "post", falls
            // back to GET.
            default:
                method = Request.Method.GET;
                break;
        }
        // Without a data field the body sent is the empty string.
        String data = "";
        if (params.has("data")) {
            data = params.getString("data");
        }
        Map<String, String> headersMap = new HashMap<>();
        if (params.has("headers")) {
            // optJSONObject yields null when headers is not a JSON object, so the empty map stays
            // in place.
            JSONObject headerParams = params.optJSONObject("headers");
            if (headerParams != null)
                headersMap = jsonToMap(headerParams);
        }

        LogUtils.d("JSNetwork before request " + System.currentTimeMillis());
        // The two listeners run when the result arrives; nothing is reported to the page from this
        // method itself.
        VolleyManager.sendStringRequest(method, url, headersMap,data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    LogUtils.d("JSNetwork after request onResponse " + url);
                    LogUtils.d("JSNetwork after request onResponse " + System.currentTimeMillis());
                    LogUtils.d(TAG, "response = " + response);
                    if (response != null) {

                        // Status is fixed at 200 for every successful response, and the body is
                        // percent-encoded, so "a b" becomes "a%20b".
                        String u8response = Uri.encode(response);
                        JSONObject callbackParams = new JSONObject();
                        callbackParams.put("status", 200);
                        callbackParams.put("response", u8response);
                        reportSuccess(callbackId, callbackParams);
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.d("VolleyManager onErrorResponse");
                LogUtils.d("VolleyManager url = " + url);
                try {
                    NetworkResponse networkResponse = error.networkResponse;
                    // A missing networkResponse means no HTTP reply was received, so the page gets
                    // an error with no status or body.
                    if (networkResponse == null) {
                        reportError(callbackId, (JSONObject) null);
                        LogUtils.d("VolleyManager " + networkResponse);
                    } else {
                        byte[] htmlBodyBytes = networkResponse.data;
                        // The body bytes are decoded with the platform default charset and
                        // percent-encoded like a success body, and the real HTTP status, such as
                        // 404, is passed along.
                        String data = new String(htmlBodyBytes);
                        int statusCode = networkResponse.statusCode;
                        String u8response = Uri.encode(data);
                        JSONObject callbackParams = new JSONObject();
                        callbackParams.put("status", statusCode);
                        callbackParams.put("response", u8response);
                        reportError(callbackId, callbackParams);
                        LogUtils.d("VolleyManager callbackParams = " + callbackParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building the error payload still reports an error, so the
                    // page's callback is answered.
                    reportError(callbackId, (JSONObject) null);
                }
            }
        });
    }

    /**
     * Converts a flat JSON object to a String map with Gson. Returns null for null input, or when
     * Gson cannot read the values as strings, for example a nested object.
     */
    private static Map<String,String> jsonToMap(JSONObject data) {
            Map map;
            if (data == null) {
                map = null;
            } else {
                try {
                    Gson gson = (new GsonBuilder()).enableComplexMapKeySerialization().create();
                    map = gson.fromJson(data.toString(), (new TypeToken<Map<String,String>>() {}).getType());
                    LogUtils.d("jsonToMap " + map.toString());
                } catch (Exception e1) {
                    map = null;
                }
            }
            return map;
    }
}
