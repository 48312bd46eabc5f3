/*
 * Presents the login screen and starts one of three login paths. Username and password go through
 * LoginPresenterImpl, which reports back through showError and onLoginSuccess; QQ goes through
 * QqLogin, whose completion callback closes the screen; WeChat goes through an authorization
 * request sent with the shared WeChat API. When the password field gains focus, it also asks the
 * server whether the typed username exists, using the inherited request object and the
 * queryUserCode tag. onCreate sets up request, binds the views and runs initViews in that order.
 */
package com.syrenia.linking.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrenia.linking.R;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.base.NetActivity;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.userCenter.SetPhoneNumActivity;
import com.syrenia.linking.utils.AppUtils;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.InputUtils;
import com.syrenia.linking.utils.LoadingDialog;
import com.syrenia.linking.utils.NetworkUtils;
import com.syrenia.linking.utils.UserUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends NetActivity implements LoginView {

    @Bind(R.id.et_userName)
    TextInputEditText userNameEt;
    @Bind(R.id.et_password)
    TextInputEditText passwordEt;
    @Bind(R.id.progress)
    ContentLoadingProgressBar progressBar;
    @Bind(R.id.submit_btn)
    Button submitBtn;
    private LoadingDialog loadingDialog;


    private LoginPresenter loginPresenter;
    private QqLogin qqLogin;
    private IWXAPI wxApi;

    /**
     * Request code that tags the username-existence query, so responseSuccess can tell its reply
     * apart and onStop can cancel it.
     */
    int queryUserCode = 76;

    private void openPhoneNumActivity(int type) {
        Intent intent = new Intent(this, SetPhoneNumActivity.class);
        intent.putExtra("title", type);
        startActivity(intent);
    }


    /**
     * Needs ButterKnife.bind to have run, since every listener here touches the bound fields.
     */
    private void initViews() {

        loadingDialog = new LoadingDialog(this);
        loadingDialog.createDialog();
        loginPresenter = new LoginPresenterImpl(this, this);
        qqLogin = new QqLogin(this);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit button is swapped for the progress bar while the login request is
                // pending; showError swaps them back.
                if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    submitBtn.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    loginPresenter.login(userNameEt.getText().toString(), passwordEt.getText().toString());
                } else {
                    CustomToast.showToast(LoginActivity.this, "", Toast.LENGTH_SHORT);
                }
            }
        });
        InputUtils.setLettersAndDigitsOnly(userNameEt);
        InputUtils.focusAndShowKeyboard(userNameEt);
        qqLogin.setLoginCallback(new QqLogin.LoginCallback() {
            @Override
            public void onLoginComplete() {
                finish();
            }
        });
        // Check whether the entered user exists once the password field gains focus
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only non-blank names longer than four characters are checked, so "abcde"
                // triggers the query while "abcd" does not.
                if (hasFocus && userNameEt.getText().toString().length() > 4 && !FormatUtils.isBlank(userNameEt.getText().toString())) {
                    String url = ApiUrls.bookUrl + "&f=load_service&id=query_phone&phone=" + userNameEt.getText().toString();
                    request.requestJson(url, queryUserCode);
                }
            }
        });
    }


    private void sendWxAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "linking";
        wxApi.sendReq(req);
    }


    /**
     * errorField 1 marks the username field, 2 the password field and 0 shows a toast; any other
     * value, such as the -1 the presenter sends for unknown server codes, only restores the submit
     * button.
     */
    @Override
    public void showError(int errorField, String message) {
        progressBar.setVisibility(View.GONE);
        submitBtn.setVisibility(View.VISIBLE);
        if (errorField == 1) {
            userNameEt.setError(message);
        } else if (errorField == 2) {
            passwordEt.setError(message);
        } else if (errorField == 0) {
            CustomToast.showToast(this, message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLoginSuccess() {
        InputUtils.hideKeyboard(passwordEt);
        finish();
    }

    /**
     * Forwarding the result to the Tencent SDK with qqLogin.authListener is what lets a QQ
     * authorization finished in another activity reach QqLogin.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes of the QQ SDK
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLogin.authListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @OnClick({R.id.close, R.id.forgot_passWord_et, R.id.signUp_tv, R.id.qq_login_lin, R.id.wx_login_lin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.wx_login_lin:
                // The WeChat app has to be installed for the request to go anywhere; otherwise a
                // toast is shown and no dialog opens.
                if (AppUtils.isAppInstalled(this, "com.tencent.mm")) {
                    loadingDialog.showDialog();
                    sendWxAuthRequest();
                } else {
                    CustomToast.showToast(this, "", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.qq_login_lin:
                loadingDialog.showDialog();
                qqLogin.startLogin();
                break;
            case R.id.forgot_passWord_et:
                openPhoneNumActivity(SetPhoneNumActivity.TYPE_RESET_PASSWORD);
                break;
            case R.id.signUp_tv:
                openPhoneNumActivity(SetPhoneNumActivity.TYPE_REGISTER);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // iEmpty and request are assigned before super.onCreate, so they are already set when the
        // base class's onCreate runs.
        iEmpty = getEmpty();
        request = getRequest();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_layout);
        ButterKnife.bind(this);
        initViews();
        wxApi = MyApp.getWxApi();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Closes the screen whenever a user is already logged in at resume time.
        if (UserUtils.isLoggedIn(LoginActivity.this)) {
            finish();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        Analytics.pageStart(this, "");
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The loading dialog shown for QQ or WeChat is dismissed here, and requests tagged
        // queryUserCode are cancelled so a late reply does not mark a field on a stopped screen.
        Analytics.pageEnd(this, "");
        loadingDialog.dismissDialog();
        request.cancelRequests(queryUserCode);
        super.onStop();
    }

    @Override
    public void responseError(int code) {

    }

    @Override
    public void responseSuccess(JSONObject res, int code) {
        // Any msg other than "1" means the server does not know the name, so the username field
        // shows an error asking the user to register first; replies with other codes are ignored.
        if (code == queryUserCode) {
            try {
                if (!res.getString("msg").equals("1")) {
                    userNameEt.setError("此用户不存在，请先注册");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
