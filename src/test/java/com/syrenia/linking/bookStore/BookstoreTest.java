/*
 * Exercises the book store fragment inside MainActivity against the local server. The tests page
 * its RecyclerView, open a book's detail, and show the cached list on a second start. They also
 * check the refresh that fires on its own after a delay, and that nothing breaks when the activity
 * is destroyed while a page's write is still queued. The static store helper finds the fragment's
 * root view and is shared with other tests. Every wait goes through TestServer.waitFor, which
 * idles the main looper between checks.
 */
package com.syrenia.linking.bookStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.utils.recyclerViewUtils.PositionIndicator;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;
import com.syrenia.linking.utils.recyclerViewUtils.RefreshUIHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BookstoreTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    /**
     * Returns the view of the first BookstoreFragment in the activity's fragment manager, or null
     * if none is attached. Callers dereference the result directly, so a missing fragment fails
     * with a NullPointerException.
     */
    public static View store(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof BookstoreFragment) return f.getView();
        return null;
    }

    @Test
    public void firstPageNextPageOpenDetailAndCachedRefresh() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) store(main).findViewById(R.id.main_recycler_view);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);   // 10 books and the footer row
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("雾港谜案", ((TextView) first.findViewById(R.id.book_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_label_buy_im).getVisibility());

        list.scrollBy(0, 5000);   // next page: the last 2 books
        // 13 is 12 books plus the footer, so the second request appended two rows after the first
        // ten.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);

        list.scrollToPosition(0);
        // Idling runs the layout pass that scrollToPosition schedules, so findViewByPosition(0)
        // returns a laid-out row instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("key_id"));

        // a second start shows the cached table and refreshes it by itself after 3 s
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        final PtrFrameLayout ptr = (PtrFrameLayout) store(again).findViewById(R.id.swipReflash);
        // This assert needs no wait because the list is filled from the cache the first activity
        // wrote, not from the network.
        assertEquals(13, ((RecyclerView) store(again).findViewById(R.id.main_recycler_view)).getAdapter().getItemCount());
        final boolean[] began = {false};   // seen when it begins: the answer may end it within the same idle
        ptr.addUIHandler(new RefreshUIHandler() {
            public void onUIReset(PtrFrameLayout frame) {}
            public void onUIRefreshPrepare(PtrFrameLayout frame) {}
            public void onUIRefreshBegin(PtrFrameLayout frame) { began[0] = true; }
            public void onUIRefreshComplete(PtrFrameLayout frame) {}
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PositionIndicator indicator) {}
        });
        // Moving the looper clock forward three seconds fires the automatic refresh. The handler
        // must be added before this step, or the begin event is missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(began[0]);
        // The refresh must also finish, which needs the server answer to be delivered on the main
        // looper.
        TestServer.waitFor(() -> !ptr.isRefreshing());
    }

    @Test
    public void leavingWhileANextPageIsWrittenCrashesNothing() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = (RecyclerView) store(main.get()).findViewById(R.id.main_recycler_view);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 11);
        final List<Runnable> held = new ArrayList<>();   // the page's write waits until the screen is gone
        // From here on every AsyncTask the app starts is queued in held instead of run, so the
        // next page's write can be released by hand later.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        list.scrollBy(0, 5000);
        // Exactly one queued task means the scroll fetched the next page and reached its write
        // step.
        TestServer.waitFor(() -> held.size() == 1);
        // The activity is torn down first, then the held task runs and the looper drains its
        // results. The test passes if neither step throws.
        main.pause().stop().destroy();
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
