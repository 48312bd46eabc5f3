/*
 * Exercises the book detail and comment screen against the test server: loading the book and its
 * comments, posting, paging, opening the reader, sharing, deleting, and a refused post. open signs
 * in as test by writing shared prefs, starts the activity on book 1001, and returns once a known
 * comment is in the fragment's data. has checks commentList rather than the views, and most waits
 * rely on it.
 */
package syrenia.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.utils.SharedPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import syrenia.activity.ReaderActivity;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    /**
     * One server is started before all tests of the class.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    static CommentActivity open() throws Exception {
        // Signs in by writing the username pref directly, with no login request.
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "userInfo", "username", "test");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("key_id", "1001").putExtra("book_name", "书");
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        // open returns only after the first page of comments has arrived.
        TestServer.waitFor(() -> has(a, "开头很抓人"));
        return a;
    }

    /** Whether the list holds a comment with this text (the header fills the small test screen). */
    static boolean has(CommentActivity a, String note) {
        // Linear scan of the fragment's data that matches on the note field.
        for (java.util.Map<String, Object> c : a.commentFragment.commentList) if (note.equals(c.get("note"))) return true;
        return false;
    }

    @Test
    public void showsBookAndCommentsAndSendsOne() throws Exception {
        CommentActivity a = open();
        // Polls for the book's title on the collapsing toolbar.
        TestServer.waitFor(() -> "雾港谜案".equals(String.valueOf(a.collapsingToolbar.getTitle())));
        ((EditText) a.findViewById(R.id.comment_et)).setText("新的评论");
        a.findViewById(R.id.send_comment_et).performClick();
        TestServer.waitFor(() -> has(a, "新的评论"));
        // The share parameters track the comment count, which is expected to read 3 once the new
        // comment is in.
        assertEquals("3", a.commentFragment.shareParams.get("comment_num"));
    }

    @Test
    public void theNextPageOfCommentsFollowsTheFirst() throws Exception {
        // Adds twelve comments to book 1003. The ids run "901" to "909", then "9010" to "9012".
        // The day is n % 9 + 1: n=1 gives 02, n=9 gives 01, and n=12 gives 04.
        for (int n = 1; n <= 12; n++)
            TestServer.server.add("comment", "id", "90" + n, "kind", "book", "ref", "1003", "user", "test", "note", "第" + n + "条", "time", "2017-03-0" + (n % 9 + 1) + " 10:00:00");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("key_id", "1003").putExtra("book_name", "书");
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        // The first page stops at 10 of the 12 comments.
        TestServer.waitFor(() -> a.commentFragment.commentList.size() == 10);
        for (int n = 0; n < 50; n++) {   // the first page is asked for twice (on create and on resume)
            // Fifty 20 ms pauses, one second in all, give both answers for the first page time to
            // land before page 2 is requested.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        a.commentFragment.loadMoreComments(2);   // as the list's end asks for it
        TestServer.waitFor(() -> a.commentFragment.commentList.size() >= 12);
        // Twelve distinct notes in twelve rows: page 2 added the last two comments without
        // repeating any from page 1.
        assertEquals(12, a.commentFragment.commentList.stream().map(c -> c.get("note")).distinct().count());
        assertEquals(12, a.commentFragment.commentList.size());
    }

    @Test
    public void fragmentOpensReaderAndShares() throws Exception {
        CommentActivity a = open();
        View read = a.findViewById(R.id.to_read);
        // The read button must be on screen. Its click starts ReaderActivity for the same book id.
        assertTrue(read.isShown());
        read.performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("key_id"));

        a.commentFragment.shareBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);   // the cover, as Glide hands it
        // The share menu item opens a popup window that holds the share targets.
        assertTrue(shadowOf(a).clickMenuItem(R.id.share));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.share_wechat_lin).performClick();
        pop.findViewById(R.id.share_momment_lin).performClick();
        // Neither WXAPI log line may report a 0-byte payload. Two lines are expected, one for each
        // WeChat target clicked.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) assertFalse(item.msg, item.msg.endsWith(" 0 bytes"));
        assertEquals(2, ShadowLog.getLogsForTag("WXAPI").size());
        pop.findViewById(R.id.share_more_lin).performClick();
        // The generic share goes out through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

        a.commentFragment.shareToWeibo("笔记", "书", "简介", null);   // the note is shared with the rest
        assertEquals("笔记\n书\n简介", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        a.commentFragment.shareGeneric("分享", "笔记", "书", "简介", null);
        // For the chooser, the text sits inside the wrapped EXTRA_INTENT rather than on the
        // chooser itself.
        Intent chosen = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("笔记\n书\n简介", chosen.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLinkWithoutTheBookPathKeepsTheBookOfTheExtras() throws Exception {
        // The path of this data URI doesn't lead to a book, so the key_id extra decides the book,
        // and its comments still load.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("key_id", "1001")
                .setData(Uri.parse("http://books.example:82/book/1001/test"));
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        TestServer.waitFor(() -> has(a, "开头很抓人"));
    }

    @Test
    public void aUserWithAChineseNameDeletesHisComment() throws Exception {
        // A user and a comment under a non-ASCII name, so the delete request has to carry that
        // name.
        TestServer.server.add("user", "user", "张三", "pass", "1", "token", "", "user_child", "0", "nickname", "三", "img", "", "coin", 0);
        TestServer.server.add("comment", "id", "95", "kind", "book", "ref", "1001", "user", "张三", "note", "要删的", "time", "2017-03-01 10:00:00");
        CommentActivity a = open();
        // Switched after open so that the deletion runs as this user.
        SharedPrefs.putString2(a, "userInfo", "username", "张三");
        // confirmDelete shows a dialog. Clicking the positive button sends the delete.
        a.commentFragment.confirmDelete("95");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls the server's comment table until comment 95 is gone.
        TestServer.waitFor(() -> TestServer.server.t("comment").stream().noneMatch(c -> "95".equals(c.get("id"))));
    }

    @Test
    public void aCommentTheServerRefusesKeepsItsText() throws Exception {
        CommentActivity a = open();
        SharedPrefs.putString2(a, "userInfo", "username", "");   // signed out
        EditText field = (EditText) a.findViewById(R.id.comment_et);
        field.setText("不会发出");
        a.findViewById(R.id.send_comment_et).performClick();
        // The refused post ends in a failure toast, and the field keeps the typed text.
        TestServer.waitFor(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("不会发出", field.getText().toString());
    }
}
