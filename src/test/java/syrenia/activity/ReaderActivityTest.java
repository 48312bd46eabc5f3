/*
 * Opens the reader on books served by the test server. The tests check that node text appears,
 * that picking a branch loads the next node, and that an early exit keeps the stored scroll
 * offset. Views are located by the start of their text through find, a depth-first walk from the
 * window's decor view.
 */
package syrenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
    /**
     * One server is started before all tests of the class.
     */
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Pre-order depth-first search that returns the first TextView whose text starts with s, or
     * null if none does. A node is tested before its children. For a view that isn't a ViewGroup,
     * the loop condition fails at once.
     */
    public static TextView find(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(s)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), s);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void showsReadingStateAndBranchLoadsNextNode() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class);
        i.putExtra("key_id", "1003");
        i.putExtra("book_name", "竹林小记");
        ReaderActivity a = Robolectric.buildActivity(ReaderActivity.class, i).setup().get();
        View root = a.getWindow().getDecorView();
        // Polls until the first node's text is rendered.
        TestServer.waitFor(() -> find(root, "雨后的竹林里冒出了新笋。") != null);
        // Once the text is shown, the loading indicator is gone.
        assertEquals(View.GONE, a.findViewById(R.id.pb_loading).getVisibility());

        // Clicking the TextView whose text starts with the branch label follows that branch.
        find(root, "翻到冬天").performClick();
        TestServer.waitFor(() -> find(root, "雪压弯了竹梢") != null);
        // nodeList now holds two nodes: the opening node and the node the branch led to.
        assertEquals(2, a.nodeList.size());
        // After the branch, a view shows the is_read_over_tost text.
        assertTrue(find(root, a.getString(R.string.is_read_over_tost)) != null);
    }

    @Test
    public void aBookWithVolumesOpensAtItsFirstVolume() throws Exception {
        // Book 1002 has volumes. The awaited text belongs to its first volume.
        ReaderActivity a = Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtra("key_id", "1002").putExtra("book_name", "星海归途")).setup().get();
        TestServer.waitFor(() -> find(a.getWindow().getDecorView(), "飞船离开了空间站。") != null);
    }

    @Test
    public void leavingBeforeTheListIsLaidOutKeepsTheStoredOffset() {
        // 37 is stored first so the test can tell whether the reader overwrote the offset.
        SharedPrefs.putInt2(RuntimeEnvironment.getApplication(), "setting", "offSet", 37);
        Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtra("key_id", "1003").putExtra("book_name", "竹林小记"))
                .create().start().stop();   // stopped before its list was laid out
        // The stored offset is unchanged, so leaving before layout wrote no offset of its own.
        assertEquals(37, SharedPrefs.getInt2(RuntimeEnvironment.getApplication(), "setting", "offSet"));
    }
}
