/*
 * Presenter behind the login screen: it checks the input, builds the user-center URL and sends it
 * through a VolleyHttpRequester that calls back into this object. Request code 0 marks a login and
 * 1 a registration, and responseSuccess uses the code to choose between closing the page and
 * reporting the registration. A successful answer stores the user name, token and user_child in
 * the userInfo preferences.
 */
package syrenia.MyLogin;

import android.content.Context;
import android.widget.Toast;

import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.utils.DeviceUtils;
import com.syrenia.linking.utils.FormatUtils;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.net.HttpRequester;
import com.syrenia.linking.utils.net.ResponseCallback;
import com.syrenia.linking.utils.net.VolleyHttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

/** Checks the input and signs in (code 0) or registers (code 1) as com's login and register do. */
public class LoginPresenterImpl implements LoginPresenter, ResponseCallback {
    private LoginView view;
    private Context context;
    private HttpRequester requester;

    public LoginPresenterImpl(LoginView view, Context context) {
        this.view = view;
        this.context = context;
        requester = new VolleyHttpRequester(this);
    }

    /**
     * The checks run in order and only the first failure is shown: empty name, name under 4
     * characters, empty password, password under 6. Example: "abc" fails as too short, and the
     * password is not checked.
     */
    private boolean validate(String userName, String password) {
        boolean valid = false;
        if (FormatUtils.isBlank(userName)) {
            view.showUserNameEmpty();
        } else if (userName.length() < 4) {
            view.showUserNameTooShort();
        } else if (FormatUtils.isBlank(password)) {
            view.showPasswordEmpty();
        } else if (password.length() < 6) {
            view.showPasswordTooShort();
        } else {
            valid = true;
        }
        // The progress is hidden here because no request will follow to end it.
        if (!valid) view.hideProgress();
        return valid;
    }

    /**
     * Name and password are URL-encoded. id fills both the id and the type parameter, and only
     * registration adds user_key=0.
     */
    private String userUrl(String id, String userName, String password) {
        return ApiUrls.userCenterUrl + "&f=user&id=" + id + "&user=" + FormatUtils.urlEncode(userName)
                + "&pass=" + FormatUtils.urlEncode(password) + (id.equals("register") ? "&user_key=0" : "")
                + "&type=" + id + "&device_id=" + DeviceUtils.getImei(context);
    }

    @Override
    public void login(String userName, String password) {
        if (validate(userName, password)) {
            requester.requestJson(userUrl("login", userName, password), 0);
        }
    }

    @Override
    public void register(String userName, String password, String repeatPassword) {
        if (validate(userName, password)) {
            // The repeat is compared only after validate passes, so a mismatch must hide the
            // progress itself.
            if (!password.equals(repeatPassword)) {
                view.showPasswordMismatch();
                view.hideProgress();
            } else {
                requester.requestJson(userUrl("register", userName, password), 1);
            }
        }
    }

    @Override
    public void responseError(int requestCode) {
        // A network failure ends both requests the same way.
        view.hideProgress();
        view.showToast(context, "网络出错了", Toast.LENGTH_SHORT);
    }

    @Override
    public void responseSuccess(JSONObject res, int requestCode) {
        try {
            // error "1" carries a status code in msg: 405, 407 and 406 map to the view's error
            // types 3, 1 and 4, and any other code goes to UserUtils with the progress hidden.
            if (res.getString("error").equals("1")) {
                String code = res.getString("msg");
                if (code.equals("405")) {
                    view.showError(3);
                } else if (code.equals("407")) {
                    view.showError(1);
                } else if (code.equals("406")) {
                    view.showError(4);
                } else {
                    view.hideProgress();
                    UserUtils.showErrorToast(context, code);
                }
            } else if (res.getString("error").equals("0")) {
                JSONObject msg = res.getJSONObject("msg");
                SharedPrefs.putString2(context, "userInfo", "username", msg.getString("user"));
                SharedPrefs.putString2(context, "userInfo", "token", msg.getString("token"));
                SharedPrefs.putString2(context, "userInfo", "user_child", msg.getString("user_child"));
                if (requestCode == 0) {
                    view.finishPage();
                } else {
                    view.showToast(context, "注册成功", Toast.LENGTH_SHORT);
                    view.onRegisterSuccess();
                }
            }
        } catch (JSONException e) {
            // A missing key in the answer stops handling here, and the trace is printed.
            e.printStackTrace();
        }
    }
}
