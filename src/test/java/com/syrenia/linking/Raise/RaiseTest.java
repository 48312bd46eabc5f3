/*
 * Robolectric tests of the Raise screens, run against TestServer. They cover the project lists in
 * the main pager, the project detail with its levels, likes, sharing and comments, the reply
 * thread and launching a project. Static helpers sign in by writing the preferences LoginActivity
 * leaves, find shown TextViews by their text, wait for answers with TestServer.waitFor and build
 * the activity that another one started. The server starts once for the class, and new accounts
 * get names taken from the clock.
 */
package com.syrenia.linking.Raise;

import static com.syrenia.linking.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.pay.PayActivity;
import com.syrenia.linking.read.ReaderActivity;
import com.syrenia.linking.utils.SharedPrefs;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall h3000dp screen gives long lists room to lay out rows far down without scrolling. One
 * test overrides it with h480dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RaiseTest {
    /**
     * Runs once, before any test of the class.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /** Signs in as a new account holding the given coins. */
    public static String login(int coins) {
        // The name comes from the nanosecond clock modulo 10^9. A nanoTime of 5000000123456789
        // gives "u123456789", so accounts made in one run rarely clash.
        String user = "u" + System.nanoTime() % 1000000000;
        // Adds the new account as key/value pairs, with password 123456, empty image and the given
        // coin balance.
        TestServer.server.add("user", "user", user, "pass", "123456", "user_child", "0", "nickname", "0", "img", "", "coin", coins);
        return login(user);
    }

    /** Signs in as the given user, as LoginActivity leaves it. */
    public static String login(String user) {
        // Writes the same preference file and keys that the app reads, so screens see a signed-in
        // user without any server login. The token is simply built from the name.
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "userInfo", "username", user);
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "userInfo", "token", "token-" + user);
        return user;
    }

    /** The shown TextView whose text is or (with a leading *) contains the given text. */
    public static TextView find(View v, String text) {
        // A hidden view ends the search in that branch, children included, so only shown text is
        // found.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A leading * asks for a substring match on the rest, so "*雾港" matches "雾港谜案 有声剧"; any
        // other text must match exactly.
        if (v instanceof TextView && (text.startsWith("*") ? ((TextView) v).getText().toString().contains(text.substring(1))
                : ((TextView) v).getText().toString().equals(text))) return (TextView) v;
        // The search is depth-first, and the first match in child order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Searches the activity's whole window.
     */
    static View row(Activity a, String text) throws Exception {
        return row(a.getWindow().getDecorView(), text);
    }

    /** The row (parent) of the text, once shown in the given view. */
    static View row(View root, String text) throws Exception {
        // The lambda's result is not kept, so the view is looked up again after the wait.
        waitFor(() -> find(root, text) != null);
        // The text's direct parent counts as the row, which the tests then click or search inside.
        return (View) find(root, text).getParent();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the source activity started last, checks that it names the expected
        // class and builds the real activity from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RaiseInfoActivity detail(int id, String level) throws Exception {
        // Opens the detail of project id with an empty image, then waits until the given level
        // text shows, meaning the page has loaded.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RaiseInfoActivity.class)
                .putExtra("id", id).putExtra("title", "项目" + id).putExtra("img", "");
        RaiseInfoActivity a = Robolectric.buildActivity(RaiseInfoActivity.class, i).setup().get();
        row(a, level);
        return a;
    }

    static void toast(String text) throws Exception {
        // This waits until the latest toast has exactly this text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast fails.
     */
    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void raiseTabListsOngoingAndFinishedRefreshesAndOpensDetail() throws Exception {
        // Page 1 of the main pager holds the Raise tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        row(main, "雾港谜案 有声剧");
        RaiseMainFragment tab = (RaiseMainFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RaiseMainFragment).findFirst().get();
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();   // its view goes, as a pager's page does
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // After the reattach, the recreated view must list the projects again.
        row(tab.getView(), "雾港谜案 有声剧");
        row(main, "竹林小记 手账");
        // The row for 雾港谜案 实体书 must carry the text 已上架.
        assertNotNull(find(row(main, "雾港谜案 实体书"), "已上架"));
        PtrFrameLayout raising = null;   // the Raise list's own pull-to-refresh
        for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments())
            if (f instanceof RaisingFragment) raising = ((RaisingFragment) f).swipeRefresh;
        PtrFrameLayout ptr = raising;
        // autoRefresh starts the pull without a gesture, and the wait ends once the refresh has
        // finished.
        ptr.autoRefresh();
        waitFor(() -> !ptr.isRefreshing());
        row(main, "星海归途 插画集").performClick();
        RaiseInfoActivity info = next(main, RaiseInfoActivity.class);
        // The tapped project is id 2, and its detail must show the level 早鸟.
        assertEquals(2, info.getIntent().getIntExtra("id", 0));
        row(info, "早鸟");
    }

    @Test
    public void myProjectsShowJoinedAndLaunched() throws Exception {
        // Signs in as the existing account test, whose projects the My tab lists.
        login("test");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2);
        View list = main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())   // the My tab's pages
                .filter(f -> f instanceof MyRaiseListFragment).findFirst().get().getView();
        waitFor(() -> find(list, "竹林小记 手账") != null && find(list, "新故事 征集") != null);
        // The joined project's state field is empty.
        assertEquals("", ((TextView) ((View) find(list, "竹林小记 手账").getParent()).findViewById(R.id.project_user_state)).getText().toString());
        View launched = (View) find(list, "新故事 征集").getParent();
        // The launched project's row shows 发起 and 驳回.
        assertNotNull(find(launched, "发起"));
        assertNotNull(find(launched, "驳回"));
        launched.performClick();
        // Tapping that row opens detail id 5.
        assertEquals(5, next(main, RaiseInfoActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    @Config(qualifiers = "h480dp")
    public void myProjectsScrollWhileRefreshing() throws Exception {
        // A fresh account, so that only the projects added below belong to it.
        String me = login(0);
        // Adds five projects with ids 70 to 74, named 草稿0 to 草稿4, owned by the new user and with
        // progress 1.
        for (int i = 0; i < 5; i++) TestServer.server.add("project", "id", "7" + i, "name", "草稿" + i, "user", me, "progress", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2);
        MyRaiseListFragment list = (MyRaiseListFragment) main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())   // the My tab's pages
                .filter(f -> f instanceof MyRaiseListFragment).findFirst().get();
        // On the short 480dp screen the list has to be ready before the refresh starts.
        row(list.getView(), "草稿4");
        list.swipeRefreshLayout.autoRefresh();
        list.mRecyclerView.scrollBy(0, 2000);   // before the answers arrive
        // The last row must still be found after scrolling while the refresh is running.
        row(list.getView(), "草稿4");
    }

    @Test
    public void detailShowsHeaderAndEveryLevel() throws Exception {
        RaiseInfoActivity a = detail(1, "随喜支持");
        // Texts that project 1's header and levels must show; each of the two intro lines starts
        // with two ideographic spaces.
        for (String s : new String[]{"琳达", "　　项目介绍：雾港谜案 有声剧", "　　大纲：雾港谜案 有声剧", "5000", "50", "3", "30",
                "分润比：10%", "铁杆读者", "联合出品人", "自定义支持", "自定义"})
            assertNotNull(s, find(a.getWindow().getDecorView(), s));
    }

    @Test
    public void joinsLevelThenIsRefusedTheCustomOne() throws Exception {
        // 100 coins, enough for the level joined below.
        login(100);
        RaiseInfoActivity a = detail(1, "铁杆读者");
        row(a, "铁杆读者").performClick();
        positive();
        toast("参与成功");
        // Once the join answer arrives, the level's row must show 已参加.
        waitFor(() -> find(row(a, "铁杆读者"), "已参加") != null);
        row(a, "自定义支持").performClick();
        Dialog count = ShadowDialog.getLatestDialog();
        // The custom-support dialog's coin field must read 100.
        assertEquals("100", ((TextView) count.findViewById(R.id.show_coin)).getText().toString());
        count.findViewById(R.id.confirm).performClick();
        // Confirming the custom amount must then be refused, because this user has already joined
        // the project.
        toast("已参加过相同项目");
    }

    @Test
    public void joiningWithTooFewCoinsOpensPay() throws Exception {
        // No coins, so joining must fail.
        login(0);
        RaiseInfoActivity a = detail(1, "联合出品人");
        row(a, "联合出品人").performClick();
        positive();
        toast("余额不足");
        // After the refusal, PayActivity must be the next activity started.
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likesAndUnlikes() throws Exception {
        login(0);
        RaiseInfoActivity a = detail(1, "随喜支持");
        TextView count = (TextView) a.findViewById(R.id.like_num_tv);
        // The count is read from the screen first, and one like must raise it by exactly one.
        int likes = Integer.parseInt(count.getText().toString());
        a.findViewById(R.id.like_im).performClick();
        toast("点赞成功");
        waitFor(() -> ((TextView) a.findViewById(R.id.like_num_tv)).getText().toString().equals("" + (likes + 1)));
        // A second tap undoes the like.
        a.findViewById(R.id.like_im).performClick();
        toast("取消点赞");
    }

    @Test
    public void readsTheBook() throws Exception {
        RaiseInfoActivity a = detail(4, "预订");
        row(a, "直接阅读");
        find(a.getWindow().getDecorView(), "直接阅读").performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        // The reader must be opened with book key 1001 for project 4.
        assertEquals("1001", read.getStringExtra("key_id"));
    }

    @Test
    public void sharesWithAToast() throws Exception {
        detail(1, "随喜支持").findViewById(R.id.share_im).performClick();
        // The toast is checked at once, without any waiting.
        assertEquals("分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postsAndDeletesOwnComment() throws Exception {
        login(0);
        RaiseInfoActivity a = detail(2, "早鸟");
        ((EditText) a.findViewById(R.id.comment_et)).setText("画风很棒");
        // Sends the comment typed above.
        a.findViewById(R.id.send_comment_im).performClick();
        assertTrue(row(a.findViewById(R.id.raiseinfo_recycler), "画风很棒").performLongClick());   // consumed: no tap follows
        positive();
        // Confirming the delete must remove the comment from the whole window.
        waitFor(() -> find(a.getWindow().getDecorView(), "画风很棒") == null);
    }

    @Test
    public void repliesToAComment() throws Exception {
        String me = login(0);
        RaiseInfoActivity a = detail(1, "随喜支持");
        row(a, "期待有声版！").findViewById(R.id.child_replay_im).performClick();
        // The reply dialog's EditText is the first child of the dialog's custom view container.
        EditText reply = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        reply.setText("同去");
        positive();
        // The reply must show as the user's name, then 回复小测: 同去.
        row(a, me + "回复小测: 同去");
    }

    @Test
    public void editsTheRejectedProject() throws Exception {
        login("test");
        RaiseInfoActivity a = detail(5, "支持");
        // The edit icon shows only after an asynchronous load, so the test waits for it.
        waitFor(() -> a.findViewById(R.id.edit_project_im).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.edit_project_im).performClick();
        assertEquals(5, next(a, LaunchRaiseActivity.class).getIntent().getIntExtra("id", 0));
    }

    /**
     * Opens project 1, taps its comment 期待有声版！ and waits for the reply thread to show the reply
     * 一起等.
     */
    static RaiseChildCommentActivity thread() throws Exception {
        RaiseInfoActivity a = detail(1, "随喜支持");
        row(a, "期待有声版！").performClick();
        RaiseChildCommentActivity t = next(a, RaiseChildCommentActivity.class);
        row(t, "一起等");
        return t;
    }

    @Test
    public void replyThreadListsRepliesAndAddressesOne() throws Exception {
        login(0);
        RaiseChildCommentActivity t = thread();
        assertNotNull(find(t.getWindow().getDecorView(), "期待有声版！"));
        row(t, "琳达").performClick();
        // Tapping a reply's author sets the input hint to that name with an @ in front.
        assertEquals("@琳达", ((EditText) t.findViewById(R.id.comment_et)).getHint().toString());
        for (String text : new String[]{"同问", "顶"}) {   // the second goes to the thread's author again
            ((EditText) t.findViewById(R.id.comment_et)).setText(text);
            t.findViewById(R.id.send_comment_im).performClick();
            row(t.findViewById(R.id.comment_recycler), text);
        }
        // The first reply must name 琳达, and the second must not.
        assertNotNull(find(row(t.findViewById(R.id.comment_recycler), "同问"), "琳达"));
        assertNull(find(row(t.findViewById(R.id.comment_recycler), "顶"), "琳达"));
        // The adapter count minus two must equal the header's number. With 5 items the header must
        // read 评论(3).
        int replies = ((RecyclerView) t.findViewById(R.id.comment_recycler)).getAdapter().getItemCount() - 2;
        assertEquals("评论(" + replies + ")", ((TextView) t.findViewById(R.id.comment_num)).getText().toString());
    }

    @Test
    public void replyThreadSendsAndDeletesOwnReply() throws Exception {
        login(0);
        RaiseChildCommentActivity t = thread();
        ((EditText) t.findViewById(R.id.comment_et)).setText("我也在等");
        t.findViewById(R.id.send_comment_im).performClick();
        assertTrue(row(t.findViewById(R.id.comment_recycler), "我也在等").performLongClick());   // consumed: no tap follows
        positive();
        // Confirming the delete must remove the reply from the window.
        waitFor(() -> find(t.getWindow().getDecorView(), "我也在等") == null);
    }

    @Test
    public void launchOpensTheOutlineAndShowsItsText() throws Exception {
        login("test");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(1);
        // main_edit on the Raise page opens LaunchRaiseActivity.
        main.findViewById(R.id.main_edit).performClick();
        LaunchRaiseActivity launch = next(main, LaunchRaiseActivity.class);
        launch.findViewById(R.id.outline_tv).performClick();
        OutlineActivity outline = next(launch, OutlineActivity.class);
        ((EditText) outline.findViewById(R.id.outline_et)).setText("第一幕：雾起");
        // Leaving the outline screen with back, after typing the text.
        outline.onBackPressed();
        // onResume is called directly so the launch screen reads the outline again.
        launch.onResume();
        assertEquals("第一幕：雾起", ((TextView) launch.findViewById(R.id.outline_tv)).getText().toString());
    }
}
