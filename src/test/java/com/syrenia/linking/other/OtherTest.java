/*
 * Tests the pages that OtherActivity hosts, each chosen by the "key" extra: settings, about,
 * feedback and messages. The Steps helpers type, click and idle the looper, read text and toasts,
 * and sign in through the login presenter. Results are checked against toasts, login state,
 * finishing, and rows read from or added to TestServer tables. Changes made to the shared message
 * table are undone in a finally block.
 */
package com.syrenia.linking.other;

import static com.syrenia.linking.login.Steps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.syrenia.linking.R;
import com.syrenia.linking.Raise.AboutFragment;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.utils.UserUtils;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;

import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** OtherActivity as the drawer opens it: a title and the key of its page. */
    static OtherActivity open(String title, String key) {
        // The page shown depends on the "key" extra; "title" becomes the toolbar title.
        return Robolectric.buildActivity(OtherActivity.class, new Intent(RuntimeEnvironment.getApplication(), OtherActivity.class)
                .putExtra("title", title).putExtra("key", key)).setup().get();
    }

    @Test
    public void settingsShowCacheClearItCheckVersionAndLogOut() throws Exception {
        // A real sign-in, so that logging out can be checked afterwards.
        signIn("test", "123456");
        // 4096 bytes written into the cache directory make the shown cache size non-zero.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached").toPath(), new byte[4096]);
        OtherActivity a = open("设置", "SettingFragment");
        assertNotEquals("0K", text(a, R.id.tv_cachesize));
        click(a, R.id.lin_clear_cache);
        assertTrue(toast("清理成功"));
        assertEquals("0K", text(a, R.id.tv_cachesize));
        click(a, R.id.check_new_version);
        // The version check is asynchronous; the server offers nothing newer, so the up-to-date
        // toast is expected.
        TestServer.waitFor(() -> toast("当前已是最新版"));
        click(a, R.id.btn_outlogin);
        assertFalse(UserUtils.isLoggedIn(a));
        // Logging out both clears the session and finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsTitleVersionAndChannelOnLongPress() {
        OtherActivity a = open("关于", AboutFragment.KEY);
        assertEquals("关于", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals("版本：1.0", text(a, R.id.tv_version_name));
        // A long press on the app icon toasts the channel name.
        a.findViewById(R.id.app_icon).performLongClick();
        assertTrue(toast("from local"));
    }

    @Test
    public void feedbackNeedsBothFieldsCountsAndIsSent() throws Exception {
        OtherActivity a = open("意见反馈", "FeedBackFragment");
        type(a, R.id.et_feedback, "很好看");
        // Typing 3 characters leaves 397, so the counter shows how many of 400 remain.
        assertEquals("397", text(a, R.id.numLimit));
        click(a, R.id.btn_feedback);
        // With only the feedback text filled in, sending is refused with a toast.
        assertTrue(toast("请填写反馈内容和联系方式"));
        type(a, R.id.et_phone_num, "QQ 20481234");
        click(a, R.id.btn_feedback);
        TestServer.waitFor(a::isFinishing);
        assertTrue(toast("感谢您的反馈"));
        boolean sent = false;
        // The sent contact must reach a row of the server's feedback table.
        for (Map<String, Object> r : TestServer.server.t("feedback")) sent |= "QQ 20481234".equals(r.get("contact"));
        assertTrue(sent);
    }

    @Test
    public void messagesAreListedAndRefreshed() throws Exception {
        signIn("test", "123456");
        OtherActivity a = open("消息", "MessageFragment");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.messageRecyclerView);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 1);
        ((PtrFrameLayout) a.findViewById(R.id.swipReflash)).autoRefresh();
        TestServer.waitFor(() -> !((PtrFrameLayout) a.findViewById(R.id.swipReflash)).isRefreshing());
        // The list is measured and laid out by hand at 480 by 4000 so its rows are bound as child
        // views; the last child must read "欢迎".
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        assertEquals("欢迎", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_text));
    }

    @Test
    public void messagesReloadFromTheEmptyView() throws Exception {
        String user = signInNew(0);
        // seed copies the live table list, so the finally block can put back every row it removes.
        List<Map<String, Object>> rows = TestServer.server.t("message"), seed = new ArrayList<>(rows);
        rows.removeIf(r -> "".equals(r.get("user")));   // a user with no messages at all
        try {
            OtherActivity a = open("消息", "MessageFragment");
            // The empty text's parent is the overlay that takes the reload click.
            View overlay = (View) a.findViewById(R.id.tv_empty).getParent();
            TestServer.waitFor(() -> overlay.getVisibility() == View.VISIBLE);
            // A message for the new user is added before the tap, so the reload finds exactly one
            // row and the overlay hides.
            TestServer.server.add("message", "id", "99", "user", user, "type", "0", "title", "你好", "msg", "新消息", "write_time", "2017-03-01 10:00:00");
            overlay.performClick();
            RecyclerView list = (RecyclerView) a.findViewById(R.id.messageRecyclerView);
            TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(View.GONE, overlay.getVisibility());
        } finally {
            rows.clear();
            rows.addAll(seed);
        }
    }
}
