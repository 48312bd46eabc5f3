/*
 * Drives the competitive-books dialog from the main screen's drawer against the started
 * TestServer, using the comment package's row and text helpers to read list rows. It waits for two
 * cards, scrolls with the down button, taps the second card to open its comment screen, then
 * closes the dialog. It reopens and closes the dialog before its timed refresh, and finally checks
 * that CompetitiveActivity shows the two cards with no server wait, since they were cached by the
 * earlier loads.
 */
package com.syrenia.linking.competitive;

import static com.syrenia.linking.comment.CommentTest.row;
import static com.syrenia.linking.comment.CommentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.comment.CommentActivity;
import com.syrenia.linking.main.MainActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompetitiveTest {
    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so the loads started during activity setup have
        // a server to reach.
        TestServer.start();
    }

    @Test
    public void drawerShowsSelectedBooksThatScrollOpenAndCloseAndActivityShowsCache() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.competitive, 0);
        shadowOf(Looper.getMainLooper()).idle();
        CompetitiveFragment dialog = (CompetitiveFragment) main.getSupportFragmentManager().findFragmentByTag("aa");
        final RecyclerView list = (RecyclerView) dialog.getView().findViewById(R.id.main_recycler_view);
        // Cards load asynchronously, so the check polls until both hold: exactly two rows, and the
        // first row's title is the expected book.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && "雾港谜案".equals(text(row(list, 0), R.id.book_title)));

        dialog.getView().findViewById(R.id.down).performClick();
        // Advancing the clock by one second lets the smooth scroll started by the down button
        // finish before the offset is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.computeVerticalScrollOffset() > 0);
        assertEquals("星海归途", text(row(list, 1), R.id.book_title));
        row(list, 1).performClick();
        // getNextStartedActivity returns and removes the intent that the card click started.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), detail.getComponent().getClassName());
        // The comment screen receives the clicked card's book id as the "key_id" extra, so a wrong
        // row index shows up here.
        assertEquals("1002", detail.getStringExtra("key_id"));

        dialog.getView().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        // opened again with the cards cached and closed before its automatic refresh at 3 s
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.competitive, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("aa").getView().findViewById(R.id.close).performClick();
        // Advancing three seconds runs the clock past the dialog's refresh time while the dialog
        // is already closed, so any refresh still queued runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        CompetitiveActivity page = Robolectric.setupActivity(CompetitiveActivity.class);   // the cached cards at once
        // This is asserted straight after setup with no waitFor, so the two cards must come from
        // the cache and not from a network reply.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.main_recycler_view)).getAdapter().getItemCount());
        page.findViewById(R.id.close).performClick();
        assertTrue(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();   // lets ButterKnife take clicks again
    }
}
