/*
 * Submits feedback through the activity's two fields and checks both sides. On the app side, a
 * thank-you toast appears and the activity closes. On the server side, the newest feedback row
 * holds the exact note and contact.
 */
package syrenia.activity;

import static com.syrenia.linking.login.Steps.click;
import static com.syrenia.linking.login.Steps.toast;
import static com.syrenia.linking.login.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackActivityTest {
    @Test
    public void sendsTextAndContactThenThanksAndCloses() throws Exception {
        TestServer.start();
        UserFeedbackActivity a = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        // The & and the non-ASCII text must arrive unchanged, as the check on the stored note
        // requires.
        type(a, R.id.et_feedback, "翻页太慢 & 卡顿");
        type(a, R.id.et_phone_num, "a@b.cn");
        click(a, R.id.btn_feedback);
        // The activity closing is the poll condition, and the toast is checked only after that.
        TestServer.waitFor(a::isFinishing);
        assertTrue(toast(a.getString(R.string.thanks_feedback)));
        // Each row is a map from column name to value, and the newest row is last.
        List<Map<String, Object>> rows = TestServer.server.t("feedback");
        assertEquals("翻页太慢 & 卡顿", rows.get(rows.size() - 1).get("note"));
        assertEquals("a@b.cn", rows.get(rows.size() - 1).get("contact"));
    }
}
