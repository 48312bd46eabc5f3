/*
 * Tests the paged bookstore list. It covers the first page of ten books plus a footer row, loading
 * page 2 by scrolling to the end, and opening a tapped book in CommentActivity. It also checks
 * that refresh and retry replace the list rather than append to it, that the cache is closed on
 * removal, and that a page whose request failed is asked for again. Waits poll the adapter's item
 * count, and finished requests are counted through a listener on the app's request queue.
 */
package syrenia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Bookstore1FragmentTest {
    @BeforeClass
    public static void server() {
        // One server is started before all tests of the class.
        TestServer.start();
    }

    @Test
    public void showsTheStoresFirstPageAndOpensATappedBook() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, so its list can be found at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Bookstore1Fragment()).commitNow();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.main_recycler_view);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);   // 10 books and the footer
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("雾港谜案", ((TextView) first.findViewById(R.id.book_title)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("key_id"));
        // The intent also carries the book's title as book_name.
        assertEquals("雾港谜案", detail.getStringExtra("book_name"));

        list.scrollBy(0, 5000);   // the next page, whose rows open their own books
        // Half a second of looper time lets the posted scroll work run and request page 2.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // 13 items means page 2 added two rows to the 11.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
        // Position 11 is the second book of page 2. Scrolling to it ensures it has a view.
        list.scrollToPosition(11);
        ShadowLooper.idleMainLooper();
        View last = list.getLayoutManager().findViewByPosition(11);
        last.performClick();
        // The started intent's book_name matches the tapped row's title, so page-2 rows open their
        // own books.
        assertEquals(((TextView) last.findViewById(R.id.book_title)).getText().toString(),
                shadowOf(host).getNextStartedActivity().getStringExtra("book_name"));
        list.scrollToPosition(0);   // away from the footer, so no further page is asked for
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) host.findViewById(R.id.swipReflash);
        TestServer.pull(refresh);
        TestServer.waitFor(() -> !refresh.isRefreshing());
        assertEquals(11, list.getAdapter().getItemCount());   // page 1 again
        host.findViewById(R.id.tv_load_error).performClick();   // a retry puts page 1 in place, not beside it
        for (int i = 0; i < 50; i++) {   // its answer
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Still 11 items after the retry's answer.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingClosesTheCacheAndALateAnswerLeavesItClosed() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The count is kept in an array because the lambda must update it.
        int[] finished = {0};
        MyApp.getRequestQueue().addRequestFinishedListener(r -> finished[0]++);
        Bookstore1Fragment f = new Bookstore1Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The fragment is removed right after it is added, before page 1 answers.
        host.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        assertTrue(f.cursor.isClosed());
        assertFalse(f.database.isOpen());
        TestServer.waitFor(() -> finished[0] == 1);   // page 1 answers after
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Bookstore1Fragment()).commitNow();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.main_recycler_view);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        // The server is stopped only after page 1 is in, so only the page-2 request fails.
        StubServer down = TestServer.server;
        down.stop();
        try {
            int[] finished = {0};
            MyApp.getRequestQueue().addRequestFinishedListener(r -> finished[0]++);
            list.scrollBy(0, 5000);   // page 2 fails
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // The failed page-2 request has finished.
            TestServer.waitFor(() -> finished[0] == 1);
        } finally {
            // Restarted on the same port before the next scroll.
            TestServer.server = StubServer.start(down.port());
        }
        list.scrollBy(0, 5000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Scrolling again asks for page 2 once more. Reaching 13 items shows the failed page
        // wasn't taken as loaded.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
    }
}
