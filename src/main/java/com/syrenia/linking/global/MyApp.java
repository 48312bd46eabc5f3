/*
 * Sets up process-wide state when the application starts: the TCAgent analytics agent with
 * uncaught-exception reporting, the crash handler, and static objects that other classes read
 * through the static getters. Those objects are the application context, a Volley request queue,
 * the QQ Tencent instance and the WeChat API, and the getters return null until onCreate has run.
 * onCreate then records the network type, resets a load flag and clears the database once per
 * version code. onTerminate stops the shared request queue.
 */
package com.syrenia.linking.global;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.syrenia.linking.R;
import com.syrenia.linking.crash.CrashHandler;
import com.syrenia.linking.utils.AppUpdater;
import com.syrenia.linking.utils.ChannelUtil;
import com.syrenia.linking.utils.DbCleaner;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tendcloud.tenddata.TCAgent;

public class MyApp extends Application {

    private static MyApp instance = null;
    private static Context appContext;
    private static RequestQueue requestQueue;
    /**
     * Set from NetworkUtils by initConfig during onCreate.
     */
    public static int networkType;
    public static String entryPath = "index.php?";
    public static String tencentAppId = "";
    private static Tencent tencentAuth;
    public static IWXAPI wxApi;

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Shows a long Snackbar whose settings action opens the system data-roaming settings; if no
     * activity handles that intent, the ActivityNotFoundException is caught and the tap does
     * nothing.
     */
    public static void showRoamingSnackbar(View view, final Context context) {
        Log.d("tang", LogUtils.formatMessage(""));
        final Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
        snackbar.setAction(context.getResources().getText(R.string.action_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    context.startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
                } catch (ActivityNotFoundException e) {

                }
            }
        });
        snackbar.show();
    }

    public static Tencent getTencentAuth() {
        return tencentAuth;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public void initConfig() {
        networkType = NetworkUtils.getNetworkType(this);
        SharedPrefs.putBoolean2(this.getApplicationContext(), "userInfo", "isLoadView", false);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        TCAgent.LOG_ON = false;
        TCAgent.init(this, "", ChannelUtil.getMetaData(this, "TALK_DATA"));
        TCAgent.setReportUncaughtExceptions(true);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        appContext = getApplicationContext();
        instance = this;
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Reads tencentAppId at this moment, so any change to that field has to happen before
        // onCreate; QqLogin later obtains this instance through getTencentAuth.
        tencentAuth = Tencent.createInstance(MyApp.tencentAppId, this.getApplicationContext());
        wxApi=WXAPIFactory.createWXAPI(getApplicationContext(), "");
        wxApi.registerApp("");
        application = this;
        initConfig();
        // Clear the database once for each app version
        if (!SharedPrefs.getBoolean2(appContext, "setting", AppUpdater.getVersionCode(appContext) + "dbIsDelete")) {
            DbCleaner.clearDatabase(appContext);
            SharedPrefs.putBoolean2(appContext, "setting", AppUpdater.getVersionCode(appContext) + "dbIsDelete", true);
        }
        SharedPrefs.putBoolean2(appContext, "File", "", true);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SharedPrefs.putBoolean2(appContext, "File", "", true);
        requestQueue.stop();
    }

    private static Application application;
}
