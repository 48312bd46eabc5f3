/*
 * Implements HttpRequester on the application's shared Volley queue from MyApp, turning each reply
 * into a JSONObject for the ResponseCallback. Every request is tagged with the caller's int, and
 * that same int is what reaches responseSuccess or responseError, so it tells which request
 * finished rather than why it failed. requestJson and postForm first cancel requests with the same
 * tag, requestJsonSimple does not, and requestJsonOnce allows one request at a time per instance.
 * Each send first calls TrustAllManager.installTrustAll.
 */
package com.syrenia.linking.utils.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyHttpRequester implements HttpRequester {

    private ResponseCallback callback;
    private String logTag = "error";

    /**
     * Shared by every requestJsonOnce call on this instance regardless of tag; set when a request
     * is queued and cleared by its success, error or cancel.
     */
    boolean inProgress = false;

    public VolleyHttpRequester(ResponseCallback callback) {
        this.callback = callback;
    }

    //显示error的信息
    private void logError(VolleyError error) {

        // Classes are compared exactly, so NoConnectionError reaches its own branch instead of the
        // NetworkError one, and any other VolleyError subclass logs nothing.
        if (error.getClass() == AuthFailureError.class) {
            Log.d(logTag, "AuthFailureError");
        } else if (error.getClass() == NetworkError.class) {
            Log.d(logTag, "NetworkError");
        } else if (error.getClass() == NoConnectionError.class) {
            Log.d(logTag, "NoConnectionError");
        } else if (error.getClass() == ServerError.class) {
            Log.d(logTag, "ServerError");
        } else if (error.getClass() == TimeoutError.class) {
            Log.d(logTag, "TimeoutError");
        } else if (error.getClass() == ParseError.class) {
            Log.d(logTag, "ParseError");
        } else if (error.getClass() == VolleyError.class) {
            Log.d(logTag, "General error");
        }
    }

    @Override
    public void cancelRequests(final int tag) {
        MyApp.getRequestQueue().cancelAll(tag);
    }

    @Override
    public void requestJson(String url, final int tag) {
        //取消之前的请求
        MyApp.getRequestQueue().cancelAll(tag);
        //对于不受信任的SSL证书，验证会一直失败，需要重新装载
        TrustAllManager.installTrustAll();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", LogUtils.formatMessage(response + ""));
                        callback.responseSuccess(response, tag);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the tag goes to the callback; the error's detail is just logged,
                        // after the callback returns.
                        callback.responseError(tag);
                        logError(error);
                    }
                });
        request.setTag(tag);
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Sends dataMap as the form-encoded POST body through getParams and expects a JSON text reply.
     */
    @Override
    public void postForm(String url, final int tag, final Map<String, String> dataMap) {
        MyApp.getRequestQueue().cancelAll(tag);
        //对于不受信任的SSL证书，验证会一直失败，需要重新装载
        TrustAllManager.installTrustAll();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", LogUtils.formatMessage(response));
                            // A body that is not valid JSON is reported as an error.
                            JSONObject json = new JSONObject(response);
                            callback.responseSuccess(json, tag);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.responseError(tag);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the GET methods, failures here are not passed to logError.
                        callback.responseError(tag);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return dataMap;
            }
        };
        stringRequest.setTag(tag);
        MyApp.getRequestQueue().add(stringRequest);
    }

    /**
     * Same GET request as requestJson but without cancelling earlier requests of the same tag, so
     * several can be in flight and each reports to the callback.
     */
    @Override
    public void requestJsonSimple(String url, final int tag) {
        //对于不受信任的SSL证书，验证会一直失败，需要重新装载
        TrustAllManager.installTrustAll();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", LogUtils.formatMessage(response + ""));
                        callback.responseSuccess(response, tag);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.responseError(tag);
                        logError(error);
                    }
                });
        request.setTag(tag);
        MyApp.getRequestQueue().add(request);
    }

    /**
     * A call made while another is pending returns at once with no callback and nothing queued; a
     * second call with a different tag is dropped the same way.
     */
    @Override
    public void requestJsonOnce(String url, final int tag) {
        //规定只能由一个获取数据
        if (inProgress) {
            return;
        }
        Log.d("url", LogUtils.formatMessage(url));
        inProgress = true;
        //对于不受信任的SSL证书，验证会一直失败，需要重新装载
        TrustAllManager.installTrustAll();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Response", LogUtils.formatMessage(response + ""));
                        callback.responseSuccess(response, tag);
                        // The flag is cleared after the callback, so a requestJsonOnce made from
                        // inside responseSuccess is still dropped.
                        inProgress = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.responseError(tag);
                        logError(error);
                        inProgress = false;
                    }
                }) {
            @Override
            public void cancel() {
                // A cancelled request calls neither listener, so the flag is reset here.
                super.cancel();
                // Cancellation can come from cancelRequests, or from requestJson or postForm
                // cancelling the same tag.
                inProgress = false;
            }
        };
        request.setTag(tag);
        MyApp.getRequestQueue().add(request);
    }
}
