/*
 * Checks that the splash screen forwards to MainActivity, which has three pager pages whose titles
 * follow the current page in the toolbar. It also checks that the main screen's views fill with
 * book titles from TestServer.
 */
package com.syrenia.linking.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrenia.linking.R;
import com.syrenia.linking.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void splashOpensMainWithThreePagesAndTheirTitles() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Splash setup alone starts MainActivity; the started intent is captured without waiting.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Main is built with the splash's intent, so it starts exactly as the splash sent it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.bookstore), title.getText().toString());
        // The title is asserted straight after setCurrentItem, so the page change must update it
        // synchronously.
        pager.setCurrentItem(1);
        assertEquals(main.getString(R.string.raise), title.getText().toString());
        pager.setCurrentItem(2);
        assertEquals(main.getString(R.string.my), title.getText().toString());
    }

    @Test
    public void mainScreenIsFilledFromTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // Both titles load asynchronously, so the check polls the whole view tree until both
        // appear.
        TestServer.waitFor(() -> shows(root, "雾港谜案") && shows(root, "星海归途 插画集"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; it returns
     * true at the first match and false once every branch is searched.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
