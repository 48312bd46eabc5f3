/*
 * Drives one screen that checks a phone number with an SMS code and then, depending on the integer
 * passed as the "title" extra, binds the number to the current account, resets its password or
 * registers it. Typing an 11-character number asks the server whether the number exists, and the
 * reply enables or disables the get-code button. Sending and checking the code go through
 * SmsService, whose callbacks set codeSent and codeVerified and post to resultHandler or
 * errorHandler to update the screen. Server calls go through the inherited request object, and
 * responseSuccess and responseError choose a handler by the integer key each call was made with.
 * Registration goes through RegisterPresenter instead, which reports back through showMessage and
 * onSuccess.
 */
package com.syrenia.linking.userCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrenia.linking.R;
import com.syrenia.linking.base.NetActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.f.RegisterController;
import com.syrenia.linking.f.RegisterPresenter;
import com.syrenia.linking.f.RegisterView;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.InputUtils;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.sms.SmsCallback;
import com.syrenia.linking.utils.sms.SmsService;
import com.syrenia.linking.utils.sms.SmsServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPhoneNumActivity extends NetActivity implements RegisterView, SmsCallback {
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.et_phone_num)
    TextInputEditText etPhoneNum;
    @Bind(R.id.send_veri_code_et)
    TextInputEditText sendVeriCodeEt;
    @Bind(R.id.veri_progress)
    ContentLoadingProgressBar veriProgress;

    @Bind(R.id.getVeriCode_btn)
    Button getVeriCodeBtn;
    @Bind(R.id.send_veri_code_lin)
    LinearLayout sendVeriCodeLin;

    @Bind(R.id.submit_progress)
    ContentLoadingProgressBar submitProgress;

    @Bind(R.id.submit_btn)
    Button submitBtn;
    @Bind(R.id.delay_time_tv)
    TextView delayTimeTv;
    @Bind(R.id.et_password)
    TextInputEditText etPassword;
    @Bind(R.id.pass_il)
    TextInputLayout passIl;

    /**
     * type holds the screen mode from the intent. phoneNum is the number a code was last requested
     * for, and it is what binding and reset use, not the live field text.
     */
    private int type;
    private String phoneNum;

    private SmsService smsService;

    /**
     * Keys passed with each server call and compared in responseSuccess and responseError to route
     * the reply, so each must differ from the others.
     */
    int bindKey = 71;
    int resetPasswordKey = 74;
    int queryPhoneKey = 75;
    /**
     * These are the values of type and of the arg fields of messages sent to resultHandler.
     */
    public static int TYPE_BIND_PHONE = 1;
    public static int TYPE_RESET_PASSWORD = 2;
    public static int TYPE_REGISTER = 3;

    private RegisterPresenter registerPresenter;

    private boolean phoneExists;

    /**
     * Both network actions check connectivity first and only show a toast when it is missing, so
     * nothing is sent offline.
     */
    @OnClick({R.id.close, R.id.submit_btn, R.id.getVeriCode_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.submit_btn:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    onSubmit();
                } else {
                    CustomToast.showToast(this, "网络未连接", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.getVeriCode_btn:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    onGetVeriCode();
                } else {
                    CustomToast.showToast(this, "网络未连接", Toast.LENGTH_SHORT);
                }

                break;
        }
    }

    /**
     * countdown is reset to 60 on each send request, and the runnable decrements it once per
     * second after onCodeSent schedules it.
     */
    private boolean stopCountdown = false;
    private int countdown = 60;

    Handler countdownHandler = new Handler();
    /**
     * Example: after onCodeSent the first run shows 59 with the button hidden, and the sixtieth
     * run shows 0, brings the button back for resending and hides the counter. It still reposts
     * itself once more, but that run finds countdown at 0 and posts nothing, which ends the chain.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopCountdown) {
                if (countdown > 0) {
                    countdown--;
                    veriProgress.setVisibility(View.VISIBLE);
                    delayTimeTv.setVisibility(View.VISIBLE);
                    getVeriCodeBtn.setVisibility(View.GONE);
                    delayTimeTv.setText(countdown + "");
                    if (countdown == 0) {
                        veriProgress.setVisibility(View.INVISIBLE);
                        getVeriCodeBtn.setText("重新发送");
                        getVeriCodeBtn.setVisibility(View.VISIBLE);
                        delayTimeTv.setVisibility(View.GONE);
                    }
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * codeSent gates submitting a code in onSubmit, and codeVerified switches onSubmit from
     * checking the code to the final reset or register step. Neither flag is cleared once it is
     * set.
     */
    private boolean codeSent = false;
    private boolean codeVerified = false;

    /**
     * Receives messages from onCodeSent, which sets arg1, and from onVerified, which sets arg2, so
     * the UI work runs on the looper this handler was created with. A message from onCodeSent
     * leaves arg2 at 0 and matches no branch below. On verification, bind mode calls bindPhone at
     * once, while reset and register modes reveal the password field and lock the phone field
     * before the second submit.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == TYPE_BIND_PHONE) {
                CustomToast.showToast(SetPhoneNumActivity.this, "发送成功", Toast.LENGTH_SHORT);
            }
            if (msg.arg2 == TYPE_BIND_PHONE) {
                bindPhone(phoneNum);
            } else if (msg.arg2 == TYPE_RESET_PASSWORD) {
                submitBtn.setVisibility(View.VISIBLE);
                submitBtn.setText("提交");
                submitProgress.setVisibility(View.INVISIBLE);
                sendVeriCodeLin.setVisibility(View.GONE);
                passIl.setVisibility(View.VISIBLE);
                etPhoneNum.setEnabled(false);
            } else if (msg.arg2 == TYPE_REGISTER) {
                submitBtn.setVisibility(View.VISIBLE);
                submitBtn.setText("提交");
                submitProgress.setVisibility(View.INVISIBLE);
                sendVeriCodeLin.setVisibility(View.GONE);
                passIl.setVisibility(View.VISIBLE);
                etPhoneNum.setEnabled(false);
            }

        }
    };
    /**
     * 短信验证出错时的提示
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Brings the submit button back and relabels the code button for a retry, then shows
            // the text that onError stored under the msg key.
            getVeriCodeBtn.setText("重新发送");
            setSubmitLoading(true);
            CustomToast.showToast(SetPhoneNumActivity.this, msg.getData().getString("msg"), Toast.LENGTH_SHORT);
        }
    };

    /**
     * Checks the code against the number currently in the field. Progress replaces the submit
     * button until onVerified or onError answers.
     */
    private void submitVeriCode(String code) {
        submitProgress.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.GONE);
        smsService.submitVerificationCode("86", etPhoneNum.getText().toString(), code);
    }

    private void resetPassword(String phone, String password) {
        // The phone goes into the URL as the user parameter. The length check runs after the URL
        // is built, so a five-character password posts nothing and only sets an error on the
        // password field.
        String url = ApiUrls.userCenterUrl + "&f=user&id=user_get_back&user=" + phone;
        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        // 密码放在请求体中，不进 URL 和日志
        Log.d("dev", LogUtils.formatMessage(url));
        if (password.length() >= 6) {
            request.postForm(url, resetPasswordKey, params);
        } else {
            etPassword.setError("密码不能小于6位");
        }

    }

    /**
     * Disabled here means half transparent and not clickable. The view's enabled state is never
     * changed.
     */
    private void setVeriButtonEnabled(boolean enable) {
        if (enable) {
            getVeriCodeBtn.setAlpha(1.0f);
            getVeriCodeBtn.setClickable(true);
        } else {
            getVeriCodeBtn.setAlpha(0.5f);
            getVeriCodeBtn.setClickable(false);
        }
    }

    /**
     * Builds the binding URL from the stored username and the given phone, and adds the stored
     * token only in the request call. The reply arrives under bindKey and goes to
     * handleBindResponse.
     */
    private void bindPhone(String phone) {
        String url = ApiUrls.userCenterUrl + "&f=user&id=binding&user=" + UserUtils.getUsername(this) +
                "&pass=0&user_key=" + phone + "&type=phone_register&token=";
        // 日志中不输出 token
        Log.d("dev", LogUtils.formatMessage(url + "***"));
        request.requestJson(url + SharedPrefs.getString2(this, "userInfo", "token"), bindKey);
    }

    /**
     * An error value of "1" shows the server message. Otherwise only a msg of "ok" confirms and
     * closes the screen, and any other reply leaves the screen as it is. Parse failures are only
     * printed.
     */
    private void handleResetPasswordResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.getString("error").equals("1")) {
                UserUtils.showErrorToast(this, jsonObject.getString("msg"));
            } else {
                if (jsonObject.getString("msg").equals("ok")) {
                    CustomToast.showToast(this, "修改成功", Toast.LENGTH_SHORT);
                    finish();

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * true means loading is over, so the button shows and the progress hides; false swaps them.
     */
    private void setSubmitLoading(boolean loadingFinish) {
        if (loadingFinish) {
            submitBtn.setVisibility(View.VISIBLE);
            submitProgress.setVisibility(View.INVISIBLE);
        } else {
            submitBtn.setVisibility(View.GONE);
            submitProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the submit button first, then reads three outcomes. Error "1" clears the stored
     * phone number and closes. A msg of "ok" stores phoneNum as the bound number. Any other msg is
     * read as an object holding user, token and user_child, which replace the stored login before
     * the screen closes.
     */
    private void handleBindResponse(JSONObject jsonObject) {
        setSubmitLoading(true);
        try {
            if (jsonObject.getString("error").equals("1")) {
                UserUtils.showErrorToast(this, jsonObject.getString("msg"));
                SharedPrefs.putString2(this, "userInfo", "phone_num", "");
                finish();
            } else {
                if (jsonObject.getString("msg").equals("ok")) {
                    SharedPrefs.putString2(this, "userInfo", "phone_num", phoneNum);
                    CustomToast.showToast(this, "绑定成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    JSONObject msg = (JSONObject) jsonObject.get("msg");
                    String username = msg.getString("user");
                    String token = msg.getString("token");
                    SharedPrefs.putString2(this, "userInfo", "user_child", msg.getString("user_child"));
                    SharedPrefs.putString2(this, "userInfo", "username", username);
                    SharedPrefs.putString2(this, "userInfo", "token", token);
                    CustomToast.showToast(this, "登录成功", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        InputUtils.setDigitsOnly(etPhoneNum);
        // onTextChanged compares start + count, the end of the changed range, with 11. Typing the
        // eleventh digit gives start 10 and count 1, so the button is enabled and an existence
        // query is sent under queryPhoneKey. The reply to that query may disable the button again.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (start + count == 11) {
                    setVeriButtonEnabled(true);
                    String url = ApiUrls.bookUrl + "&f=load_service&id=query_phone&phone=" + etPhoneNum.getText().toString();
                    request.requestJson(url, queryPhoneKey);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The mode arrives under the "title" extra. The default 0 matches no mode and leaves the
        // title text unchanged.
        type = getIntent().getIntExtra("title", 0);
        if (type == TYPE_RESET_PASSWORD) {
            titleTv.setText("重置密码");
        } else if (type == TYPE_BIND_PHONE) {
            titleTv.setText("绑定手机号");
        } else if (type == TYPE_REGISTER) {
            titleTv.setText("注册");
        }
    }

    /**
     * Before verification, this checks the length, requires a code to have been sent and a
     * non-blank code to be typed, and then submits the code. After verification, reset and
     * register modes send the password. Bind mode does nothing here because onVerified has already
     * started binding.
     */
    private void onSubmit() {
            if (codeVerified){
                if (type == TYPE_RESET_PASSWORD) {
                    resetPassword(phoneNum, etPassword.getText().toString());
                }else if (type == TYPE_REGISTER){
                    registerPresenter.register(etPhoneNum.getText().toString(),etPassword.getText().toString());
                }
            } else {
                if (etPhoneNum.getText().toString().length() != 11) {
                    etPhoneNum.setError("手机号错误");
                } else {
                    if (codeSent) {
                        if (!FormatUtils.isBlank(sendVeriCodeEt.getText().toString())) {
                            submitVeriCode(sendVeriCodeEt.getText().toString());
                        } else {
                            sendVeriCodeEt.setError("验证码不能为空");
                        }
                    } else {
                        CustomToast.showToast(this, "请先获取验证码", Toast.LENGTH_SHORT);
                    }
                }
            }
    }

    /**
     * Stores the number in phoneNum and resets the countdown before the send result is known. The
     * countdown itself starts only from onCodeSent.
     */
    private void onGetVeriCode() {
        String mobile = etPhoneNum.getText().toString();
        if (mobile.length() == 11) {
            stopCountdown = false;
            getVeriCodeBtn.setText("发送中...");
            smsService.sendVerificationCode("86", mobile);
            phoneNum = mobile;
            countdown = 60;
        } else {
            etPhoneNum.setError("请填写正确的手机号码");
        }
    }


    /**
     * Called from the registration path. Type 1 marks the phone field, 2 marks the password field,
     * 0 shows a toast, and any other value only restores the submit button.
     */
    @Override
    public void showMessage(int type, String msg) {
        submitBtn.setVisibility(View.VISIBLE);
        submitProgress.setVisibility(View.INVISIBLE);
        if (type == 1) {
            etPhoneNum.setError(msg);
        } else if (type == 2) {
            etPassword.setError(msg);
        } else if (type == 0) {
            CustomToast.showToast(this, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stores the login from the reply's msg object, then closes the screen even when parsing
     * fails.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            JSONObject msg = jsonObject.getJSONObject("msg");
            SharedPrefs.putString2(this, "userInfo", "token", msg.getString("token"));
            SharedPrefs.putString2(this, "userInfo", "username", msg.getString("user") );
            SharedPrefs.putString2(this, "userInfo", "user_child", msg.getString("user_child") );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Marks the code as sent and starts the one-second countdown, then posts arg1 with the current
     * mode.
     */
    @Override
    public void onCodeSent() {
        codeSent = true;
        countdownHandler.postDelayed(countdownRunnable, 1000);
        Message msg = new Message();
        if (type == TYPE_RESET_PASSWORD) {
            msg.arg1 = TYPE_RESET_PASSWORD;
        } else if (type == TYPE_BIND_PHONE) {
            msg.arg1 = TYPE_BIND_PHONE;
        } else if (type == TYPE_REGISTER){
            msg.arg1 = TYPE_REGISTER;
        }
        resultHandler.sendMessage(msg);
    }

    @Override
    public void onError(int event, String data) {
        // Packs the text under the "msg" key, which errorHandler reads back.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("msg", data);
        msg.setData(bundle);
        errorHandler.sendMessage(msg);
    }

    /**
     * Sets codeVerified at once, then posts arg2 so the mode-specific UI work happens in
     * resultHandler.
     */
    @Override
    public void onVerified() {
        Log.d("mob", LogUtils.formatMessage("提交验证码成功"));
        codeVerified = true;
        Message msg = new Message();
        if (type == TYPE_RESET_PASSWORD) {
            msg.arg2 = TYPE_RESET_PASSWORD;
        } else if (type == TYPE_BIND_PHONE) {
            msg.arg2 = TYPE_BIND_PHONE;
        } else if (type == TYPE_REGISTER) {
            msg.arg2 = TYPE_REGISTER;
        }
        resultHandler.sendMessage(msg);
    }

    /**
     * Views are bound before initViews reads them. smsService and registerPresenter are built
     * afterwards and receive this activity for both arguments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iEmpty = getEmpty();
        request = getRequest();
        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);
        initViews();
        smsService = new SmsServiceImpl(this, this);
        registerPresenter = new RegisterController(this, this);
        InputUtils.focusAndShowKeyboard(etPhoneNum);
    }

    /**
     * Releases the SMS service before the base class teardown.
     */
    @Override
    protected void onDestroy() {
        smsService.release();
        super.onDestroy();
    }

    /**
     * Only binding and reset failures restore the submit button; a failed phone query changes
     * nothing.
     */
    @Override
    public void responseError(int key) {
        if (key == bindKey) {
            setSubmitLoading(true);
        } else if (key == resetPasswordKey) {
            setSubmitLoading(true);
        }
    }

    @Override
    public void responseSuccess(JSONObject jsonObject, int key) {
        if (key == bindKey) {
            handleBindResponse(jsonObject);
        } else if (key == resetPasswordKey) {
            handleResetPasswordResponse(jsonObject);
        } else if (key == queryPhoneKey) { //查询手机号服务
            try {
                // A msg of "1" means the number exists. Reset needs an existing number while
                // register and bind need a new one, so each mode enables the button or disables it
                // and shows an error.
                phoneExists = jsonObject.getString("msg").equals("1");
                if (type == TYPE_RESET_PASSWORD) { //如果是忘记密码，手机号码不存在，不允许点击获取验证码按钮
                    if (phoneExists) {
                        setVeriButtonEnabled(true);
                    } else {
                        setVeriButtonEnabled(false);
                        etPhoneNum.setError("此号码不存在，请先注册");
                    }
                } else if (type == TYPE_REGISTER) { // 如果是注册
                    if (phoneExists) {
                        setVeriButtonEnabled(false);
                        etPhoneNum.setError("此号码已存在，直接登录吧");
                    } else {
                        setVeriButtonEnabled(true);
                    }
                } else if (type == TYPE_BIND_PHONE) {
                    if (phoneExists) { //如果已经绑定了其他账号
                        setVeriButtonEnabled(false);
                        etPhoneNum.setError("此号码已绑定其他账号");
                    } else {
                        setVeriButtonEnabled(true);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("edit", LogUtils.formatMessage(jsonObject + ""));
        }
    }
}
