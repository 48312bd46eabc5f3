/*
 * Collects device details and sends them to the server as query parameters in URLs handed to a
 * Volley-based requester. The details are OS release, maker, board, network type, battery and
 * screen. The reporter is itself the requester's callback, and a request code tells the two
 * reports apart when a response arrives. A successful device report sets a "sendPhoneMsg" flag in
 * the "start" preferences, while a successful real-time report is only logged. Static helpers also
 * expose screen metrics and a dp-to-pixel conversion.
 */
package com.syrenia.linking.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import org.json.JSONObject;

/**
 * 功能描述:设备信息上传
 */
public class DeviceReporter implements ResponseCallback {
    private HttpRequester requester;
    private Context context;
    /**
     * Passed with each request and compared in responseSuccess, so the two codes must differ.
     */
    int userInfoRequestCode = 78;
    int realTimeRequestCode = 79;

    public DeviceReporter(Context context) {
        this.context = context;
        // The requester reports back to this object through responseSuccess and responseError.
        requester = new VolleyHttpRequester(this);
    }


    /**
     * Methods for dp
     *
     * @param activity ac
     * @param dp       dp
     * @return int
     */
    public static int dpToPx(Activity activity, int dp) {
        // The product is truncated, e.g. 10 dp at density 2.75 gives 27 px.
        float density = getScreenDensity(activity);
        return (int) (dp * density);
    }

    /**
     * Methods for screen Size for string
     *
     * @param activity ac
     * @return string
     */
    public static String getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Height comes before width, e.g. "1920*1080" on a portrait 1080x1920 screen.
        return metrics.heightPixels + "*" + metrics.widthPixels;
    }

    /**
     * Methods for screen Size for width
     *
     * @param activity ac
     * @return int
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private float getBatteryLevel() {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without listening further.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Level over scale gives a fraction, e.g. 45 of 100 gives 0.45.
        return ((float) level / (float) scale);
    }

    /**
     * Methods for screen Size for height
     *
     * @param activity ac
     * @return int
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Methods for screen density
     *
     * @param activity ac
     * @return float
     */
    public static float getScreenDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();

        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public String getDeviceId() {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();  //IMEI
    }

    /**
     * 上传实时信息
     *
     * @param place    p
     * @param bookName b
     * @param nodeName n
     * @param type     t
     */
    public void reportRealTime(String place, String bookName, String nodeName, String type) {
        // Only these three free-text values are URL-encoded; type and the other values are
        // appended as they are.
        place = FormatUtils.urlEncode(place);
        bookName = FormatUtils.urlEncode(bookName);
        nodeName = FormatUtils.urlEncode(nodeName);
        String url = ApiUrls.secureServiceUrl +
                "index.php?"
                + "m=m_real_time&f=real_time&id=real_time&user=" + SharedPrefs.getString2(context, "userInfo", "username")
                + "&device_id=" + DeviceUtils.getImei(context)
                + "&edition=" + Build.VERSION.RELEASE
                + "&network=" + NetworkUtils.getNetworkType(context)
                + "&brand=" + Build.MANUFACTURER
                + "&board=" + Build.BOARD
                + "&location=" + place
                + "&book_name=" + bookName
                + "&node_name=" + nodeName
                + "&type=" + type;
        Log.d("dev", LogUtils.formatMessage(url));
        requester.requestJson(url, realTimeRequestCode);
    }

    /**
     * 上传设备信息
     */
    public void reportUserInfo() {
        // The context must be an Activity, because it is cast for getScreenSize; any other Context
        // throws ClassCastException.
        String url = ApiUrls.secureServiceUrl +
                "index.php?"
                + "m=m_book&f=query_book&id=user_info&device_id=" + DeviceUtils.getImei(context)
                + "&edition=" + Build.VERSION.RELEASE
                + "&imsi=&&awake_time=0&battery_level=" + getBatteryLevel()
                + "&network=" + NetworkUtils.getNetworkType(context)
                + "&brand=" + Build.MANUFACTURER
                + "&board=" + Build.BOARD
                + "&cpu_abi=" + Build.CPU_ABI
                + "&screen=" + getScreenSize((Activity) context);
        Log.d("dev", LogUtils.formatMessage(url));
        requester.requestJson(url, userInfoRequestCode);
    }

    @Override
    public void responseSuccess(JSONObject result, int requestCode) {
        // Records that the device report went through, so the "sendPhoneMsg" flag in "start"
        // becomes true.
        if (requestCode == userInfoRequestCode) {
            SharedPrefs.putBoolean2(context, "start", "sendPhoneMsg", true);
        } else if (requestCode == realTimeRequestCode) {
            Log.d("info", LogUtils.formatMessage("发送消息成功"));
        }
    }

    @Override
    public void responseError(int requestCode) {

    }
}
