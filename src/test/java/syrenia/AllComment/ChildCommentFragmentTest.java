/*
 * Hosts ChildCommentFragment in a bare Activity whose intent carries the parent comment's extras,
 * with the test server supplying and storing replies. The test checks the first reply and the
 * count, sends a reply, then clicks an existing reply to answer its writer. It finds rows by their
 * text with ReaderActivityTest.find and climbs to the list child with row.
 */
package syrenia.AllComment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.utils.SharedPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syrenia.activity.ReaderActivityTest;

@RunWith(RobolectricTestRunner.class)
public class ChildCommentFragmentTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private static View row(RecyclerView list, String text) {
        // Climbs from the matching text view to the list's direct child, the whole row. The text
        // must be visible in the list, or the search returns null.
        View v = ReaderActivityTest.find(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    @Test
    public void showsRepliesAndSendsOne() throws Exception {
        // Stores test as the current username, so replies are sent as that user.
        SharedPrefs.putString2(RuntimeEnvironment.getApplication(), "userInfo", "username", "test");
        Intent i = new Intent().putExtra("group_id", "1").putExtra("nickname", "琳达").putExtra("note", "开头很抓人");
        Activity a = Robolectric.buildActivity(Activity.class, i).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist before polling starts.
        a.getFragmentManager().beginTransaction().add(android.R.id.content, new ChildCommentFragment()).commitNow();
        TestServer.waitFor(() -> ReaderActivityTest.find(a.findViewById(R.id.comment_recycler), "同感！") != null);
        assertEquals("评论(1)", ((TextView) a.findViewById(R.id.comment_num)).getText().toString());

        ((EditText) a.findViewById(R.id.comment_et)).setText("我也喜欢");
        a.findViewById(R.id.send_comment_et).performClick();
        TestServer.waitFor(() -> ReaderActivityTest.find(a.findViewById(R.id.comment_recycler), "我也喜欢") != null);
        // Sending a reply adds it to the list and raises the count from 1 to 2.
        assertEquals("评论(2)", ((TextView) a.findViewById(R.id.comment_num)).getText().toString());

        RecyclerView list = (RecyclerView) a.findViewById(R.id.comment_recycler);
        row(list, "同感！").performClick();   // a reply to that reply's writer
        ((EditText) a.findViewById(R.id.comment_et)).setText("回你");
        a.findViewById(R.id.send_comment_et).performClick();
        // Waits on the adapter count, since the third row may be laid out below the visible area.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(2);   // below the small test screen
        TestServer.waitFor(() -> ReaderActivityTest.find(list, "回你") != null);
        TextView target = (TextView) row(list, "回你").findViewById(R.id.target_user_name);
        assertEquals(View.VISIBLE, target.getVisibility());
        // The new row names the writer of the reply that was clicked as its target.
        assertEquals("小测", target.getText().toString());
    }
}
