/*
 * Covers the shelf page under MainActivity's My tab, and how that tab rebuilds its pages. The
 * first test registers a new user and shelves book 1003 through direct HTTP calls built from
 * ApiUrls, then logs in as that user. It then checks the shelf card, the reader intent, select-all
 * mode and back, the refresh after an error answer, and removal by long press. The second test
 * detaches and reattaches UserFragment, then checks that its inner ViewPager still has two pages
 * with views laid out.
 */
package com.syrenia.linking.collection;

import static com.syrenia.linking.comment.CommentTest.row;
import static com.syrenia.linking.comment.CommentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;
import com.syrenia.linking.comment.CommentTest;
import com.syrenia.linking.global.ApiUrls;
import com.syrenia.linking.main.MainActivity;
import com.syrenia.linking.read.ReaderActivity;
import com.syrenia.linking.userCenter.UserFragment;
import com.syrenia.linking.utils.recyclerViewUtils.PtrFrameLayout;

import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void shelfGridOpensReaderAndLongPressRemoves() throws Exception {
        // nanoTime modulo 1000000 gives a suffix from 0 to 999999, which makes a clash with a name
        // left by an earlier run unlikely.
        String user = "shelf" + System.nanoTime() % 1000000;   // a new reader with 竹林小记 on the shelf
        // Opening and closing the stream is enough to send the GET; the answer body is ignored.
        new URL(ApiUrls.userCenterUrl + "&f=user&id=register&type=register&pass=123456&user=" + user).openStream().close();
        new URL(ApiUrls.bookUrl + "&f=query_book&id=add_book_log&group_id=1003&user=" + user).openStream().close();
        CommentTest.login(user);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2);
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            for (Fragment p : f.getChildFragmentManager().getFragments())   // the My tab's pages
                if (p instanceof MyCollectionFragment) page = p.getView();
        final RecyclerView shelf = (RecyclerView) page.findViewById(R.id.mycollection_recycler_view);
        PtrFrameLayout pull = (PtrFrameLayout) page.findViewById(R.id.swipReflash);
        TestServer.waitFor(() -> "竹林小记".equals(text(row(shelf, 0), R.id.novel_title)));
        assertEquals("0%", text(row(shelf, 0), R.id.progress_num_btn));

        row(shelf, 0).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1003", read.getStringExtra("key_id"));
        assertTrue(read.getBooleanExtra("read_log", false));

        main.findViewById(R.id.all_select_tv).performClick();   // select-all marks the shelf shown; back leaves that mode
        CheckBox mark = (CheckBox) row(shelf, 0).findViewById(R.id.cb_select);
        assertTrue(mark.isShown() && mark.isChecked());
        main.onBackPressed();
        assertFalse(row(shelf, 0).findViewById(R.id.cb_select).isShown());
        assertFalse(main.isFinishing());

        CommentTest.login("nobody");   // an error code answers: no stale card stays, the pull ends
        pull.autoRefresh();
        // row returns null once no view sits at position 0, so this wait ends only when the list
        // has been emptied.
        TestServer.waitFor(() -> row(shelf, 0) == null);
        CommentTest.login(user);
        pull.autoRefresh();
        TestServer.waitFor(() -> row(shelf, 0) != null);

        // No confirm call follows, so the count reaching 0 shows the long press removes the book
        // without a dialog.
        assertTrue(row(shelf, 0).performLongClick());   // consumed: no tap follows
        TestServer.waitFor(() -> shelf.getAdapter().getItemCount() == 0);
    }

    @Test
    public void myTabShowsItsTwoPagesWhenItsViewIsMadeAgain() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment my = null;
        for (Fragment f : fm.getFragments()) if (f instanceof UserFragment) my = f;
        fm.beginTransaction().detach(my).commitNow();   // as a pager does with a page it lets go
        fm.beginTransaction().attach(my).commitNow();
        ViewPager pages = (ViewPager) my.getView().findViewById(R.id.viewPager);
        // Measuring and laying out by hand at 480 by 800 makes the pager create its page views.
        // getChildCount then counts them; without the layout it could report none.
        pages.measure(0, 0);
        pages.layout(0, 0, 480, 800);
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(pages.getChildCount() > 0);
    }
}
