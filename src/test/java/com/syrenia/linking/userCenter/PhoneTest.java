/*
 * Runs SetPhoneNumActivity through its three uses: registration and password reset opened from
 * LoginActivity, and phone binding opened from UserCenterActivity. Each path goes through verify,
 * which opens the screen from a row, enters the phone, requests a code, reads that code back with
 * SMSSDK.getCode and submits it. SMSSDK event handlers are unregistered before every test, so
 * screens from earlier tests do not receive later events.
 */
package com.syrenia.linking.userCenter;

import static com.syrenia.linking.login.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.login.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void forgetEarlierScreens() {
        SMSSDK.unregisterAllEventHandler();
    }

    /** Opens the phone screen from the given row, enters the phone and the texted code. */
    private static SetPhoneNumActivity verify(Activity from, int row, String phone) throws Exception {
        from.findViewById(row).performClick();
        SetPhoneNumActivity a = next(from);
        type(a, R.id.et_phone_num, phone);
        // Waits for the get-code button to reach full alpha before clicking it.
        TestServer.waitFor(() -> a.findViewById(R.id.getVeriCode_btn).getAlpha() == 1f);
        click(a, R.id.getVeriCode_btn);
        type(a, R.id.send_veri_code_et, SMSSDK.getCode(phone));
        click(a, R.id.submit_btn);
        return a;
    }

    @Test
    public void registerWithTextedCodeSignsIn() throws Exception {
        SetPhoneNumActivity a = verify(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.signUp_tv, "13911112222");
        // The title read after verification shows the screen opened in registration mode.
        assertEquals("注册", text(a, R.id.title_tv));
        // The password field appears only after the code is accepted, which is why the test waits
        // for it.
        TestServer.waitFor(() -> a.findViewById(R.id.pass_il).isShown());
        type(a, R.id.et_password, "secret1");
        click(a, R.id.submit_btn);
        TestServer.waitFor(a::isFinishing);
        assertEquals("13911112222", com.syrenia.linking.utils.UserUtils.getUsername(a));
    }

    @Test
    public void resetPasswordWithTextedCode() throws Exception {
        // Builds an 11-digit number from 137 and eight digits. For example, nanoTime % 90000000 =
        // 12345 gives 13710012345, so runs rarely collide with an existing account.
        String phone = newUser("137" + (10000000 + System.nanoTime() % 90000000), 0);
        SetPhoneNumActivity a = verify(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.forgot_passWord_et, phone);
        TestServer.waitFor(() -> a.findViewById(R.id.pass_il).isShown());
        type(a, R.id.et_password, "new&pass1");   // a symbol that a URL must carry encoded
        click(a, R.id.submit_btn);
        TestServer.waitFor(a::isFinishing);
        assertTrue(toast("修改成功"));
        // Signing in with the new password proves the reset stored it, including the encoded
        // symbol.
        signIn(phone, "new&pass1");
    }

    @Test
    public void bindPhoneFromUserCentre() throws Exception {
        signInNew(0);
        ActivityController<UserCenterActivity> uc = Robolectric.buildActivity(UserCenterActivity.class).setup();
        SetPhoneNumActivity a = verify(uc.get(), R.id.user_phoneNum_lin, "13922223333");
        TestServer.waitFor(a::isFinishing);
        assertTrue(toast("绑定成功"));
        // Pausing and resuming makes the user centre show the newly bound number.
        uc.pause().resume();
        TestServer.waitFor(() -> text(uc.get(), R.id.phone_num_tv).equals("13922223333"));
    }
}
