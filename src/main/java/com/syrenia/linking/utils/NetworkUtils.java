/*
 * Reads connection state from ConnectivityManager: which network type is up and whether any
 * network is available. By opening an HTTP connection, it also checks whether a URL answers with
 * status 200.
 */
package com.syrenia.linking.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 获取网络状态,保存一些网络状态
 */
public class NetworkUtils {

    /**
     * 进行网络类型的判断
     *
     * @return 1:wifi 2:移动网络 0: 没有网络
     */
    @SuppressWarnings("unused")
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, so with both networks up the result is 1; a connecting state
        // counts as connected.
        NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = networkInfo.getState();
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            netType = 1;
        } else {
            networkInfo =
                    connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A device without a mobile radio returns null here, which counts as disconnected.
            NetworkInfo.State mobile = networkInfo == null ? NetworkInfo.State.DISCONNECTED : networkInfo.getState();
            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                netType = 2;
            } else {
                netType = 0;
            }
        }

        return netType;
    }

    /**
     * 这个方法不能在UI 线程中使用
     *
     * @param urlStr ur
     * @return boolean
     */
    public static boolean checkUrlReachable(String urlStr) {
        // Blocks on the network; a malformed URL, an I/O error or any status other than 200,
        // redirects included, gives false.
        boolean reachAble = false;
        URL url = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            int responseCode = httpURLConnection.getResponseCode();
            System.out.println(">>>>>>>>>>>>>>>> " + responseCode + " <<<<<<<<<<<<<<<<<<");
            reachAble = responseCode == HttpURLConnection.HTTP_OK;
        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }
        return reachAble;
    }

    /**
     * 是否有网络
     *
     * @param context context
     * @return availabel
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives false; otherwise the result is that network's availability.
        return connectivityManager.getActiveNetworkInfo() != null ? connectivityManager
                .getActiveNetworkInfo().isAvailable() : false;
    }
}
