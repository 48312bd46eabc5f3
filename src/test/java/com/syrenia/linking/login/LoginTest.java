/*
 * Covers the account screens through the Steps helpers, which type into fields, click and then
 * idle the looper, read toasts, and build the next started activity. A wrong password produces an
 * error on the password field, and a correct one stores the username in the "userInfo" preferences
 * and closes the screen. Other cases cover a server error code shown as a toast, the unknown-user
 * check on the name field, the login gate on the drawer avatar, and two QQ sign-in paths. All
 * server replies come from TestServer, which is started once per class.
 */
package com.syrenia.linking.login;

import static com.syrenia.linking.login.Steps.*;
import static org.junit.Assert.*;

import android.support.design.widget.NavigationView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.userCenter.UserCenterActivity;
import com.syrenia.linking.utils.SharedPrefs;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void wrongPasswordIsNamedThenLoginStoresTokenAndCloses() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_userName, "test");
        type(a, R.id.et_password, "1234567");
        click(a, R.id.submit_btn);
        // getError may be null until the reply arrives; String.valueOf turns null into "null", so
        // the poll simply keeps failing instead of throwing.
        TestServer.waitFor(() -> "密码错误".equals(String.valueOf(((android.widget.TextView) a.findViewById(R.id.et_password)).getError())));
        type(a, R.id.et_password, "123456");
        click(a, R.id.submit_btn);
        // A successful login finishes LoginActivity, so isFinishing marks the end of the
        // asynchronous round trip.
        TestServer.waitFor(a::isFinishing);
        assertEquals("test", SharedPrefs.getString2(a, "userInfo", "username"));
    }

    @Test
    public void aLoginErrorOfAnyOtherCodeIsShown() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Calls the presenter's response handler directly with a body whose error is "1" and msg
        // is "412", so no request is made; the toast is expected to show msg inside the brackets.
        new LoginPresenterImpl(a, a).responseSuccess(new JSONObject("{\"error\":\"1\",\"msg\":\"412\"}"), 0);
        assertTrue(toast("操作失败(412)"));
    }

    @Test
    public void unknownUserIsReportedWhenPasswordGetsFocus() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_userName, "nobody9");
        // Moving focus to the password field is what triggers the existence check on the typed
        // username.
        a.findViewById(R.id.et_password).requestFocus();
        // Waiting for a non-null error first keeps the toString call below from throwing while the
        // reply is pending.
        TestServer.waitFor(() -> ((android.widget.TextView) a.findViewById(R.id.et_userName)).getError() != null);
        assertEquals("此用户不存在，请先注册", ((android.widget.TextView) a.findViewById(R.id.et_userName)).getError().toString());
    }

    @Test
    public void userCentreAsksForLoginFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.view.View avatar = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_header_imageView);
        avatar.performClick();
        assertTrue(toast("请先登录"));
        assertTrue(next(main) instanceof LoginActivity);
        // signIn logs in through the presenter and waits until UserUtils reports a session; the
        // same avatar view is then tapped again.
        signIn("test", "123456");
        avatar.performClick();
        assertTrue(next(main) instanceof UserCenterActivity);
    }

    @Test
    public void qqSignInOpensAnAccountWithThePlainNickname() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.qq_login_lin);
        TestServer.waitFor(a::isFinishing);
        assertEquals("QQ User", SharedPrefs.getString2(a, "userInfo", "nickname"));
    }

    @Test
    public void qqSignInBindingTheKnownUserClosesTheScreen() throws Exception {
        // Deletes the binding table's qq_register rows, so this sign-in starts with no such row on
        // the server.
        TestServer.server.t("binding").removeIf(r -> "qq_register".equals(r.get("type")));
        // A username of "q" plus up to eight digits of nanoTime, for example "q12345678", is
        // created with password 123456 and 0 coins and then stored as the current user.
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "userInfo", "username", newUser("q" + System.nanoTime() % 100000000, 0));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.qq_login_lin);
        TestServer.waitFor(a::isFinishing);
        // On this path the QQ nickname is read from "qq_nick_name" instead of "nickname".
        assertEquals("QQ User", SharedPrefs.getString2(a, "userInfo", "qq_nick_name"));
    }
}
