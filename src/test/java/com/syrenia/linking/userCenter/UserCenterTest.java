/*
 * Exercises UserCenterActivity's editable rows against the test server: avatar pick, crop and
 * upload, nickname, user name, a first password for an account without one, WeChat binding
 * followed by login through it, and the coin balance and history screens. Most tests sign in a
 * fresh user with signInNew(0) through open. Dialog-based edits wait for an AlertDialog with
 * dialog(), fill it in and press the positive button. Results are then awaited in the centre's
 * text views or in SharedPrefs. Tests that change shared server state, such as the binding table
 * or minPassword, adjust it on TestServer.server directly.
 */
package com.syrenia.linking.userCenter;

import static com.syrenia.linking.login.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.login.LoginActivity;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.UserUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static UserCenterActivity open() throws Exception {
        signInNew(0);
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    /**
     * The dialog may appear only after a server reply, so this waits until the latest dialog is an
     * AlertDialog before returning it.
     */
    private static AlertDialog dialog() throws Exception {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void avatarPickedFromAlbumIsCroppedUploadedAndSet() throws Exception {
        UserCenterActivity uc = open();
        click(uc, R.id.user_icon);
        // The negative button of the avatar dialog leads to the album pick, which is the next
        // result-started intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity s = shadowOf(uc);
        Intent pick = s.getNextStartedActivityForResult().intent;
        File picked = new File(uc.getCacheDir(), "picked.jpeg");
        // Writes a few bytes so the picked file exists on disk.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        s.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowLooper.idleMainLooper();
        // A successful pick starts the crop with the picked file's URI as its data.
        Intent crop = s.getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The test writes the crop result itself to the EXTRA_OUTPUT path the activity asked for,
        // then reports success.
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{4, 5});
        s.receiveResult(crop, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        // The upload is done once the stored icon URL ends with img_data/ followed by the username
        // and .jpeg.
        TestServer.waitFor(() -> SharedPrefs.getString2(uc, "userInfo", "user_icon_url").endsWith("img_data/" + UserUtils.getUsername(uc) + ".jpeg"));
    }

    @Test
    public void nicknameIsChanged() throws Exception {
        UserCenterActivity uc = open();
        click(uc, R.id.user_nikeName_lin);
        AlertDialog d = dialog();
        find(d.getWindow().getDecorView(), EditText.class).setText("测试员");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> text(uc, R.id.user_nikeName_tv).equals("测试员"));
    }

    @Test
    public void weChatIsBoundAndThenSignsInToTheSameAccount() throws Exception {
        // Removes the server's weixin_register binding rows, so the binding made here is the only
        // one for this account.
        TestServer.server.t("binding").removeIf(r -> "weixin_register".equals(r.get("type")));
        // Marks the com.tencent.mm package as installed on the device.
        install("com.tencent.mm");
        String user = signInNew(0);
        ActivityController<UserCenterActivity> uc = Robolectric.buildActivity(UserCenterActivity.class).setup();
        click(uc.get(), R.id.user_wxNum_lin);
        Activity wx = next(uc.get());
        // The opened activity finishes by itself once the binding is complete.
        TestServer.waitFor(wx::isFinishing);
        // Pausing and resuming refreshes the row, which then shows the bound account.
        uc.pause().resume();
        TestServer.waitFor(() -> text(uc.get(), R.id.wx_num_tv).equals("微信用户"));

        SharedPrefs.putString2(wx, "userInfo", "username", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging in through the same bound account must produce the user created by signInNew
        // above.
        click(login, R.id.wx_login_lin);
        Activity again = next(login);
        TestServer.waitFor(again::isFinishing);
        assertEquals(user, UserUtils.getUsername(login));
    }

    @Test
    public void userNameIsChangedOnce() throws Exception {
        UserCenterActivity uc = open();
        click(uc, R.id.userName_lin);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.userName_et)).setText("named" + UserUtils.getUsername(uc));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> text(uc, R.id.userName_tv).equals("named" + UserUtils.getUsername(uc)));
    }

    /** A WeChat account (no password yet) gives itself a user name and a first password in the user centre. */
    private static String nameAndFirstPassword(String pass) throws Exception {
        // "w" followed by up to eight digits taken from nanoTime gives a fresh name each run.
        String user = "w" + System.nanoTime() % 100000000;
        // Adds the account directly to the server's user table with zero coins, bypassing
        // registration.
        TestServer.server.add("user", "user", user, "pass", "0", "token", "", "user_child", "0", "nickname", "0", "img", "", "coin", 0);
        // Stores the new name in the app preferences as the current user before the centre opens.
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "userInfo", "username", user);
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(uc, R.id.userName_lin);
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.userName_et)).setText("named" + user);
        ((EditText) d.findViewById(R.id.pass_et)).setText(pass);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> text(uc, R.id.userName_tv).equals("named" + user));
        return "named" + user;
    }

    @Test
    public void userNameAndFirstPasswordAreSetAndShown() throws Exception {
        // The password contains &, space and +, which must all be carried encoded to the server
        // for the later sign-in to match.
        signIn(nameAndFirstPassword("pass&1 +"), "pass&1 +");
    }

    @Test
    public void aRefusedFirstPasswordIsReportedAndTheNewUserNameShown() throws Exception {
        // With a 20-character minimum the server refuses the 6-character password. The finally
        // block restores the minimum of 6 even when the helper throws.
        TestServer.server.minPassword = 20;
        try {
            nameAndFirstPassword("123456");
        } finally {
            TestServer.server.minPassword = 6;
        }
        // The rename has already been awaited inside the helper, so only the password failure
        // remains to be reported.
        assertTrue(toast("密码设置失败"));
    }

    @Test
    public void propertyRowShowsBalanceAndCoinHistory() throws Exception {
        signIn("test", "123456");
        UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The balance reads as 临豆 followed by digits only after the server replies.
        TestServer.waitFor(() -> text(uc, R.id.resource_tv).matches("临豆\\d+"));
        click(uc, R.id.user_property_lin);
        Activity property = next(uc);
        // The property screen shows the same number, with a colon after the label.
        assertEquals(text(uc, R.id.resource_tv).replace("临豆", "临豆："), text(property, R.id.coin_num));
        click(property, R.id.coin_list_tv);
        RecyclerView list = (RecyclerView) next(property).findViewById(R.id.resource_recycler);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 2);
        // Measuring and laying out at 4000 px height makes the RecyclerView bind every row, so
        // children can be counted from the end.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals("+108", text(list.getChildAt(list.getChildCount() - 2), R.id.payNum));
        assertEquals("-8", text(list.getChildAt(list.getChildCount() - 3), R.id.payNum));
        // The last child is the footer row. Its load text stays hidden when no further page is
        // loading.
        assertFalse(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.load_tv).isShown());
    }
}
