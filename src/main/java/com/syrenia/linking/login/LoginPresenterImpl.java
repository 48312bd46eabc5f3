/*
 * Validates the typed credentials, posts them to the user-center login endpoint and turns the JSON
 * reply into either stored session data or a LoginView error. The Volley requester calls back
 * responseSuccess or responseError with request code 0, and both route to the login handling. On
 * success the username, token and user_child go into the userInfo preferences before
 * onLoginSuccess is called.
 */
package com.syrenia.linking.login;

import android.content.Context;
import android.util.Log;

import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.DeviceUtils;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenterImpl implements LoginPresenter, ResponseCallback {
    private LoginView view;
    private HttpRequester requester;
    private Context context;

    public LoginPresenterImpl(LoginView view, Context context) {
        this.view = view;
        this.context = context;
        requester = new VolleyHttpRequester(this);
    }


    /**
     * Server code 405 marks the username and 407 the password; any other code restores the submit
     * button through showError(-1, null) and shows the code in an error toast.
     */
    private void handleErrorCode(int errorcode) {
        switch (errorcode) {
            case 405:
                view.showError(1, "用户不存在");
                break;
            case 407:
                view.showError(2, "密码错误");
                break;
            default:
                view.showError(-1, null);
                UserUtils.showErrorToast(context, "" + errorcode);
        }
    }

    private void handleLoginResponse(JSONObject res) {
        try {
            if (res.getString("error").equals("1")) {
                // msg holds the numeric code as text; Integer.decode also reads hex and
                // leading-zero octal, so "405" gives 405 but "010" would give 8.
                handleErrorCode(Integer.decode(res.getString("msg")));
            } else if (res.getString("error").equals("0")) {
                SharedPrefs.putString2(context, "userInfo", "username", res.getJSONObject("msg").getString("user"));
                SharedPrefs.putString2(context, "userInfo", "token", res.getJSONObject("msg").getString("token"));
                SharedPrefs.putString2(context, "userInfo", "user_child",res.getJSONObject("msg").getString("user_child"));

                view.onLoginSuccess();
            } else {
                view.showError(0, "登录失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Blank names and names shorter than four characters are rejected, e.g. "abc" fails and "abcd"
     * passes; each rejection is already reported to the view.
     */
    private boolean validateUsername(String username) {
        if (FormatUtils.isBlank(username)) {
            view.showError(1, "用户名不能为空");
        } else if (username.length() < 4) {
            view.showError(1, "用户名不能小于4位");
        } else {
            return true;
        }
        return false;
    }

    private boolean validatePassword(String password) {
        if (FormatUtils.isBlank(password)) {
            view.showError(2, "密码不能为空");
        } else if (password.length() < 6) {
            view.showError(2, "密码不能小于6位");
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void login(String username, String password) {
        // The && short-circuits, so the password is checked only after the username passes and at
        // most one field error appears per attempt.
        if (validateUsername(username) && validatePassword(password)) {
            String url = ApiUrls.userCenterUrl + "&f=user&id=login&user=" + FormatUtils.urlEncode(username) + "&type=login&device_id="+DeviceUtils.getImei(context);
            Map<String, String> params = new HashMap<>();
            params.put("pass", password);
            // The password goes in the request body, not in the URL or the log
            Log.d("login", LogUtils.formatMessage(url));
            requester.postForm(url, 0, params);
        }
    }

    @Override
    public void responseError(int requestCode) {
        // A network failure of the login post shows a toast and brings back the submit button.
        if (requestCode == 0)
            view.showError(0, "");
    }

    @Override
    public void responseSuccess(JSONObject res, int requestCode) {
        if (requestCode == 0) {

            handleLoginResponse(res);
        }
    }
}
