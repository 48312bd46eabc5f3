/*
 * Shows and edits the signed-in user's profile. Values cached in SharedPrefs under "userInfo" fill
 * the views at once, and each onResume fetches fresh data from the user-center API, writes it back
 * into those prefs and redraws. Edits to the nickname, user name, password and avatar, plus
 * WeChat, QQ and phone bindings, start in onClick. They go out through the Volley requester tagged
 * with an int code and come back to responseSuccess, which dispatches on that code; a successful
 * edit triggers a new query so the screen reloads. An avatar change runs a camera or album intent,
 * hands the picture to the inherited crop helpers, uploads the file with AsyncHttpClient and then
 * amends the img field.
 */
package com.syrenia.linking.userCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrenia.linking.R;
import com.syrenia.linking.achievenment.AchievementBoardActivity;
import com.syrenia.linking.achievenment.AchievementToastPresenter;
import com.syrenia.linking.g.Analytics;
import com.syrenia.linking.api.ServerUrls;
import com.syrenia.linking.component.CustomToast;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.login.QqLogin;
import com.syrenia.linking.other.OtherActivity;
import com.syrenia.linking.other.SetIconActivity;
import com.syrenia.linking.pay.PayActivity;
import com.syrenia.linking.utils.AppUtils;
import com.syrenia.linking.utils.DeviceReporter;
import com.syrenia.linking.utils.FileUtils;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.ImageUtils;
import com.syrenia.linking.utils.InputUtils;
import com.syrenia.linking.utils.LoadingDialog;
import com.syrenia.linking.utils.LogUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends SetIconActivity implements ResponseCallback {

    /**
     * Filled by the generated ViewBinder during ButterKnife.bind, so these fields are null until
     * onCreate reaches that call and must stay non-private.
     */
    @Bind(R.id.user_nikeName_tv)
    TextView userNikeNameTv;
    @Bind(R.id.userName_tv)
    TextView userNameTv;
    @Bind(R.id.top_nikeName_tv)
    TextView topNikeNameTv;
    @Bind(R.id.resource_tv)
    TextView resourceTv;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.user_icon)
    ImageView userIcon;
    @Bind(R.id.wx_num_tv)
    TextView wxNumTv;
    @Bind(R.id.phone_num_tv)
    TextView phoneNumTv;
    @Bind(R.id.qq_num_tv)
    TextView qqNumTv;
    @Bind(R.id.rootView)
    CoordinatorLayout rootCoor;
    @Bind(R.id.backdrop)
    ImageView topBgImg;

    /**
     * Asked for "edit" achievements after each successful amend in handleAmendResult.
     */
    private AchievementToastPresenter achievementManager;

    private IWXAPI wxApi;
    /**
     * Created in onCreate before any request is sent; its replies arrive in responseSuccess or
     * responseError together with the tag given here.
     */
    private HttpRequester requestHelper;
    /**
     * Request tags that come back unchanged to the callbacks and must stay distinct, because
     * dispatch compares them by equality alone. checkPasswordCode and queryInfoCode hit the same
     * query_user_info URL, so only the tag decides whether the reply redraws the screen or opens
     * the user-name dialog.
     */
    int checkPasswordCode = 81;
    int queryInfoCode = 61;
    int editInfoCode = 62;
    int editUserNameCode = 82;
    int editPasswordCode = 83;

    private QqLogin qqLogin;
    /**
     * Carries the typed password across the two-step user-name change: set when the dialog is
     * confirmed, and sent by amendPassword only after the name change succeeds.
     */
    private String newPassword;
    private LoadingDialog loadingDialog;
    /**
     * Last image URI from the camera or album; on API 24 and up it is a FileProvider content URI
     * rather than a file URI.
     */
    private Uri photoUri;
    /**
     * Built once, when the activity is constructed, from ApiUrls.altServiceUrl.
     */
    private String uploadUrl = ApiUrls.altServiceUrl + "module/upload.php";

    /**
     * Created in initViews, so uploadFile works only after onCreate has run.
     */
    private AsyncHttpClient asyncClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iEmpty = getEmpty();
        requestHelper = new VolleyHttpRequester(this);
        achievementManager = new AchievementToastPresenter(this);
        setContentView(R.layout.activity_usercenter);

        qqLogin = new QqLogin(this);
        wxApi = MyApp.getWxApi();
        // Must follow setContentView because binding searches the inflated layout; initViews and
        // refreshUserInfoViews below both use the bound fields.
        ButterKnife.bind(this);
        initViews();
        // Fills the views from cache straight away; the query made in onResume then replaces them
        // with server data.
        refreshUserInfoViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up in the toolbar closes the screen through AppUtils.closeActivity instead of the
            // default handling.
            AppUtils.closeActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the foreground, including after the screens opened
        // from onClick, so the profile is always fetched again.
        queryUserInfo();
        super.onResume();
    }

    @Override
    public void onStart() {
        Analytics.pageStart(this, "");
        // isActive is read in parseUserInfo, so a reply that lands after onStop skips loading the
        // icon and caching the coin count.
        isActive = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        Analytics.pageEnd(this, "");
        // Dismisses the loading dialog shown for QQ or WeChat auth so it does not stay up once the
        // screen is no longer visible.
        loadingDialog.dismissDialog();
        isActive = false;
        super.onStop();
    }

    /**
     * Redraws every profile text from the "userInfo" prefs, using empty text when a value is
     * blank. A coin count below 1, for example 0, shows only the bean label; a count of 5 shows
     * the label followed by 5.
     */
    private void refreshUserInfoViews() {
        if (SharedPrefs.getInt2(this, "userInfo", "userCoin") < 1) {
            resourceTv.setText(getString(R.string.lbl_bean) + "");
        } else {
            resourceTv.setText(getString(R.string.lbl_bean) + "" + SharedPrefs.getInt2(this, "userInfo", "userCoin"));
        }

        if (FormatUtils.isBlank(SharedPrefs.getString2(this,
                "userInfo", "user_child"))) {
            userNameTv.setText("");
        } else {
            userNameTv.setText(SharedPrefs.getString2(this,
                    "userInfo", "user_child"));
        }

        if (FormatUtils.isBlank(SharedPrefs.getString2(UserCenterActivity.this,
                "userInfo", "phone_num"))) {
            // The phone row alone shows a "not bound" text when empty; the WeChat and QQ rows are
            // left blank.
            phoneNumTv.setText("未绑定手机号");
        } else {
            phoneNumTv.setText(SharedPrefs.getString2(this,
                    "userInfo", "phone_num"));
        }

        if (FormatUtils.isBlank(SharedPrefs
                .getString2(this, "userInfo", "wx_nick_name"))) {
            wxNumTv.setText("");
        } else {
            wxNumTv.setText(SharedPrefs
                    .getString2(this, "userInfo", "wx_nick_name"));
        }

        if (FormatUtils.isBlank(SharedPrefs
                .getString2(this, "userInfo", "qq_nick_name"))) {
            qqNumTv.setText("");
        } else {
            qqNumTv.setText(SharedPrefs
                    .getString2(this, "userInfo", "qq_nick_name"));
        }

        // One cached nickname feeds both the collapsing header text and the nickname row.
        if (FormatUtils.isBlank(SharedPrefs.getString2(this,
                "userInfo", "nickname"))) {
            topNikeNameTv.setText("");
            userNikeNameTv.setText("");
        } else {
            topNikeNameTv.setText(SharedPrefs.getString2(this,
                    "userInfo", "nickname"));
            userNikeNameTv.setText(SharedPrefs.getString2(this,
                    "userInfo", "nickname"));
        }
    }

    /**
     * One handler serves every clickable view; the ViewBinder attaches it and the switch picks the
     * action by view id.
     */
    @OnClick({R.id.user_icon, R.id.recharge_btn, R.id.user_property_lin, R.id.user_nikeName_lin,
            R.id.userName_lin, R.id.user_phoneNum_lin, R.id.user_wxNum_lin,
            R.id.user_qqNum_lin, R.id.achievement_board_lin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_icon:
                showIconChooser();
                break;
            case R.id.recharge_btn:
                startActivity(new Intent(this, PayActivity.class));
                break;
            case R.id.user_property_lin:
                openOtherPage("", "MyPropertyFragment");
                break;
            case R.id.user_nikeName_lin:
                showNickNameDialog("", 0);
                break;
            case R.id.userName_lin:
                checkPassword();
                break;
            case R.id.user_phoneNum_lin:
                // A non-empty cached number means a phone is already bound, so only a toast
                // appears; otherwise the binding screen opens. length() is called on the result
                // directly, so an absent value has to come back from getString2 as an empty
                // string.
                if (SharedPrefs.getString2(this, "userInfo", "phone_num").length() > 0) {
                    CustomToast.showToast(this, "", 0);
                } else {
                    openPhoneBinding();
                }
                break;
            case R.id.user_wxNum_lin:
                if (SharedPrefs.getString2(this, "userInfo", "wx_nick_name").length() > 0) {
                    CustomToast.showToast(this, "", 0);
                } else {
                    // With no WeChat binding yet, auth is requested only when the WeChat package
                    // is installed; otherwise a toast explains why nothing happens.
                    if (AppUtils.isAppInstalled(this, "com.tencent.mm")) {
                        requestWxAuth();
                    } else {
                        CustomToast.showToast(this, "没有安装微信", 0);
                    }
                }
                break;
            case R.id.user_qqNum_lin:
                if (SharedPrefs.getString2(this, "userInfo", "qq_nick_name").length() > 0) {
                    CustomToast.showToast(this, "", 0);
                } else {
                    if (AppUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
                        // The loading dialog shown here is dismissed in onStop; the QQ result
                        // comes back through onActivityResult, which forwards it to
                        // qqLogin.authListener.
                        loadingDialog.showDialog();
                        qqLogin.startLogin();
                    } else {
                        CustomToast.showToast(this, "", 0);
                    }
                }

                break;
            case R.id.achievement_board_lin:
                startActivity(new Intent(this, AchievementBoardActivity.class));
                break;
        }
    }

    private void openOtherPage(String title, String key) {
        Intent intent = new Intent();
        intent.putExtra("title", title);
        intent.putExtra("key", key);
        intent.setClass(this, OtherActivity.class);
        startActivity(intent);
    }

    private void openPhoneBinding() {
        Intent intent = new Intent(this, SetPhoneNumActivity.class);
        // The bind-phone type goes under the "title" extra key.
        intent.putExtra("title", SetPhoneNumActivity.TYPE_BIND_PHONE);
        startActivity(intent);
    }

    /**
     * Shows the loading dialog and sends a WeChat SendAuth request with the user-info scope; no
     * callback in this class takes the reply, so the dialog stays up until onStop and a new
     * binding appears on the next onResume query.
     */
    private void requestWxAuth() {
        loadingDialog.showDialog();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    /**
     * Opens an edit box prefilled with the current nickname, with the cursor at its end. On
     * confirm with type 0, the only value passed from onClick, blank input is refused with a toast
     * and longer input is cut to 20 characters; a 25-character name sends only its first 20.
     */
    private void showNickNameDialog(String title, final int type) {
        final EditText editText = new EditText(UserCenterActivity.this);
        InputUtils.focusAndShowKeyboard(editText);
        editText.setText(userNikeNameTv.getText());
        editText.setSelection(userNikeNameTv.getText().length());

        new android.support.v7.app.AlertDialog.Builder(UserCenterActivity.this)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String nickName = editText.getText().toString();
                        if (type == 0) {
                            if (FormatUtils.isBlank(nickName)) {
                                CustomToast.showToast(UserCenterActivity.this, "昵称不能为空", 0);
                            } else {
                                if (nickName.length() > 20) {
                                    String shortName = nickName.substring(0, 20);
                                    amendUserInfo("nickname", shortName);
                                } else {
                                    amendUserInfo("nickname", nickName);
                                }
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    /**
     * Shared handler for amend_user_info replies and for a password change that succeeds. When
     * error is "1", msg "411" or "412" gets a fixed toast and any other msg goes to
     * UserUtils.showErrorToast. Any other error value counts as success: it resets the haveicon
     * setting, requests "edit" achievements and queries again so the screen reloads. A reply that
     * lacks "error" or "msg" throws JSONException, which is only printed.
     */
    private void handleAmendResult(JSONObject jsonObject) {
        Log.d("jsonobject", "-------" + jsonObject);
        try {
            if (jsonObject.getString("error").equals("1")) {
                if (jsonObject.getString("msg").equals("411")) {
                    CustomToast.showToast(this, "该用户名已被占用，换一个试试", 0);
                } else if (jsonObject.getString("msg").equals("412")) {
                    CustomToast.showToast(this, "用户名只能修改一次", 0);
                } else {
                    UserUtils.showErrorToast(this, jsonObject.getString("msg"));
                }
            } else {
                SharedPrefs.putBoolean2(this, "setting", "haveicon", false);
                CustomToast.showToast(this, "", 0);
                achievementManager.requestAchievements("edit", "", "1");
                queryUserInfo();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否隐藏密码输入框
     *
     * @param hide
     */
    private void showEditUserNameDialog(final boolean hide) {
        // Inflated against rootCoor without attaching, so layout params resolve while the dialog
        // takes the view as its content.
        View view = LayoutInflater.from(this).inflate(R.layout.edit_username_layout, rootCoor, false);
        final TextInputEditText userNameEt = (TextInputEditText) view.findViewById(R.id.userName_et);
        // Restricts the new user name to letters and digits before it is sent.
        InputUtils.setLettersAndDigitsOnly(userNameEt);
        InputUtils.focusAndShowKeyboard(userNameEt);
        final TextInputEditText passEt = (TextInputEditText) view.findViewById(R.id.pass_et);
        TextInputLayout passLayout = (TextInputLayout) view.findViewById(R.id.pass_til);

        // hide is true when the server reported a password already set ("1" in the check reply),
        // so only the name is asked for.
        if (hide) {
            passLayout.setVisibility(View.GONE);
        } else {
            passLayout.setVisibility(View.VISIBLE);
        }

        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("修改用户名（只能修改一次）")
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With the password field hidden, a name of at least 4 characters goes
                        // straight to amendUserInfo and its reply to handleAmendResult. Otherwise
                        // both a name and a password of at least 6 characters are required, and
                        // the change runs in two steps: amendUserName first, then amendPassword
                        // once that succeeds.
                        if (hide) {
                            if (FormatUtils.isBlank(userNameEt.getText().toString())) {
                                userNameEt.setError("用户名不能为空");
                            } else {
                                if (userNameEt.getText().toString().length() < 4) {
                                    userNameEt.setError("密码不能小于4位");
                                } else {
                                    dialogInterface.dismiss();
                                    amendUserInfo("user_child", userNameEt.getText().toString());
                                }
                            }
                        } else {
                            if (FormatUtils.isBlank(userNameEt.getText().toString())) {
                                userNameEt.setError("用户名不能为空");
                            } else if (FormatUtils.isBlank(passEt.getText().toString())) {
                                passEt.setError("密码不能为空");
                            } else if (passEt.getText().toString().length() < 6) {
                                passEt.setError("密码不能小于6位");
                            } else {
                                dialogInterface.dismiss();
                                newPassword = passEt.getText().toString();
                                amendUserName(userNameEt.getText().toString());
                            }
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .show();
    }

    /**
     * Routes each result by its request code. QQ SDK codes are handed to the Tencent SDK with
     * qqLogin's listener. Codes 20, 40 and 30 upload the file in iconDir, 50 passes the picked
     * image on to cropping, and 10 is the camera capture started in showIconChooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked apart from the chain below; these codes match none of its branches.
        if (requestCode == 11101 || requestCode == 10102) {
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data,
                    qqLogin.authListener);
        }
        if (requestCode == 20) {
            Log.i("", "1------" + requestCode);
            if (resultCode == RESULT_OK && data != null) {
                uploadIcon(iconDir);
            } else if (resultCode == RESULT_CANCELED) {
                CustomToast.showToast(this, getString(R.string.cancel_icon_set), 0);
            }
        } else if (requestCode == 50) {
            Log.i("", ">>>>>>>>>>>>>" + resultCode);
            if (resultCode == RESULT_OK && data != null) {
                // On API 24 and up the picked content URI is cropped as it is; earlier versions
                // first resolve it to a file path and crop a file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = data.getData();
                    Log.i("", "------" + photoUri);
                    cropToFile(photoUri, UserUtils.getUsername(this) + ".jpeg");
                } else {
                    pickedImagePath = getPathFromUri(getApplicationContext(), data.getData());
                    cropToFile(Uri.fromFile(new File(pickedImagePath)), UserUtils.getUsername(this) + ".jpeg");
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("", "-------------" + resultCode);
                CustomToast.showToast(this, getString(R.string.cancel_icon_set), 0);
            }
        } else if (requestCode == 40) {
            if (data != null && resultCode != RESULT_CANCELED) {
                uploadIcon(iconDir);
            } else {
                CustomToast.showToast(this, getString(R.string.cancel_icon_set), 0);
            }
            Log.i("", "" + resultCode + "   " + data);
            Log.i("", "");
        } else if (requestCode == 10) {
            Log.i("", "TAKE_A_PICTURE-resultCode:" + resultCode);
            if (resultCode == RESULT_OK) {
                // On API 24 and up the camera file must be passed as a FileProvider content URI,
                // because file URIs can no longer be shared with other apps there; the authority
                // must match the provider the app declares. API 21–23 and older versions pass a
                // file URI to cropPhoto.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        photoUri = FileProvider.getUriForFile(this,
                                "com.syrenia.linking.provider", new File(iconDir, UserUtils.getUsername(this) + ".jpeg"));
                        Log.i("", "------" + photoUri);
                        cropToFile(photoUri, UserUtils.getUsername(this) + ".jpeg");
                    } else {
                        photoUri = Uri.fromFile(new File(iconDir, UserUtils.getUsername(this) + ".jpeg"));
                        Log.i("", "------" + photoUri);
                        cropPhoto(photoUri);
                    }
                } else {
                    cropPhoto(Uri.fromFile(new File(iconDir, UserUtils.getUsername(this) + ".jpeg")));
                }
            } else {
                CustomToast.showToast(this, getString(R.string.cancel_icon_set), 0);
            }
        } else if (requestCode == 30) {
            // Code 30 uploads only on RESULT_OK with data, shows the cancel toast on
            // RESULT_CANCELED and shows an error toast for any other result.
            if (resultCode == RESULT_OK && data != null) {
                uploadIcon(iconDir);
                Log.i("", "------" + resultCode);
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("", "------" + resultCode);
                CustomToast.showToast(this, getString(R.string.cancel_icon_set), 0);
            } else {
                CustomToast.showToast(this, getString(R.string.error_icon_set), 0);
            }

        }

    }

    /**
     * 查询到用户信息
     *
     * @param jsonObject
     */
    private void parseUserInfo(JSONObject jsonObject) {
        try {
            // Expects {"msg": {img, nickname, user_child, binding: [...], coin: [{number}]}}. A
            // missing key throws JSONException, which is printed and leaves the rest of the update
            // undone, including the final refreshUserInfoViews.
            JSONObject msgObj = (JSONObject) jsonObject.get("msg");
            // The icon is loaded only while the screen is between onStart and onStop.
            if (isActive) {
                UserUtils.loadUserIcon(this, userIcon, msgObj.getString("img"));
            }
            String userImg = msgObj.getString("img");
            String nickname = msgObj.getString("nickname");
            String userName = msgObj.getString("user_child");
            // A user_child of "0" is neither stored nor shown, so the cached name stays as it was.
            if (!userName.equals("0")) {
                SharedPrefs.putString2(UserCenterActivity.this,
                        "userInfo", "user_child", userName);
                userNameTv.setText(msgObj.getString("user_child"));
            }

            String wxName;
            String phoneNum;
            String qqName;

            // Runs before the binding loop; a blank or "0" nickname falls back to the cached
            // user_child.
            saveNickName(nickname, userImg);

            // Each binding entry's type picks the cache key and row it updates, and unknown types
            // are skipped. A binding absent from the array leaves its old cached value in place,
            // since nothing here clears it.
            JSONArray bindingArray = msgObj.getJSONArray("binding");
            for (int i = 0; i < bindingArray.length(); i++) {
                JSONObject bindingObj = (JSONObject) bindingArray.get(i);
                if (bindingObj.getString("type").equals("weixin_register")) {
                    wxName = bindingObj.getString("nickname");
                    SharedPrefs.putString2(UserCenterActivity.this,
                            "userInfo", "wx_nick_name", wxName);
                    wxNumTv.setText(wxName);
                }
                if (bindingObj.getString("type").equals("phone_register")) {
                    phoneNum = bindingObj.getString("user_key");
                    SharedPrefs.putString2(UserCenterActivity.this,
                            "userInfo", "phone_num", phoneNum);
                    phoneNumTv.setText(phoneNum);
                }
                if (bindingObj.getString("type").equals("qq_register")) {
                    qqName = bindingObj.getString("nickname");
                    SharedPrefs.putString2(UserCenterActivity.this,
                            "userInfo", "qq_nick_name", qqName);
                    qqNumTv.setText(qqName);
                }
            }

            JSONArray coinJArray = msgObj.getJSONArray("coin");
            // Only the first coin entry's number is used; an empty coin array throws JSONException
            // before any redraw.
            int coin = ((JSONObject) coinJArray.get(0)).getInt("number");
            // The coin count is cached only while active, so a reply after onStop leaves the old
            // count for refreshUserInfoViews.
            if (isActive) {
                SharedPrefs.putInt2(UserCenterActivity.this,
                        "userInfo", "userCoin", coin);
            }

            // Redraws every row from prefs, which this method has just updated.
            refreshUserInfoViews();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the icon URL and nickname, putting the cached user_child in place of a blank or "0"
     * nickname so the header does not show "0".
     */
    private void saveNickName(String nickname, String userImg) {
        if (FormatUtils.isBlank(nickname) || nickname.equals("0")) {
            nickname = SharedPrefs.getString2(
                    this, "userInfo", "user_child");
        }
        SharedPrefs.putString2(this,
                "userInfo", "user_icon_url", userImg);
        SharedPrefs.putString2(this,
                "userInfo", "nickname", nickname);
        topNikeNameTv.setText(nickname);
        userNikeNameTv.setText(nickname);
    }

    /**
     * GETs the profile for the current user name; the reply, tagged queryInfoCode, goes to
     * parseUserInfo, and a failure makes responseError redraw from cache.
     */
    private void queryUserInfo() {
        String url = ApiUrls.userCenterUrl
                + "&f=user&id=query_user_info&user=" + UserUtils.getUsername(this);
        Log.d("tang", LogUtils.formatMessage(url));
        requestHelper.requestJson(url, queryInfoCode);
    }

    /**
     * Dispatches each reply by the tag its request was sent with; unknown tags are ignored.
     */
    @Override
    public void responseSuccess(JSONObject jsonObject, int requestCode) {
        if (requestCode == queryInfoCode) {
            parseUserInfo(jsonObject);
        } else if (requestCode == editInfoCode) {
            handleAmendResult(jsonObject);
        } else if (requestCode == checkPasswordCode) {
            try {
                // Only error "0" opens the dialog; "1" in msg.password hides the password field,
                // and any other value asks for one.
                if (jsonObject.getString("error").equals("0")) {
                    if (jsonObject.getJSONObject("msg").getString("password").equals("1")) {
                        showEditUserNameDialog(true);

                    } else {
                        showEditUserNameDialog(false);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (requestCode == editUserNameCode) {
            try {
                // Error handling matches handleAmendResult, but a success continues the two-step
                // change by sending the password held in newPassword.
                if (jsonObject.getString("error").equals("1")) {
                    if (jsonObject.getString("msg").equals("411")) {
                        CustomToast.showToast(this, "该用户名已被占用，换一个试试", 0);
                    } else if (jsonObject.getString("msg").equals("412")) {
                        CustomToast.showToast(this, "用户名只能修改一次", 0);
                    } else {
                        UserUtils.showErrorToast(this, jsonObject.getString("msg"));
                    }
                } else {
                    amendPassword(newPassword);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == editPasswordCode) {
            if (jsonObject.optString("error").equals("1")) {
                // the user name has changed already: it is read again, and the password is not set
                CustomToast.showToast(this, "密码设置失败", 0);
                queryUserInfo();
            } else {
                // On success handleAmendResult shows the toast and queries again.
                handleAmendResult(jsonObject);
            }
        }

    }


    /**
     * Only a failed profile query is handled, by redrawing from cache; failed edits pass without
     * any message.
     */
    @Override
    public void responseError(int code) {
        if (code == queryInfoCode) {
            refreshUserInfoViews();
        }
    }


    private void uploadIcon(String path) {
        // Appends "<username>.jpeg" to path directly, so path must end with a separator;
        // "/x/icons/" and user "abc" give "/x/icons/abc.jpeg".
        String uploadFile = path + UserUtils.getUsername(this) + ".jpeg";
        try {
            // A missing file only prints the exception, and no upload or amend happens.
            uploadFile(uploadFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the file as the multipart field "uploadfile"; RequestParams.put throws
     * FileNotFoundException when the file is absent. Only after a successful upload is the img
     * field amended, so the profile never points at a picture the server has not received.
     */
    private void uploadFile(String uploadFile) throws FileNotFoundException {
        RequestParams params = new RequestParams();
        params.put("uploadfile", new File(uploadFile));

        Log.d("", LogUtils.formatMessage(uploadUrl));
        Log.d("", LogUtils.formatMessage(uploadUrl + new File(uploadFile).getName()));

        asyncClient.post(uploadUrl, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        Log.d("post success up", "success--" + i + "---" + headers + "---" + bytes);
                        // The cached icon URL becomes a single space, then img is amended to the
                        // server image URL for <username>.jpeg and the image cache is cleared
                        // through FileUtils.
                        SharedPrefs.putString2(UserCenterActivity.this,
                                "userInfo", "user_icon_url", " ");
                        amendUserInfo("img", ServerUrls.imageDataUrl
                                + UserUtils.getUsername(UserCenterActivity.this) + ".jpeg");
                        FileUtils.clearGlideCache(UserCenterActivity.this);
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A failed upload is only logged; the user sees no message and img is not
                        // amended.
                        Log.d("post success up", "failed");
                    }
                });
    }

    /**
     * 修改用户信息
     *
     * @param type  用户昵称传"nickname"；用户头像传"img"
     * @param value 用户修改信息时传入
     */
    private void amendUserInfo(String type, String value) {
        // Only the value is URL-encoded; type goes into the URL raw, so it must be a plain
        // parameter name such as nickname, img or user_child.
        value = FormatUtils.urlEncode(value);
        String url = ApiUrls.userCenterUrl
                + "&f=user&id=amend_user_info&user=" + UserUtils.getUsername(this) + "&" + type + "=" + value;
        Log.d("edit", LogUtils.formatMessage(url));
        // The reply is tagged editInfoCode, so it goes to handleAmendResult.
        requestHelper.requestJson(url, editInfoCode);
    }

    /**
     * Sends user_child as typed, without the encoding amendUserInfo applies; the reply is tagged
     * editUserNameCode so that a success continues to amendPassword.
     */
    private void amendUserName(String newUserName) {
        String url = ApiUrls.userCenterUrl
                + "&f=user&id=amend_user_info&user=" + UserUtils.getUsername(this) + "&user_child=" + newUserName;
        requestHelper.requestJson(url, editUserNameCode);
    }

    private void amendPassword(String newPassword) {
        String url = ApiUrls.userCenterUrl
                + "&f=user&id=amend_user_info&user=" + UserUtils.getUsername(this);
        Map<String, String> params = new HashMap<>();
        params.put("password", newPassword);
        // the password goes in the request body, so it is kept out of the URL and the log
        Log.d("edit", LogUtils.formatMessage(url));
        // The params travel as form fields; the reply is tagged editPasswordCode.
        requestHelper.postForm(url, editPasswordCode, params);
    }

    /**
     * Must run after ButterKnife.bind. It creates loadingDialog before any click can show it and
     * before onStop dismisses it, and creates asyncClient before any upload.
     */
    private void initViews() {
        // Sizes the header background from the screen width.
        ImageUtils.setRatioSize(topBgImg, DeviceReporter.getScreenWidth(this));
        loadingDialog = new LoadingDialog(this);
        loadingDialog.createDialog();
        userNikeNameTv.setText(SharedPrefs.getString2(this,
                "userInfo", "nickname"));
        topNikeNameTv.setText(SharedPrefs.getString2(this,
                "userInfo", "nickname"));
        userNameTv.setText(SharedPrefs.getString2(this,
                "userInfo", "user_child"));
        // A placeholder avatar shows until parseUserInfo loads the real icon, and only the bean
        // label shows until refreshUserInfoViews fills the count.
        userIcon.setImageDrawable(ImageUtils
                .getDrawableFromRes(UserCenterActivity.this, R.drawable.defult_user_icon));
        resourceTv.setText(getString(R.string.lbl_bean) + "");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A single space keeps title text from showing over the collapsing header.
        collapsingToolbar.setTitle(" ");
        asyncClient = new AsyncHttpClient();
    }

    /**
     * Album sits on the negative button and camera on the positive one. The camera writes to
     * <username>.jpeg in SetIconActivity.iconDir, the same file that the request-code-10 branch of
     * onActivityResult crops.
     */
    private void showIconChooser() {
        new AlertDialog.Builder(UserCenterActivity.this)
                .setTitle(getString(R.string.set_icon))
                .setNegativeButton(getString(R.string.photo_album), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // KitKat and later use openAlbum; older versions call openAlbumLegacy with
                        // the target file name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            openAlbum();
                        } else {
                            openAlbumLegacy(UserUtils.getUsername(UserCenterActivity.this) + ".jpeg");
                        }

                    }
                })
                .setPositiveButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From API N on, EXTRA_OUTPUT has to be a FileProvider content URI, kept
                        // in photoUri; older versions pass a file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoUri = FileProvider.getUriForFile(UserCenterActivity.this,
                                    "com.syrenia.linking.provider", new File(SetIconActivity.iconDir,
                                            UserUtils.getUsername(UserCenterActivity.this) + ".jpeg"));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        } else {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                    .fromFile(new File(SetIconActivity.iconDir,
                                            UserUtils.getUsername(UserCenterActivity.this) + ".jpeg")));
                        }
                        startActivityForResult(intent, 10);
                        Log.i("", "TAKE_A_PICTURE");
                    }
                })
                .show();
    }

    /**
     * Same query URL as queryUserInfo, but tagged checkPasswordCode, so the reply opens the
     * user-name dialog instead of redrawing the profile.
     */
    private void checkPassword() {
        String url = ApiUrls.userCenterUrl
                + "&f=user&id=query_user_info&user=" + UserUtils.getUsername(this);
        Log.d("tang", LogUtils.formatMessage(url));
        requestHelper.requestJson(url, checkPasswordCode);
    }

}
