/*
 * Runs QQ sign-in and links the QQ identity to a server account. startLogin opens Tencent
 * authorization with authListener; on success saveAuthToken puts the token and openid on the
 * shared Tencent instance, and requestUserInfo fetches the QQ profile. The handler passes nickname
 * and avatar URL to registerQqUser, which sends a register or binding request tagged 108, and
 * handleServerResponse stores the returned account and ends the flow through loginCallback.
 * openId, nickname and iconUrl carry data between these asynchronous steps, and startLogin runs
 * first because it creates the requester.
 */
package com.syrenia.linking.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.DeviceUtils;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin implements ResponseCallback {
    private Context context;
    private Tencent tencentAuth;
    private HttpRequester requester;
    private UserInfo qqUserInfo;
    /**
     * Set by saveAuthToken and sent later as the user_key in registerQqUser.
     */
    private String openId;
    private String nickname;
    private String iconUrl;
    private LoginCallback loginCallback;

    /**
     * QQ 认证，授权回调 {@link IUiListener}
     */

    public IUiListener authListener = new QqAuthListener() {
        // The token and openid are saved before the profile request because requestUserInfo builds
        // that request from the Tencent instance's current token.
        @Override
        protected void onAuthSuccess(JSONObject response) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            saveAuthToken(response);
            requestUserInfo();
        }
    };

    /**
     * The context has to be an Activity, since startLogin casts it for the Tencent login; the
     * Tencent instance comes from MyApp.
     */
    public QqLogin(Context context) {
        this.context = context;
        tencentAuth = MyApp.getTencentAuth();
    }


    /**
     * Does nothing without a valid session; the profile result is posted to the handler with what
     * 0, and errors or cancellation end the flow silently.
     */
    final void requestUserInfo() {
        if (tencentAuth != null && tencentAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Message message = new Message();
                    message.obj = response;
                    message.what = 0;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onCancel() {

                }
            };
            qqUserInfo = new UserInfo(context, tencentAuth.getQQToken());
            qqUserInfo.getUserInfo(listener);
        }
    }

    /**
     * Created without a looper argument, so it is bound to the thread that constructs QqLogin, and
     * registerQqUser runs there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                // Profiles without a nickname are dropped; figureurl_qq_2 becomes the avatar URL,
                // and a missing field ends the flow with a printed JSONException.
                if (response.has("nickname")) {
                    try {
                        registerQqUser(openId, response.getString("figureurl_qq_2"), response.getString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    /**
     * Handles three reply shapes: error "1" ends the flow, clears the stored QQ nickname and shows
     * msg as an error; an empty msg keeps the nickname and ends the flow; a msg object is stored
     * as the account, and the flow ends after SaveIconTask.
     */
    private void handleServerResponse(JSONObject res) {
        try {
            if (res.getString("error").equals("1")) {
                if (loginCallback != null)
                    loginCallback.onLoginComplete();
                SharedPrefs.putString2(context, "userInfo", "qq_nick_name", "");
                UserUtils.showErrorToast(context, res.getString("msg"));
            } else {
                if (res.getString("msg").equals("")) {
                    SharedPrefs.putString2(context, "userInfo", "qq_nick_name", nickname);
                    CustomToast.showToast(context, "", Toast.LENGTH_SHORT);
                    if (loginCallback != null)
                        loginCallback.onLoginComplete();
                } else {
                    JSONObject userInfo = (JSONObject) res.get("msg");
                    String username = userInfo.getString("user");
                    String token = userInfo.getString("token");
                    SharedPrefs.putString2(context, "userInfo", "username", username);
                    String userChild=userInfo.getString("user_child");
                    SharedPrefs.putString2(context,"userInfo","user_child",userChild);
                    SharedPrefs.putString2(context, "userInfo", "token", token);
                    SharedPrefs.putString2(context, "userInfo", "user_icon_url", iconUrl);
                    SharedPrefs.putString2(context, "userInfo", "nickname", nickname);
                    SharedPrefs.putString2(context, "userInfo", "qq_nick_name", nickname);
                    new SaveIconTask().execute();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the avatar check off the main thread: for username "abc" it probes
     * ServerUrls.imageDataUrl plus "abc.jpeg" and stores the result as haveicon; onPostExecute
     * then calls loginCallback on the main thread.
     */
    private class SaveIconTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] object) {
            String iconImageUrl = ServerUrls.imageDataUrl + UserUtils.getUsername(context) + ".jpeg";

            SharedPrefs.putBoolean2(context, "setting", "haveicon", NetworkUtils.checkUrlReachable(iconImageUrl));
            return null;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            if (loginCallback != null)
                loginCallback.onLoginComplete();
        }
    }


    /**
     * Keeps the avatar URL and nickname for handleServerResponse, URL-encodes the nickname and
     * sends the openid as user_key; the reply comes back under request code 108.
     */
    private void registerQqUser(String userKey, String figureUrl, String qqNickname) {
        String encodedNickname = FormatUtils.urlEncode(qqNickname);
        String url;
        iconUrl = figureUrl;
        nickname = qqNickname;
        // Without a local account the QQ user is registered, otherwise bound to that account
        if (UserUtils.getUsername(context).length() < 1) {
            url = ApiUrls.userCenterUrl + "&f=user&id=register&user=" + UserUtils.getUsername(context) + "&pass=0&user_key=" + userKey + "&type=qq_register&nickname=" + encodedNickname+"&device_id="+DeviceUtils.getImei(context);
        } else {
            url = ApiUrls.userCenterUrl + "&f=user&id=binding&user=" + UserUtils.getUsername(context) + "&pass=0&user_key=" + userKey + "&type=qq_register&nickname=" + encodedNickname+"&device_id="+DeviceUtils.getImei(context);
        }
        Log.d("tang", LogUtils.formatMessage(url));
        requester.requestJson(url, 108);
    }


    /**
     * A new requester is made on each call; when a session is still valid it is logged out first,
     * so every call goes through QQ authorization again.
     */
    public void startLogin() {
        requester = new VolleyHttpRequester(this);
        if (!tencentAuth.isSessionValid()) {
            tencentAuth.login(((Activity) context), "all", authListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            tencentAuth.logout(context);
            tencentAuth.login((Activity) context, "all", authListener);
        }
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }


    /**
     * Base listener: errors and cancellation show a toast, a null reply is ignored, an empty JSON
     * object is only logged, and anything else reaches onAuthSuccess.
     */
    class QqAuthListener implements IUiListener {

        @Override
        public void onError(UiError error) {
            CustomToast.showToast(context, "", Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel() {
            CustomToast.showToast(context, "", Toast.LENGTH_SHORT);
        }

        @Override
        public void onComplete(Object response) {
            if (null != response) {
                JSONObject jsonResponse = (JSONObject) response;
                if (null != jsonResponse && jsonResponse.length() == 0) {
                    Log.d("qq", LogUtils.formatMessage(""));
                } else {
                    onAuthSuccess(jsonResponse);
                }
            }
        }

        protected void onAuthSuccess(JSONObject values) {
            // Override me
        }
    }


    /**
     * Applies the token and openid only when all three values are non-blank; a missing key throws
     * and is caught, leaving openId at its previous value if the failure comes before it is read.
     */
    public void saveAuthToken(JSONObject values) {
        try {
            String accessToken = values.getString("access_token"), expires = values.getString("expires_in");
            openId = values.getString("openid");
            if (!FormatUtils.isBlank(accessToken) && !FormatUtils.isBlank(expires) && !FormatUtils.isBlank(openId)) {
                tencentAuth.setAccessToken(accessToken, expires);
                tencentAuth.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void responseError(int requestCode) {
        if (requestCode == 108) {
            CustomToast.showToast(context, "", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void responseSuccess(JSONObject response, int requestCode) {
        if (requestCode == 108) {
            handleServerResponse(response);
        }
    }


    /**
     * Called when the server flow ends, whether the account was stored or the server returned an
     * error.
     */
    public interface LoginCallback {
        void onLoginComplete();
    }
}
