/*
 * Started by the WeChat SDK: onCreate hands the intent to the app's WeChat API object, which calls
 * back onResp. onResp then sends a JSON request whose answer arrives in responseSuccess or
 * responseError. The screen closes on a failed or non-sign-in response and after the server
 * answers.
 */
package com.syrenia.linking.wxapi;

import android.os.Bundle;

import com.syrenia.linking.base.NetActivity;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.utils.DeviceUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives WeChat's answer to the sign-in request and hands its code to the server, which signs
 * the WeChat user in or binds it to the signed-in user (type weixin_register).
 */
public class WXEntryActivity extends NetActivity implements IWXAPIEventHandler {
    private static final int REQUEST_WEIXIN_REGISTER = 130;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // request must be set here, before onResp sends through it.
        request = getRequest();
        // handleIntent returns false when the intent holds nothing for the SDK, and the screen
        // then closes at once.
        if (!MyApp.getWxApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth.Resp goes on; any errCode other than 0, such as a cancelled
        // sign-in, closes the screen.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != 0) {
            finish();
            return;
        }
        String user = UserUtils.getUsername(this);
        // An empty username sends id register, and any other sends id binding with the current
        // username; the sign-in code goes in user_key.
        String url = ApiUrls.userCenterUrl + "&f=user&id=" + (user.length() < 1 ? "register" : "binding") + "&user=" + user
                + "&pass=0&user_key=" + ((SendAuth.Resp) resp).code + "&type=weixin_register&device_id=" + DeviceUtils.getImei(this);
        request.requestJson(url, REQUEST_WEIXIN_REGISTER);
    }

    @Override
    public void responseSuccess(JSONObject res, int code) {
        try {
            // An error value of "1" shows the server's msg. Otherwise user, user_child and token
            // are stored under userInfo only when msg is an object, and any other msg is ignored.
            if (res.getString("error").equals("1")) {
                UserUtils.showErrorToast(this, res.getString("msg"));
            } else if (res.get("msg") instanceof JSONObject) {
                JSONObject msg = res.getJSONObject("msg");
                SharedPrefs.putString2(this, "userInfo", "username", msg.getString("user"));
                SharedPrefs.putString2(this, "userInfo", "user_child", msg.getString("user_child"));
                SharedPrefs.putString2(this, "userInfo", "token", msg.getString("token"));
            }
        } catch (JSONException e) {
            // A missing key ends parsing here, and the screen still closes below.
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void responseError(int code) {
        finish();
    }
}
