/*
 * Tests the book detail screen, CommentActivity, against the local server, and holds helpers that
 * the other test classes build on. Logging in writes a username, and a token made from it, into
 * the userInfo preferences. Rows are found by position after the main looper is idled, and dialogs
 * are answered through their positive button. The tests follow a browsable link into a book and
 * back, then check the detail content and its read, shelf, reward and share actions. They also
 * post, reply to and delete a comment. The h2000dp qualifier keeps rows laid out on a tall screen.
 */
package com.syrenia.linking.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.read.ReaderActivity;
import com.syrenia.linking.utils.SharedPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommentTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    public static void login(String user) {
        // Only the stored preferences change, so call this before building the screen that should
        // see this user.
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "userInfo", "username", user);
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "userInfo", "token", "token-" + user);
    }

    /** The detail screen as the book store opens it. */
    public static CommentActivity open(String key, String price) {
        // The price extra is passed through and is what book_price_sv later shows, as the detail
        // test checks with 10.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("key_id", key).putExtra("book_name", "书").putExtra("price", price).putExtra("comment", "0");
        return Robolectric.buildActivity(CommentActivity.class, i).setup().get();
    }

    public static String text(View v, int id) {
        // A null row and a missing id both give an empty string, so polling conditions can call
        // this before the list has loaded without throwing.
        TextView t = v == null ? null : (TextView) v.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    public static View row(RecyclerView list, int position) {
        // Idling first runs pending layout and adapter updates, so a position just filled is
        // found. It still returns null for a position with no laid-out view.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    public static void toast(final String text) throws Exception {
        // Only the latest toast is compared, so a matching toast that has since been replaced by
        // another does not count.
        TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBookLinkOpensItsBookAndBackGoesToTheMainScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://books.example:82/app/1002/readinfo")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the package manager, so this checks that the app's intent
        // filters send a browsable book link to CommentActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(CommentActivity.class.getName(), target.activityInfo.name);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, link.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        TestServer.waitFor(() -> "北辰".equals(text(a.getWindow().getDecorView(), R.id.author_name)));
        a.onBackPressed();
        // Back from a screen opened by a link starts MainActivity rather than only finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailShowsBookCommentsAndVolumesAndReadsSharesRewardsShelves() throws Exception {
        login("linda");
        final CommentActivity a = open("1001", "10");
        final View root = a.getWindow().getDecorView();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.comment_recycler);
        // Four items and the author name together show that both the comment list and the book
        // details have arrived.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4 && "林间".equals(text(root, R.id.author_name)));
        assertEquals("钟楼那条线要付费吗？", text(row(list, 1), R.id.comment_content_tv));
        assertEquals("10", text(root, R.id.book_price_sv));
        assertTrue(text(root, R.id.label_list_tv).contains("悬疑"));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.book_group_recyclerView)).getAdapter().getItemCount());

        a.findViewById(R.id.subscribe).performClick();   // the volume sheet, then the reader
        Dialog sheet = ShadowDialog.getLatestDialog();
        row((RecyclerView) sheet.findViewById(R.id.recycler_view), 0).performClick();
        Intent reader = shadowOf(a).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1001", reader.getStringExtra("key_id"));
        sheet.dismiss();

        a.findViewById(R.id.add_book_list_img).performClick();   // onto the shelf, then off it
        // The icon showing bookmark_add marks the book as shelved. The second tap then asks for
        // confirmation before removing it.
        TestServer.waitFor(() -> shadowOf(((android.widget.ImageView) a.findViewById(R.id.add_book_list_img)).getDrawable())
                .getCreatedFromResId() == R.drawable.bookmark_add);
        a.findViewById(R.id.add_book_list_img).performClick();
        confirm();
        toast("已从书架移除");

        a.findViewById(R.id.pay_to_author_im).performClick();   // reward: linda has 5 coins, the least is 10
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_author_im).performClick();
        toast("余额不足，请充值");

        // A share target is registered for plain-text ACTION_SEND, so the share sheet lists it at
        // position 0.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.notes";
        app.activityInfo.name = "org.example.notes.Share";
        app.nonLocalizedLabel = "便签";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain"), app);
        shadowOf(a).clickMenuItem(R.id.share);
        row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_recycler_view), 0)
                .findViewById(R.id.item_root_lin).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals("org.example.notes.Share", share.getComponent().getClassName());
        // The shared text carries a path built from the book key and the logged-in username.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/book/1001/linda"));
    }

    @Test
    public void postsRepliesToAndDeletesOwnComment() throws Exception {
        login("test");
        CommentActivity a = open("1003", "0");
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.comment_recycler);
        TestServer.waitFor(() -> "竹林小记".equals(String.valueOf(a.collapsingToolbar.getTitle())));
        ((EditText) a.findViewById(R.id.comment_et)).setText("好看");
        a.findViewById(R.id.send_comment_im).performClick();
        // Both the count of 3 and the posted text at position 1 are required, so polling continues
        // until the new comment is in place.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3 && "好看".equals(text(row(list, 1), R.id.comment_content_tv)));

        row(list, 1).findViewById(R.id.child_replay_im).performClick();
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) reply.findViewById(R.id.custom)).getChildAt(0)).setText("谢谢");
        confirm();
        // The reply shows in the comment's text view as a line ending in a colon, a space and the
        // reply text.
        TestServer.waitFor(() -> text(row(list, 1), R.id.text).endsWith(": 谢谢"));

        assertTrue(row(list, 1).findViewById(R.id.comment_lin).performLongClick());   // consumed: no tap follows
        confirm();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}
