/*
 * Drives ReaderActivity under Robolectric against the test server, which is started once for the
 * class, and covers node text, branch choices, paid branches, saved positions, night mode, the
 * login limit, the drawer and achievement events. Each test opens the reader with a group id
 * through open. Content arrives asynchronously, so tests poll the window's views with await until
 * the expected text shows, then click the TextView they found to make a choice. Tests that need an
 * account call Steps.signIn or Steps.signInNew before opening the reader. Recorded event strings
 * are read back from TCAgent.EVENTS.
 */
package com.syrenia.linking.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.login.LoginActivity;
import com.syrenia.linking.login.Steps;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.pay.PayActivity;
import com.syrenia.linking.utils.SharedPrefs;
import com.tendcloud.tenddata.TCAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Opens the reader with the extras the book detail (or, with readLog, the shelf) passes. */
    static ActivityController<ReaderActivity> open(String group, boolean readLog) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        i.putExtra("key_id", group);
        i.putExtra("book_name", "书");
        i.putExtra("price", "");
        i.putExtra("read_log", readLog);
        // setup() drives the activity through create, start and resume, so the returned controller
        // holds a visible reader that has already begun loading its node.
        return Robolectric.buildActivity(ReaderActivity.class, i).setup();
    }

    /** The visible text view whose text starts with s, or null. */
    static TextView find(View v, String s) {
        // A hidden or gone view ends the search for its whole subtree, so text inside invisible
        // views never matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(s)) return (TextView) v;
        // The search is depth-first in child order and returns the first match. The loop condition
        // rechecks instanceof, so a plain view runs zero iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Polls until text starting with s is visible under the decor view, then searches once more to
     * return that view for clicking or checking.
     */
    static TextView await(ReaderActivity a, String s) throws Exception {
        View root = a.getWindow().getDecorView();
        TestServer.waitFor(() -> find(root, s) != null);
        return find(root, s);
    }

    @Test
    public void opensCurrentNode() throws Exception {
        ReaderActivity a = open("1003", false).get();
        await(a, "雨后的竹林里冒出了新笋。");
        // The first node's text and its branch label are on screen together.
        assertNotNull(find(a.getWindow().getDecorView(), "翻到冬天"));
    }

    @Test
    public void nextNodeEndsWithLabel() throws Exception {
        ReaderActivity a = open("1003", false).get();
        // Clicking the branch label loads the next node, whose end is marked by the label checked
        // last.
        await(a, "翻到冬天").performClick();
        await(a, "雪压弯了竹梢");
        await(a, "完");
    }

    @Test
    public void switchesBranchToPaidOneWithEnoughCoins() throws Exception {
        Steps.signIn("test", "123456");
        ReaderActivity a = open("2001", false).get();
        await(a, "启动跃迁").performClick();
        await(a, "掉头返航").performClick();
        await(a, "你决定掉头");
        // The paid branch shows its price in the label. Clicking it opens a confirmation
        // AlertDialog, whose positive button the next line presses.
        await(a, "继续深入 (20").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a, "你继续深入");
        // Switching branch replaces the text of the branch read before instead of appending after
        // it.
        assertNull(find(a.getWindow().getDecorView(), "你决定掉头"));
        assertTrue(TCAgent.EVENTS.stream().anyMatch(e -> e.startsWith("书籍阅读/") && e.contains("节点价格=20")));
    }

    @Test
    public void paidBranchWithTooFewCoinsOpensPay() throws Exception {
        Steps.signIn("linda", "654321");
        ReaderActivity a = open("2002", false).get();
        await(a, "读取航行日志 (15").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pay screen starts only after the server answers. peekNextStartedActivity leaves the
        // intent in place for getNextStartedActivity below to take.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Steps.toast("余额不足，请充值"));
    }

    @Test
    public void savedPositionOnReopenThenPreviousNodeByUpButton() throws Exception {
        Steps.signIn("linda", "654321");
        // readLog true asks the reader to open at the position saved for the signed-in user.
        ActivityController<ReaderActivity> c = open("1001", true);
        await(c.get(), "去码头看看").performClick();
        await(c.get(), "你沿着湿滑的石阶");
        // Stopping the activity sends the position request, and the loop below waits for it.
        c.pause().stop();
        for (int i = 0; i < 50; i++) {   // the position request of onStop
            Thread.sleep(20);
            // Fifty rounds of 20 ms, about one second in all, each followed by an idle main
            // looper, give the request time to return and its callback time to run.
            ShadowLooper.idleMainLooper();
        }
        ReaderActivity a = open("1001", true).get();
        await(a, "你沿着湿滑的石阶");
        // The reopened reader starts at the saved node, so the earlier node is absent until
        // point_up is clicked.
        assertNull(find(a.getWindow().getDecorView(), "雾从海上"));
        a.findViewById(R.id.point_up).performClick();
        await(a, "雾从海上");
    }

    @Test
    public void nightModeButtonSwitchesColours() throws Exception {
        ReaderActivity a = open("1003", false).get();
        TextView note = await(a, "雨后的竹林");
        a.findViewById(R.id.fab_night_mode).performClick();
        // Lets the posted colour change run before the checks.
        ShadowLooper.idleMainLooper();
        // The mode is also stored in preferences, not only applied to the views.
        assertTrue(SharedPrefs.getBoolean2(a, "setting", "isNightMode"));
        assertEquals(a.getResources().getColor(R.color.read_night_text_color), note.getCurrentTextColor());
        a.findViewById(R.id.fab_night_mode).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(a.getResources().getColor(R.color.read_day_text_color), note.getCurrentTextColor());
    }

    @Test
    public void loggedOutReaderMustLogInAfterFiveNodes() throws Exception {
        ReaderActivity a = open("1003", false).get();
        // Clearing the list makes the event count start from zero, so after read i it must be
        // exactly 2·i: 2, 4, … 10.
        TCAgent.EVENTS.clear();
        for (int i = 1; i <= 5; i++) {   // each node read logs two events
            await(a, "翻到冬天").performClick();
            // The lambda needs an effectively final copy of the expected count.
            int n = 2 * i;
            TestServer.waitFor(() -> TCAgent.EVENTS.size() == n);
        }
        // The sixth read, after five nodes have been logged, is refused with a login toast and a
        // start of LoginActivity.
        find(a.getWindow().getDecorView(), "翻到冬天").performClick();
        assertTrue(Steps.toast("请先登录"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerGoesHomeAndBack() {
        ReaderActivity a = open("1003", false).get();
        Steps.click(a, R.id.goHome_lin);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, so no other flag may be added to the home
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        Steps.click(a, R.id.goBack_lin);
        assertTrue(a.isFinishing());
    }

    @Test
    public void downButtonAsksForBranchThenSaysLastNode() throws Exception {
        ReaderActivity a = open("1003", false).get();
        await(a, "翻到冬天");
        // Before a branch is chosen, the down button asks for one. At the final node it reports
        // the end instead.
        Steps.click(a, R.id.point_down);
        assertTrue(Steps.toast("请选择一个分支"));
        await(a, "翻到冬天").performClick();
        await(a, "完");
        Steps.click(a, R.id.point_down);
        assertTrue(Steps.toast("已经是最后一节了"));
    }

    @Test
    public void readingANodeToastsAchievementsAndLogsIt() throws Exception {
        String user = Steps.signInNew(0);
        ReaderActivity a = open("1003", false).get();
        await(a, "翻到冬天").performClick();
        // The achievement toast is shown in a window of its own, so the search runs over every
        // view held by the window manager rather than the activity's decor view.
        ShadowWindowManagerImpl windows = Shadow.extract(a.getWindowManager());
        TestServer.waitFor(() -> windows.getViews().stream().anyMatch(v -> find(v, "开卷有益") != null));
        // Book events start with the book_name extra given in open followed by a space. User
        // events start with the signed-in name returned by signInNew.
        assertTrue(TCAgent.EVENTS.stream().anyMatch(e -> e.startsWith("书籍阅读/书 ") && e.contains("节点ID=10032")));
        assertTrue(TCAgent.EVENTS.stream().anyMatch(e -> e.startsWith("用户阅读/" + user + " ") && e.contains("1003=10032")));
    }
}
