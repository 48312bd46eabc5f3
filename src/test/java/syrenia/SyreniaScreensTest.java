/*
 * Opens two screens from the syrenia.activity package and checks what each shows. The first test
 * covers the settings screen and its cache clearing. The second covers a signed-in user's reading
 * list, which is fetched from the test server. That test uses the CommentTest helpers to sign in
 * and to read list rows.
 */
package syrenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.comment.CommentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import syrenia.activity.SettingActivity;
import syrenia.activity.UserBookActivity;

/** The screens of the other version that are in the build, each opened through its own class. */
@RunWith(RobolectricTestRunner.class)
public class SyreniaScreensTest {
    @Test
    public void settingActivityShowsItsSettingsAndClearsTheCache() throws Exception {
        // A 64 KiB file in the app's cache directory gives the cache-size label a nonzero amount,
        // so the text after clearing can differ from the text before.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.cache").toPath(), new byte[64 * 1024]);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The up arrow is on: DISPLAY_HOME_AS_UP is one bit in the display-options mask, tested
        // with a bitwise AND.
        assertTrue((a.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // No sign-in happens in this test, and the sign-out button is expected to be gone.
        assertEquals(View.GONE, a.findViewById(R.id.btn_outlogin).getVisibility());
        TextView size = (TextView) a.findViewById(R.id.tv_cachesize);
        String before = size.getText().toString();
        a.findViewById(R.id.lin_clear_cache).performClick();
        ShadowLooper.idleMainLooper();   // lets ButterKnife take clicks again
        // After the clear, the size label stays visible and shows new text, and the view with id
        // cpb is left INVISIBLE.
        assertEquals(View.VISIBLE, size.getVisibility());
        assertNotEquals(before, size.getText().toString());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cpb).getVisibility());
    }

    @Test
    public void userBookActivityShowsTheReadingList() throws Exception {
        TestServer.start();
        CommentTest.login("test");   // 雾港谜案 is on test's shelf
        UserBookActivity a = Robolectric.buildActivity(UserBookActivity.class).setup().get();
        // The action bar's title comes from the read_history string resource.
        assertEquals(a.getString(R.string.read_history), a.getSupportActionBar().getTitle());
        RecyclerView list = (RecyclerView) a.findViewById(R.id.mycollection_recycler_view);
        // The list is filled by an asynchronous request, so the title of row 0 is polled through
        // the CommentTest helpers until it matches the book on the shelf.
        TestServer.waitFor(() -> "雾港谜案".equals(CommentTest.text(CommentTest.row(list, 0), R.id.novel_title)));
    }
}
