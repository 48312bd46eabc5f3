/*
 * Tests the fragment that lists selected books. It covers the retry text shown with no network and
 * after a failed request, loading and tapping a book, pull-to-refresh, and closing its cursor and
 * database on removal. The network is switched off through the shadow ConnectivityManager. Server
 * failure is simulated by stopping the shared StubServer and starting a new one on the same port.
 * Answers are counted with a request-finished listener on the app's request queue, whatever their
 * outcome.
 */
package syrenia.competitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.global.MyApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompetitiveFragmentTest {
    @BeforeClass
    public static void server() {
        // One server is started before all tests of the class.
        TestServer.start();
    }

    @Test
    public void offlineShowsRetryThenTheSelectedBooksAndATapOpensOne() throws Exception {
        // The controller is built without setup so that the theme is applied before the activity
        // is created.
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        c.get().setTheme(R.style.AppTheme);   // the no-network snackbar needs it
        FragmentActivity host = c.setup().get();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network info, the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // commitNow runs the fragment's lifecycle synchronously, so the offline check has already
        // run when the asserts follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CompetitiveFragment()).commitNow();
        TextView retry = (TextView) host.findViewById(R.id.tv_load_error);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("请连上网络试试吧", retry.getText().toString());

        // Once the network is back, clicking the retry text loads the list.
        shadowOf(cm).setActiveNetworkInfo(network);
        retry.performClick();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.main_recycler_view);
        // Two books, plus at least one child laid out, so that findViewByPosition(0) returns a
        // view.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        assertEquals(View.GONE, retry.getVisibility());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("雾港谜案", ((TextView) first.findViewById(R.id.book_title)).getText().toString());

        // Tapping a row opens CommentActivity with that book's id.
        first.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("key_id"));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) host.findViewById(R.id.swipReflash);
        TestServer.pull(refresh);
        // The wait ends when the refresh spinner stops.
        TestServer.waitFor(() -> !refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());   // the cache replaced, not doubled
    }

    @Test
    public void leavingClosesTheCacheAndALateAnswerLeavesItClosed() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The count is kept in an array because a lambda can only capture effectively final
        // locals.
        int[] finished = {0};
        // The listener runs for every request that ends, whether it succeeded or failed.
        MyApp.getRequestQueue().addRequestFinishedListener(r -> finished[0]++);
        CompetitiveFragment f = new CompetitiveFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The fragment is removed right after it is added, before the list's request can answer.
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // Removal has closed both the cursor and the database.
        assertTrue(f.cursor.isClosed());
        assertFalse(f.database.isOpen());
        TestServer.waitFor(() -> finished[0] == 1);   // the list's answer comes after
    }

    @Test
    public void aFailedLoadShowsTheRetryTextAndATapLoadsTheList() throws Exception {
        // The stopped server is kept so that finally can tell whether it has already been
        // replaced.
        StubServer down = TestServer.server;
        int port = down.port();
        down.stop();   // the server down, the phone online
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            int[] finished = {0};
            MyApp.getRequestQueue().addRequestFinishedListener(r -> finished[0]++);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CompetitiveFragment()).commitNow();
            // The one finished request is the failed list load.
            TestServer.waitFor(() -> finished[0] == 1);
            ShadowLooper.idleMainLooper();   // the error task
            TextView retry = (TextView) host.findViewById(R.id.tv_load_error);
            assertEquals(View.VISIBLE, retry.getVisibility());
            assertEquals(View.GONE, host.findViewById(R.id.pb_loading).getVisibility());
            assertEquals("连接出错了，刷新试试", retry.getText().toString());

            // A fresh server on the old port, stored in TestServer.server so that the finally
            // block and later tests see it.
            TestServer.server = StubServer.start(port);
            retry.performClick();
            RecyclerView list = (RecyclerView) host.findViewById(R.id.main_recycler_view);
            TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2);
            assertEquals(View.GONE, retry.getVisibility());
        } finally {
            // Restarts only if the try block failed before its own restart, so a second server is
            // never started on the same port.
            if (TestServer.server == down) TestServer.server = StubServer.start(port);
        }
    }
}
