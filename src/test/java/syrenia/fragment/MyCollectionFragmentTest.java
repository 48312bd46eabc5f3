/*
 * Tests the shelf fragment, an android.app fragment hosted in a plain Activity. The first test
 * lists a new user's shelf, opens a book, and deletes a selected book. The second checks
 * pull-to-refresh failing with the server stopped, both while the fragment is shown and after it
 * is removed. Server state is set and read through the shelf table of TestServer.server, and
 * finished requests are counted through a listener on the app's queue.
 */
package syrenia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.global.MyApp;
import com.syrenia.linking.login.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionFragmentTest {
    @Test
    public void showsTheShelfOpensABookAndDeletesTheSelectedOne() throws Exception {
        // A freshly signed-in user. Each shelf row pairs the user with a book id stored under grp.
        String user = Steps.signInNew(0);
        TestServer.server.add("shelf", "user", user, "grp", "1001");
        TestServer.server.add("shelf", "user", user, "grp", "2001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyCollectionFragment f = new MyCollectionFragment();
        // The platform fragment manager is used here, since the fragment is added to a plain
        // Activity.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.mycollection_recycler_view);
        // Both the item count and the laid-out child count must reach two before getChildAt is
        // used.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("雾港谜案", ((TextView) list.getChildAt(0).findViewById(R.id.novel_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("key_id"));

        // After switching to select mode and idling the looper, clicking row 1 marks it for
        // deleteSelected.
        f.setSelectMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        f.deleteSelected();
        // Polls until book 2001 is gone from this user's shelf on the server. Book 1001 must
        // remain, as the next line checks.
        TestServer.waitFor(() -> TestServer.server.t("shelf").stream().noneMatch(r -> user.equals(r.get("user")) && "2001".equals(r.get("grp"))));
        assertTrue(TestServer.server.t("shelf").stream().anyMatch(r -> user.equals(r.get("user")) && "1001".equals(r.get("grp"))));
    }

    @Test
    public void aFailedPullStopsTheSpinnerAndAFailureAfterLeavingDoesNoHarm() throws Exception {
        TestServer.start();
        StubServer down = TestServer.server;
        down.stop();   // the server down, the phone online
        try {
            ActivityController<Activity> c = Robolectric.buildActivity(Activity.class);
            c.get().setTheme(R.style.AppTheme);   // the error snackbar needs it
            Activity host = c.setup().get();
            int[] finished = {0};
            // Every finished request bumps the count, failed ones included.
            MyApp.getRequestQueue().addRequestFinishedListener(r -> finished[0]++);
            MyCollectionFragment f = new MyCollectionFragment();
            host.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) host.findViewById(R.id.swipReflash);
            TestServer.pull(refresh);
            // The pull's failure is awaited as the second finished request, after the one sent
            // when the fragment was attached.
            TestServer.waitFor(() -> finished[0] == 2);
            // The failed refresh has stopped the spinner.
            assertFalse(refresh.isRefreshing());

            TestServer.pull(refresh);   // and the user leaves before it fails
            host.getFragmentManager().beginTransaction().remove(f).commitNow();
            // The third request fails after the fragment is gone. The test passes only if handling
            // that failure throws nothing.
            TestServer.waitFor(() -> finished[0] == 3);
        } finally {
            // A fresh server on the same port for the tests that follow.
            TestServer.server = StubServer.start(down.port());
        }
    }
}
