/*
 * Walks a reply thread from start to finish. It opens book 1001's detail with CommentTest.open,
 * then taps the comment at position 2 to capture the thread intent. ChildCommentActivity is built
 * from that intent. It sends one reply addressed to another reply's writer and one plain reply,
 * then deletes both with a long press and confirm. The h2000dp qualifier gives a tall screen, so
 * rows stay laid out for CommentTest.row to find by position.
 */
package com.syrenia.linking.childComment;

import static com.syrenia.linking.comment.CommentTest.confirm;
import static com.syrenia.linking.comment.CommentTest.row;
import static com.syrenia.linking.comment.CommentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.comment.CommentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ChildCommentTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void replyThreadShowsSendsAndDeletesOwnReply() throws Exception {
        CommentTest.login("test");
        CommentActivity detail = CommentTest.open("1001", "10");
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.comment_recycler);
        // The click waits until position 2 shows the expected comment text, so it reaches that
        // comment rather than an empty or different row.
        TestServer.waitFor(() -> "开头很抓人".equals(text(row(comments, 2), R.id.comment_content_tv)));
        row(comments, 2).findViewById(R.id.comment_lin).performClick();
        Intent thread = shadowOf(detail).getNextStartedActivity();

        ChildCommentActivity a = Robolectric.buildActivity(ChildCommentActivity.class, thread).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.comment_recycler);
        // Three items: position 0 repeats the parent comment (checked next) and position 1 is the
        // first existing reply.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3 && "同感！".equals(text(row(list, 1), R.id.comment_content_tv)));
        assertEquals("开头很抓人", text(row(list, 0), R.id.comment_content_tv));

        row(list, 1).findViewById(R.id.child_lin).performClick();   // a reply to that reply's writer, then a plain one
        ((EditText) a.findViewById(R.id.comment_et)).setText("回你");
        a.findViewById(R.id.send_comment_im).performClick();
        // A count of 4 and a visible target name on the new row show that the reply was addressed
        // to the writer chosen by the tap on row 1.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4 && row(list, 2).findViewById(R.id.target_user_name).isShown());
        ((EditText) a.findViewById(R.id.comment_et)).setText("再顶");
        a.findViewById(R.id.send_comment_im).performClick();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 5 && "再顶".equals(text(row(list, 3), R.id.comment_content_tv)));
        assertFalse(row(list, 3).findViewById(R.id.target_user_name).isShown());   // addressed to the thread again

        // Deleting the newest reply drops the count from 5 to 4. Deleting the earlier one then
        // drops it from 4 to 3, the thread as it was loaded.
        assertTrue(row(list, 3).findViewById(R.id.child_lin).performLongClick());   // consumed: no tap follows
        confirm();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
        row(list, 2).findViewById(R.id.child_lin).performLongClick();
        confirm();
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
