/*
 * Wraps a global SMS verification SDK. The constructor initializes it and registers one event
 * handler, the two public calls forward requests to the SDK, and results come back through that
 * handler to the SmsCallback. Success events become onCodeSent or onVerified, and errors are
 * reduced to a status and a message.
 */
package com.syrenia.linking.utils.sms;

import android.content.Context;
import android.util.Log;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.syrenia.linking.utils.FormatUtils;

import org.json.JSONObject;

public class SmsServiceImpl implements SmsService {
    private static String appKey = "YOUR_MOB_APP_KEY";
    private static String appSecret = "YOUR_MOB_APP_SECRET";
    private SmsCallback listener;
    private final Context context;
    private EventHandler eventHandler;

    public SmsServiceImpl(SmsCallback listener, Context context) {
        this.listener = listener;
        this.context = context;



        // Runs per instance, so each new SmsServiceImpl initializes the SDK again and registers
        // another handler.
        initSdk();
    }

    private void initSdk() {
        SMSSDK.initSDK(context, appKey, appSecret);


        eventHandler = new EventHandler() {
            // Dispatches on result first, then on event; the supported-countries event is only
            // logged and never reaches the callback.
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    Log.d("mob", "回调完成");
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        //提交验证码成功
                        Log.d("mob", "提交验证码成功");
                        listener.onVerified();
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        //获取验证码成功
                        Log.d("mob", "获取验证码成功");
                        listener.onCodeSent();
                    } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                        //返回支持发送验证码的国家列表
                        Log.d("mob", "返回支持发送验证码的国家列表");
                    }
                } else if (result == SMSSDK.RESULT_ERROR) {
                    // The error message is read as JSON with status and detail; an error without
                    // them is passed on with its plain message.
                    try {
                        Throwable throwable = (Throwable) data;
                        throwable.printStackTrace();

                        // Example: a JSON message with status 468 and a non-blank detail gives
                        // onError(468, detail), while status 0 or a blank detail passes the raw
                        // message with that status.
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String detail = object.optString("detail");
                        int status = object.optInt("status");

                        // optInt yields 0 when status is absent.
                        if (status > 0 && !FormatUtils.isBlank(detail)) {
                            listener.onError(status, detail);
                        } else {
                            listener.onError(status, throwable.getMessage());
                        }
                    } catch (Exception e) {
                        // Any failure while parsing, such as a message that is not JSON, falls
                        // back to code 0 with the raw message.
                        listener.onError(0, ((Throwable) data).getMessage());
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                }
            }
        };

        SMSSDK.registerEventHandler(eventHandler);
    }

    public void release() {
        // Unregisters every handler held by the SDK, so other SmsServiceImpl instances stop
        // receiving events too.
        SMSSDK.unregisterAllEventHandler();
    }

    public void sendVerificationCode(String country, String phone) {
        // No result is returned here; it arrives through the event handler as onCodeSent or
        // onError.
        SMSSDK.getVerificationCode(country, phone);
    }

    public void submitVerificationCode(String country, String phone, String verificationCode) {
        SMSSDK.submitVerificationCode(country, phone, verificationCode);
    }
}
