/*
 * Checks the username and password locally, then posts a registration request and reports every
 * outcome to RegisterView. register stops at the first failed check, so a password message appears
 * only after the username passes. Request code 1 ties the reply to this call. A reply with error
 * "1" carries a numeric code in "msg", of which only 406 gets a message. A reply with error "0"
 * hands the whole JSON to onSuccess.
 */
package com.syrenia.linking.f;

import android.content.Context;
import android.util.Log;

import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.DeviceUtils;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RegisterController implements RegisterPresenter,ResponseCallback {
    //参数校验值：0:为出错,1:name错误,2:password错误
    private RegisterView view;
    /**
     * Created with this controller as callback, so the replies arrive in responseError and
     * responseSuccess.
     */
    private  HttpRequester requester;
    private Context context;
    public RegisterController(RegisterView v,Context context){
        this.view=v;
        this.context=context;
        requester=new VolleyHttpRequester(this);
    }

    private void handleErrorCode(int errorCode){
        // Any code other than 406 produces no message for the user.
        switch (errorCode){
            case 406:
                view.showMessage(1,"用户已存在");
                break;
        }

    }
    private void handleResponse(JSONObject json){
        try {
            String error=json.getString("error");
            if(error.equals("1")){
                String errorMsg=json.getString("msg");
                // For example, msg "406" decodes to 406.
                int errorCode=Integer.decode(errorMsg);
                handleErrorCode(errorCode);
            }else if(error.equals("0")){
                // Any other error value is ignored without a message.
                view.onSuccess(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //这里把所有的错误全部合并，然后使用type区分组件。
    private boolean validateUsername(String username){
        boolean flag=false;
        if(!FormatUtils.isBlank(username)){
            // The blank check comes first, so "abc" gets the length message and "" gets the empty
            // message.
            if(username.length()>=4){
                flag=true;
            }else{
                view.showMessage(1,"用户名不能小于4位");
            }
        }else{
            view.showMessage(1,"用户名不能为空");
        }
        return flag;
    }
    private boolean validatePassword(String password){
        boolean flag=false;
        if(!FormatUtils.isBlank(password)){
            if(password.length()>=6){
                flag=true;
            }else{
                view.showMessage(2,"密码不能小于6位");
            }
        }else{
            view.showMessage(2,"密码不能为空");
        }
        return flag;
    }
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
    @Override
    public void register(String username, String password) {
        // The && short-circuits, so the password is not checked, and shows no message, while the
        // username is invalid.
        if(validateUsername(username)&&validatePassword(password)){
            String imei= DeviceUtils.getImei(context);
            String url= ApiUrls.userCenterUrl+"&f=user&id=register&user="
                    +encodeParam(username)+"&user_key=0&type=register&device_id="+imei;
            Map<String,String> params=new HashMap<>();
            // The password travels as the form field "pass".
            params.put("pass",password);
            //密码放在请求体中，不进 URL 和日志
            Log.d("tang", LogUtils.formatMessage(url));
            requester.postForm(url,1,params);
        }
    }

    @Override
    public void responseError(int requestCode) {
        if(requestCode==1){
            view.showMessage(0,"网络出错了");
        }
    }

    @Override
    public void responseSuccess(JSONObject json, int requestCode) {
        if(requestCode==1){
            handleResponse(json);
        }
    }
}
