/*
 * Drives the login screen end to end against the test server: a sign-in with a wrong password,
 * then registration of a fresh user on the second tab. The Steps helpers type into the activity's
 * fields and click its views. TestServer.waitFor polls until the asynchronous answer has changed a
 * view or the stored prefs.
 */
package syrenia.MyLogin;

import static com.syrenia.linking.login.Steps.click;
import static com.syrenia.linking.login.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.utils.SharedPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginAndSignUpActivityTest {
    @Test
    public void wrongPasswordIsShownThenRegisteringSignsInAndCloses() throws Exception {
        TestServer.start();
        LoginAndSignUpActivity a = Robolectric.buildActivity(LoginAndSignUpActivity.class).setup().get();
        type(a, R.id.et_userName, "test");
        type(a, R.id.et_password, "1234567");
        click(a, R.id.submit_btn);
        // The rejection shows up as the password field's error text. String.valueOf turns a
        // still-null error into "null", so polling before the answer arrives doesn't throw.
        TestServer.waitFor(() -> a.getString(R.string.error_password).equals(String.valueOf(((TextView) a.findViewById(R.id.et_password)).getError())));

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, a.findViewById(R.id.input_retype).getVisibility());
        // The name is built from the clock so that each run registers a name unlikely to exist
        // already. For example, a nanoTime of 123456789012 gives 123456789012 % 100000000 =
        // 56789012, so the name is "s56789012".
        String name = "s" + System.nanoTime() % 100000000;
        type(a, R.id.et_userName, name);
        type(a, R.id.et_password, "123456");
        type(a, R.id.et_repeatPassword, "123456");
        click(a, R.id.submit_btn);
        // A successful registration is seen in the username stored under userInfo.
        TestServer.waitFor(() -> name.equals(SharedPrefs.getString2(a, "userInfo", "username")));
        // Advances the main looper by one second of fake time, which runs tasks posted with up to
        // that delay, before checking that the activity is closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }
}
