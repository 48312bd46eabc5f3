/*
 * Polls the server for a real-time notice and compares its sign with the one saved in preferences.
 * When the sign is new, it posts a system notification or sets a red-point flag. requestNotify
 * sends a JSON request under code 109, but only when the user is logged in. The requester calls
 * back into responseSuccess, which unpacks the "msg" object into handleNotifySign. The
 * "notify_sign" string under "userInfo" is the shared state. The first sign seen after login is
 * stored silently as a baseline, and each later different sign triggers an action.
 */
package com.syrenia.linking.d;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.syrenia.linking.R;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//创建通知栏
public class NotificationPoller implements ResponseCallback {

    /**
     * Created with this object as its callback, so every reply comes back to responseError or
     * responseSuccess.
     */
    private HttpRequester requester;
    private Context context;

    public NotificationPoller(Context context){
        this.context=context;
        this.requester=new VolleyHttpRequester(this);
    }
    private void showNotification(String title,String content){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.logo_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(title);
        builder.setContentText(content);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for MainActivity, so Back from the opened screen
        // follows that declared hierarchy.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 123 means a newer notice replaces the one still showing rather than
        // stacking.
        manager.notify(123, builder.build());
    }
    private void handleNotifySign(String sign,String type,String title,String note){
        String savedSign=SharedPrefs.getString2(context, "userInfo", "notify_sign");
        // A sign of "" or "0" means there is no notice, so nothing is stored or shown.
        if(!sign.equals("")&&!sign.equals("0")&&sign!=null){
            // With no saved sign, the current one only becomes the baseline. For example, saved ""
            // and sign "17" stores "17" with no notice; a later poll with "18" differs and acts.
            if(savedSign.equals("")){
                // The baseline is kept only for a logged-in user.
                if(UserUtils.isLoggedIn(context)){
                    SharedPrefs.putString2(context,"userInfo","notify_sign",sign);
                }
            }else if(!savedSign.equals(sign)){
                //type为1时弹出通知，否则只记录rea_point标记
                if(type.equals("1")){
                    showNotification(title,note);
                    SharedPrefs.putString2(context,"userInfo","notify_sign",sign);
                }else{
                    // For any type but "1", a red-point flag is raised for the UI, and the sign is
                    // still stored so the same notice is not handled twice.
                    SharedPrefs.putBoolean2(context,"userInfo","rea_point",true);
                    SharedPrefs.putString2(context,"userInfo","notify_sign",sign);
                }
            }
        }
    }
    /**
     * A null value is passed through, so string concatenation writes the literal text "null" into
     * the URL. UTF-8 is always available, so the checked exception is rethrown unchecked.
     */
    private static String encodeParam(String value){
        if(value==null){
            return null;
        }
        try {
            return URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    public void requestNotify(){
        String url= ApiUrls.bookUrl+"&f=load_service&id=real_time_notify&user="
                +encodeParam(UserUtils.getUsername(context));
        Log.d("tang", LogUtils.formatMessage(url));
        // The URL is built and logged even when the user is logged out; only the request itself is
        // skipped.
        if(UserUtils.isLoggedIn(context)){
            requester.requestJson(url,109);
        }

    }

    /**
     * A failed poll changes no state, so the saved sign stays as it was.
     */
    @Override
    public void responseError(int requestCode) {

    }

    @Override
    public void responseSuccess(JSONObject json, int requestCode) {
        try {
            if(requestCode==109){
                // A missing key throws JSONException, which is caught below and drops the whole
                // reply.
                if(json.getString("error").equals("0")){
                    JSONObject msgJson=json.getJSONObject("msg");
                    String sign=msgJson.getString("sign");
                    String type=msgJson.getString("type");
                    String title=msgJson.getString("title");
                    String note=msgJson.getString("note");
                    handleNotifySign(sign,type,title,note);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
